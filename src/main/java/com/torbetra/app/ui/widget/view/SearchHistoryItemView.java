/*
 * One row of search history, holding a key text and a delete button, built by inflating a layout
 * whose root is this class. The static helpers inflate a row, attach the listener, set the key and
 * insert the row into a container. A tap on the row reports the key through onHistoryItemClick
 * unless the key is blank. A tap on the delete button reports the key and the row itself through
 * onHistoryItemDelete, so the caller can remove the row.
 */
package com.torbetra.app.ui.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvelor.android.appsupport.StringUtils;
import com.feng.droid.tutv.R;

/**
 * 每一项搜索记录
 */

public class SearchHistoryItemView extends RelativeLayout {
    private TextView keyText;
    private View deleteButton;
    private OnHistoryItemClickListener listener;

    public static SearchHistoryItemView create(Context context, OnHistoryItemClickListener listener) {
        // Inflating with no parent means the root's own layout params are not applied here, and
        // the layout's root element must be SearchHistoryItemView or the cast fails.
        SearchHistoryItemView view = (SearchHistoryItemView) LayoutInflater.from(context)
                .inflate(R.layout.tutu_search_histroy_item_layout, null);

        view.setOnSearchHistoryItemClickListener(listener);
        return view;
    }

    public SearchHistoryItemView(Context context) {
        this(context, null);
    }

    public SearchHistoryItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchHistoryItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static void addHistoryItem(ViewGroup viewGroup, int position,
                                      String key, OnHistoryItemClickListener listener) {

        if (viewGroup == null || key == null) {
            // A null container or key fails at once with a NullPointerException, before any row is
            // inflated.
            throw new NullPointerException("ViewGroup or key can not be empty");
        }

        SearchHistoryItemView historyItem = SearchHistoryItemView.create(viewGroup.getContext(), listener);
        historyItem.setHistoryKey(key);
        // position is the child index within viewGroup, so 0 puts this key first.
        viewGroup.addView(historyItem, position);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        initViews();
    }

    public String getHistoryKey() {
        // Returns null until inflation has found the key view.
        return keyText != null ? keyText.getText().toString() : null;
    }

    public void setHistoryKey(String key) {
        if (keyText != null) {
            keyText.setText(key);
        }
    }

    void initViews() {

        deleteButton = findViewById(R.id.tutu_search_history_item_del);
        keyText = (TextView) findViewById(R.id.tutu_search_history_item_key);

        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at tap time, so a listener set after inflation still
                // receives the event.
                if (listener != null) {
                    listener.onHistoryItemDelete(
                            keyText.getText().toString(), SearchHistoryItemView.this);
                }
            }
        });

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!StringUtils.isBlank(getHistoryKey())) {
                    if (listener != null) {
                        listener.onHistoryItemClick(getHistoryKey());
                    }
                }
            }
        });
    }


    public void setOnSearchHistoryItemClickListener(OnHistoryItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnHistoryItemClickListener {
        /**
         * 点击删除按钮
         *
         * @param historyKey 选中的项
         * @param v          此项View
         */
        void onHistoryItemDelete(String historyKey, View v);

        /**
         * 点击搜索记录项
         *
         * @param historyKey 选中的项
         */
        void onHistoryItemClick(String historyKey);
    }
}
