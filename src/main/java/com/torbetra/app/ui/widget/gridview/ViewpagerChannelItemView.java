/*
 * Serves as a channel label whose text and click listener both live on an inner TextView. That
 * view is looked up lazily by whichever setter runs first, because this class does not look up
 * children in onFinishInflate. Its children must already exist, for example through newInstance,
 * before either setter is called.
 */
package com.torbetra.app.ui.widget.gridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.feng.droid.tutv.R;

public class ViewpagerChannelItemView extends RelativeLayout {

    private TextView textView;

    public static ViewpagerChannelItemView newInstance(Context context) {
        return (ViewpagerChannelItemView) LayoutInflater.from(context).inflate(R.layout.tutu_viewpager_channel_item_layout, null);
    }

    public ViewpagerChannelItemView(Context context) {
        this(context, null);
    }

    public ViewpagerChannelItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewpagerChannelItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setText(int resourceId) {
        setText(getContext().getString(resourceId));
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        if (textView == null) {
            textView = (TextView) findViewById(R.id.tutu_viewpager_channel_item);
        }
        // Only taps on the inner text fire the listener, not taps on the rest of this layout.
        textView.setOnClickListener(listener);
    }

    public void setText(String text) {
        if (textView == null) {
            textView = (TextView) findViewById(R.id.tutu_viewpager_channel_item);
        }
        textView.setText(text);
    }
}
