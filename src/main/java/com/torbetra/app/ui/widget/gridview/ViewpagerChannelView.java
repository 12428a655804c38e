/*
 * Gives each of its current children a click handler that reports the child and its index to one
 * shared listener. Handlers are attached when the listener is set. Children added or reordered
 * later need another call to bindChildClicks, because each index is fixed when it is bound.
 */
package com.torbetra.app.ui.widget.gridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class ViewpagerChannelView extends LinearLayout {

    private ChannelChildClickListener listener;

    public ViewpagerChannelView(Context context) {
        this(context, null);
    }

    public ViewpagerChannelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewpagerChannelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public interface ChannelChildClickListener {

        void onChildClick(View view, int position);
    }

    public void setOnViewPagerChannelChildClickListener(ChannelChildClickListener listener) {
        this.listener = listener;
        bindChildClicks();
    }

    public void bindChildClicks() {
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            // A final copy is needed for the anonymous class and keeps the index as it was at bind
            // time.
            final int index = i;
            // Replaces any click listener the child already had.
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The field is read at click time, so the most recently set listener is the
                    // one called.
                    listener.onChildClick(child, index);
                }
            });
        }
    }
}
