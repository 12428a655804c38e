/*
 * Wraps an inner RecyclerView adapter and places header views before its rows, shifting every
 * inner position by the header count. Headers get view types counting up from Integer.MIN_VALUE,
 * so they stay clear of the inner adapter's ordinary small types. Creating holders, binding and
 * the window attach and detach callbacks are routed by those types or positions. The grid span
 * lookup and the staggered full span keep each header a whole row wide, and an inner onChanged is
 * passed on as a full refresh.
 */
package com.welvelor.recylerview.adapter.wrapper;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.welvelor.recylerview.adapter.base.BaseViewHolder;
import com.welvelor.recylerview.adapter.utils.SpanSizeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts header views above the rows of an inner adapter. Headers take the full width of a grid,
 * and changes of the inner adapter are passed on to the RecyclerView.
 */
public class HeaderAndFooterWrapper<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Header i gets type MIN_VALUE + i, so the second header is MIN_VALUE + 1.
     */
    private static final int TYPE_HEADER = Integer.MIN_VALUE;

    private final List<View> headerViews = new ArrayList<>();
    private final RecyclerView.Adapter innerAdapter;

    public HeaderAndFooterWrapper(RecyclerView.Adapter adapter) {
        this.innerAdapter = adapter;
        // Only full data set changes of the inner adapter are forwarded, and they refresh every
        // position along with the header offset.
        innerAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    public void addHeaderView(View view) {
        headerViews.add(view);
        // A new header shifts every inner row, so the whole list is refreshed.
        notifyDataSetChanged();
    }

    public int getHeadersCount() {
        return headerViews.size();
    }

    private boolean isHeaderPosition(int position) {
        // Headers occupy positions 0 to count - 1. With two headers, position 2 is inner row 0.
        return position < headerViews.size();
    }

    private boolean isHeaderType(int viewType) {
        // Checks the type rather than the position, because onCreateViewHolder and the attach
        // callbacks only see the view type.
        return viewType >= TYPE_HEADER && viewType < TYPE_HEADER + headerViews.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            return TYPE_HEADER + position;
        }
        // The inner adapter sees its own positions: with two headers, position 5 asks for inner
        // row 3.
        return innerAdapter.getItemViewType(position - headerViews.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (isHeaderType(viewType)) {
            // The header's own view becomes the holder's item view. Its index is recovered by
            // subtracting TYPE_HEADER.
            return BaseViewHolder.createViewHolder(parent.getContext(), headerViews.get(viewType - TYPE_HEADER));
        }
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Headers are views that are already built, so they get nothing bound.
        if (!isHeaderPosition(position)) {
            innerAdapter.onBindViewHolder(holder, position - headerViews.size());
        }
    }

    @Override
    public int getItemCount() {
        return headerViews.size() + innerAdapter.getItemCount();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Passing the inner adapter lets it attach and install its own lookup before this one
        // wraps it.
        SpanSizeUtils.setSpanSizeLookup(innerAdapter, recyclerView, new SpanSizeUtils.SpanSizeCallback() {
            @Override
            public int getSpanSize(GridLayoutManager layoutManager, GridLayoutManager.SpanSizeLookup oldLookup, int position) {
                if (isHeaderPosition(position)) {
                    return layoutManager.getSpanCount();
                }
                // Inner rows keep the old lookup's answer, asked with the wrapper's position, not
                // the shifted one. With no old lookup they take one span.
                return oldLookup != null ? oldLookup.getSpanSize(position) : 1;
            }
        });
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        if (!isHeaderType(holder.getItemViewType())) {
            innerAdapter.onViewAttachedToWindow(holder);
            return;
        }
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // Staggered grids have no span lookup, so headers are made full span through their layout
        // params when they attach.
        if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        // Header detaches are not passed on, matching the attach case.
        if (!isHeaderType(holder.getItemViewType())) {
            innerAdapter.onViewDetachedFromWindow(holder);
        }
    }
}
