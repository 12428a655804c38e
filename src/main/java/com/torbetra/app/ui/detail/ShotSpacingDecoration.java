/*
 * Spaces items in a row of shots using only left and right offsets. The first item gets the margin
 * dimension on its left, the last gets it on its right, and every inner side gets half the padding
 * dimension, so two neighbours are one full padding apart. setItemCount must be called with the
 * adapter's size for the last-item check to match.
 */
package com.torbetra.app.ui.detail;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.feng.droid.tutv.R;

public class ShotSpacingDecoration extends RecyclerView.ItemDecoration {
    /**
     * Defaults to 0, so until it is set, itemCount - 1 is -1, no position matches it and the last
     * item is spaced like an inner item.
     */
    private int itemCount;

    public void setItemCount(int itemCount){
        this.itemCount = itemCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int left = view.getResources().getDimensionPixelOffset(R.dimen.tutu_app_detail_shot_margin);
        int paddingValue = view.getResources().getDimensionPixelOffset(R.dimen.tutu_app_detail_shot_padding);
        // Example: with a padding of 20 and 4 items, items 1 and 2 get 10 on each side, and item 3
        // gets 10 on the left and the margin on the right.
        if (parent.getChildLayoutPosition(view) == 0) {
            outRect.left = left;
            outRect.right = 15;
        } else if(parent.getChildLayoutPosition(view) == itemCount - 1){
            outRect.left = paddingValue / 2;
            outRect.right = left;
        } else {
            outRect.left = paddingValue / 2;
            outRect.right = paddingValue / 2;
        }
    }
}
