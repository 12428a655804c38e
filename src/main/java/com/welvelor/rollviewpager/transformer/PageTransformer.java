/*
 * Scales each page down linearly with its distance from the center, bottoming out at MIN_SCALE.
 */
package com.welvelor.rollviewpager.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Shrinks the pages beside the current one, so the current page stands out.
 */
public class PageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.85f;

    @Override
    public void transformPage(View page, float position) {
        // At position 0 the scale is 1, at ±0.5 it is 0.925, and from ±1 onward it stays 0.85.
        float scale = Math.max(MIN_SCALE, 1 - Math.abs(position) * (1 - MIN_SCALE));
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
