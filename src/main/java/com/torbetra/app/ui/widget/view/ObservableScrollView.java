/*
 * ScrollView that passes each scroll change, after the framework has handled it, to one optional
 * listener together with the new and previous offsets.
 */
package com.torbetra.app.ui.widget.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {

    /**
     * Only one listener is held; setting another replaces it and null stops the callbacks.
     */
    private OnScrollListener scrollListener;

    public interface OnScrollListener {
        /**
         * @param x          水平滑动距离
         * @param y          竖直滑动距离
         * @param oldX       旧的水平滑动距离
         * @param oldY       旧的竖直滑动距离
         */
        void onScroll(ObservableScrollView scrollView, int x, int y, int oldX, int oldY);
    }

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Only this constructor paints the white background; the one- and two-argument
        // constructors call super directly, so a view inflated from XML keeps its default
        // background.
        setBackgroundColor(Color.WHITE);
    }

    public void setOnScrollListener(OnScrollListener l) {
        this.scrollListener = l;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Scrolling down 30 pixels from 100 reports y 130 and oldY 100.
        if (scrollListener != null) {
            scrollListener.onScroll(this, l, t, oldl, oldt);
        }
    }
}
