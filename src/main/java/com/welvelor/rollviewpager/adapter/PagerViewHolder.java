/*
 * Wraps one page view, caches child lookups by id in a SparseArray and offers chained setters.
 * Children registered through addOnClickListener all use this holder as their listener. The holder
 * forwards each click to the listener set through setOnClickListener, which can happen before or
 * after registration.
 */
package com.welvelor.rollviewpager.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

/**
 * Holder of one page: caches its child views. Child views registered with addOnClickListener
 * report to the click listener the adapter hands in.
 */
public class PagerViewHolder implements View.OnClickListener {
    private final Context context;
    private final View view;
    private final SparseArray<View> views = new SparseArray<>();
    private View.OnClickListener onClickListener;

    private PagerViewHolder(Context context, View view) {
        this.context = context;
        this.view = view;
    }

    public static PagerViewHolder create(Context context, View view) {
        return new PagerViewHolder(context, view);
    }

    public View getView() {
        return view;
    }

    public View getView(int viewId) {
        View child = views.get(viewId);
        // A null result is cached too, but a null entry reads as a miss, so such an id is searched
        // again next time.
        if (child == null) {
            child = view.findViewById(viewId);
            views.put(viewId, child);
        }
        return child;
    }

    public PagerViewHolder setVisible(int viewId, boolean visible) {
        // Hidden children use GONE, so they take no space.
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * The child must be an ImageView, or the cast throws.
     */
    public PagerViewHolder setImageResource(int viewId, int resId) {
        ((ImageView) getView(viewId)).setImageResource(resId);
        return this;
    }

    public PagerViewHolder addOnClickListener(int viewId) {
        getView(viewId).setOnClickListener(this);
        return this;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.onClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (onClickListener != null) {
            // With no listener set, the click is dropped.
            onClickListener.onClick(v);
        }
    }
}
