/*
 * Builds max square star images, each sizeDp wide, and lights the first rating of them. setup()
 * must run first so that setRating() has children to change.
 */
package com.bralavo.imageloader.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mpcore.common.util.CommonUtil;

/**
 * A row of stars: the first "rating" of them lit, the rest gray.
 */
public class AppRatingView extends LinearLayout {
    public AppRatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setup(int max, int sizeDp) {
        removeAllViews();
        int size = CommonUtil.dip2px(getContext(), sizeDp);
        for (int i = 0; i < max; i++) {
            addView(new ImageView(getContext()), new LayoutParams(size, size));
        }
        setRating(0);
    }

    public void setRating(int rating) {
        int star = CommonUtil.getResId(getContext(), "bralavo_common_star", "drawable");
        int gray = CommonUtil.getResId(getContext(), "bralavo_common_star_gray", "drawable");
        // Example: rating 3 with 5 stars lights stars 0 to 2 and grays 3 and 4. A rating of 0 or
        // less grays all stars, and one above the count lights all.
        for (int i = 0; i < getChildCount(); i++) {
            ((ImageView) getChildAt(i)).setImageResource(i < rating ? star : gray);
        }
    }
}
