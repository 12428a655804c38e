/*
 * A text view for one hot search term, inflated from a layout whose root is this class. Once
 * inflated, it listens for its own taps and passes its current text to the listener, ignoring
 * blank text and a missing listener.
 */
package com.torbetra.app.ui.widget.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.welvelor.android.appsupport.StringUtils;
import com.feng.droid.tutv.R;

/**
 * 每一项热门搜索词
 */

public class SearchHotItemView extends AppCompatTextView {

    private OnHotItemClickListener listener;

    public static SearchHotItemView create(Context context, OnHotItemClickListener listener) {
        // The cast requires the inflated layout's root to be SearchHotItemView. The listener is
        // set after onFinishInflate has run, which works because the click handler reads the field
        // at tap time.
        SearchHotItemView view = (SearchHotItemView) LayoutInflater.from(context)
                .inflate(R.layout.tutu_search_hot_item_layout, null);

        view.setOnHotItemClickListener(listener);
        return view;
    }

    public SearchHotItemView(Context context) {
        this(context, null);
    }

    public SearchHotItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchHotItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!StringUtils.isBlank(getText().toString())) {
                    if (listener != null) {
                        listener.onHotItemClick(getText().toString());
                    }
                }
            }
        });
    }

    public void setOnHotItemClickListener(OnHotItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnHotItemClickListener {
        /**
         * 点击热门搜索词
         * @param text 词
         */
        void onHotItemClick(String text);
    }
}
