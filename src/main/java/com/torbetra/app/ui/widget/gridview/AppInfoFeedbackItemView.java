/*
 * Shows one selectable feedback option as a text row with a leading selected or unselected icon,
 * built by inflating its layout through newInstance. The text view is looked up in
 * onFinishInflate, so bind and the setters need an inflated instance. bind stores the label and
 * position and resets the icon; setItemSelectCode compares a code with the one derived from the
 * stored position; a tap on the text sends that same derived code to the listener. The listener is
 * held weakly, so the caller must keep its own strong reference or taps are silently dropped.
 */
package com.torbetra.app.ui.widget.gridview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvelor.android.appsupport.BitmapTransforms;
import com.welvelor.android.appsupport.StringUtils;
import com.feng.droid.tutv.R;

import java.lang.ref.WeakReference;

public class AppInfoFeedbackItemView extends LinearLayout {

    private TextView itemText;
    /**
     * Weak so this view never keeps the listener alive; once it is collected, getListener returns
     * null.
     */
    private WeakReference<FeedbackItemClickListener> listenerRef;
    /**
     * Set by bind and turned into a code by toCode; before any bind it is 0, which maps to "1".
     */
    private int position;

    public static AppInfoFeedbackItemView newInstance(Context context) {

        // The layout's root element must be this class or the cast throws; with no parent given,
        // no parent layout params are applied.
        return (AppInfoFeedbackItemView) LayoutInflater.from(context).inflate(R.layout.tutu_app_info_feedback_question_item_layout, null);
    }

    public AppInfoFeedbackItemView(Context context) {
        this(context, null);
    }

    public AppInfoFeedbackItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppInfoFeedbackItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public interface FeedbackItemClickListener {
        void onItemClick(String code);
    }

    public void setOnAppFeedbackItemClickListener(FeedbackItemClickListener listener) {
        listenerRef = new WeakReference<FeedbackItemClickListener>(listener);
    }

    private FeedbackItemClickListener getListener() {
        return listenerRef != null ? listenerRef.get() : null;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    void initViews() {
        itemText = (TextView) findViewById(R.id.tutu_app_info_feed_back_item);
        // The position is read at click time, not captured here, so a view rebound to another row
        // reports its latest position.
        itemText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                FeedbackItemClickListener listener = getListener();
                if (listener != null) {
                    listener.onItemClick(toCode(position));
                }
            }
        });
    }

    public void bind(String name, int position) {
        // Cleared first so a reused view does not keep the selected icon of the item it showed
        // before.
        setItemSelect(false);
        this.position = position;
        itemText.setText(name);
    }

    public void setItemSelectCode(String currentItemCode) {
        // Example: a view bound at position 2 has code "3", so it shows as selected only when
        // currentItemCode equals "3".
        setItemSelect(StringUtils.isEqual(currentItemCode, toCode(position)));
    }

    public void setItemSelect(boolean isSelected) {
        Drawable drawable = BitmapTransforms.getDrawable(getContext(), isSelected ? R.mipmap.manager_uninstall_selected : R.mipmap.manager_uninstall_unselected);
        // setCompoundDrawablesRelative draws with the drawable's own bounds, so they are set here
        // to its minimum size; without this the icon would have empty bounds.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // The gap between icon and text is in pixels, so it does not scale with screen density.
        itemText.setCompoundDrawablePadding(10);
        itemText.setCompoundDrawablesRelative(drawable, null, null, null);
    }

    // Maps positions 0..6 to codes "1".."7"; any other position gives "0".
    private String toCode(int position) {
        String code;
        switch (position) {
            case 0:
                code = "1";
                break;
            case 1:
                code = "2";
                break;
            case 2:
                code = "3";
                break;
            case 3:
                code = "4";
                break;
            case 4:
                code = "5";
                break;
            case 5:
                code = "6";
                break;
            case 6:
                code = "7";
                break;
            default:
                code = "0";
        }
        return code;
    }
}
