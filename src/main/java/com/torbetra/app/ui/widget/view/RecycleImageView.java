/*
 * An AppCompatImageView that drops its drawable each time it is detached from the window, so it
 * stops holding the image while off screen. After it is reattached, the image has to be set again.
 */
package com.torbetra.app.ui.widget.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 离开窗口时释放图片的ImageView
 *
 */

public class RecycleImageView extends AppCompatImageView {

    public RecycleImageView(Context context) {
        this(context, null);
    }

    public RecycleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecycleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        //释放此View持有的图片引用
        setImageDrawable(null);
    }
}
