/*
 * Replaces a grid's span size lookup with one that asks a callback first. The callback is handed
 * the lookup that was installed before, so rows the caller does not own can keep their old spans.
 */
package com.welvelor.recylerview.adapter.utils;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Lets a wrapping adapter decide the span of its own rows in a grid and leave the rest to the
 * lookup that was there before.
 */
public class SpanSizeUtils {

    public interface SpanSizeCallback {
        int getSpanSize(GridLayoutManager layoutManager, GridLayoutManager.SpanSizeLookup oldLookup, int position);
    }

    public static void setSpanSizeLookup(RecyclerView.Adapter innerAdapter, RecyclerView recyclerView,
                                         final SpanSizeCallback callback) {
        // The inner adapter is told of the attach first, so any lookup it installs is the one
        // captured as oldLookup and then wrapped.
        innerAdapter.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Other layout managers get no lookup at all.
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            // Captured once here, so oldLookup may be whatever an earlier wrapper installed, which
            // lets wrappers nest.
            final GridLayoutManager.SpanSizeLookup oldLookup = gridLayoutManager.getSpanSizeLookup();
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return callback.getSpanSize(gridLayoutManager, oldLookup, position);
                }
            });
        }
    }
}
