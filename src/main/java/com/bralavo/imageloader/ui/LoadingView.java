/*
 * Shows the loading drawable and spins it around its own center.
 */
package com.bralavo.imageloader.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.mpcore.common.util.CommonUtil;

/**
 * A spinning loading icon; clearAnimation() stops it.
 */
public class LoadingView extends ImageView {
    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        setImageResource(CommonUtil.getResId(getContext(), "bralavo_common_icon_loading", "drawable"));
        // The pivot is at half width and half height, so the icon turns in place. Each turn takes
        // 1000 ms and loops without end, at constant speed because the interpolator is linear.
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        startAnimation(rotate);
    }
}
