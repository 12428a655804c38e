/*
 * Wraps a row view, memoizing findViewById results by id and offering chainable setters that cast
 * the found view to the widget type they need. The adapter stores the bound item and the
 * child-click listener here on each bind. The holder itself is the click listener for every child
 * view registered with addOnClickListener.
 */
package com.welvelor.recylerview.adapter.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.welvelor.recylerview.adapter.RecyclerAdapter;

/**
 * Holder of one row: caches the row's child views and remembers the bound item. Child views
 * registered with addOnClickListener report to the OnItemViewClickListener set on it.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private final Context context;
    /**
     * Maps each view id to its found view; an id that is not in the row is stored as null and
     * looked up again the next time.
     */
    private final SparseArray<View> views = new SparseArray<>();
    /**
     * Set only by the inflating factory; 0 for holders made from an existing view.
     */
    private int layoutId;
    private Object item;
    private Object tag;
    private RecyclerAdapter.OnItemViewClickListener onItemViewClickListener;

    public BaseViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
    }

    public static BaseViewHolder createViewHolder(Context context, View itemView) {
        return new BaseViewHolder(context, itemView);
    }

    public static BaseViewHolder createViewHolder(Context context, ViewGroup parent, int layoutId) {
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        BaseViewHolder holder = new BaseViewHolder(context, itemView);
        holder.layoutId = layoutId;
        return holder;
    }

    public View getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            // Null when the row has no view with this id, and the setters below then throw
            // NullPointerException.
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }

    public View getConvertView() {
        return itemView;
    }

    public Context getContext() {
        return context;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public void setItem(Object item) {
        this.item = item;
    }

    public Object getItem() {
        return item;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    public BaseViewHolder setTag(int viewId, Object tag) {
        getView(viewId).setTag(tag);
        return this;
    }

    /**
     * Each setter throws ClassCastException when the view is not of the widget type it casts to.
     */
    public BaseViewHolder setText(int viewId, CharSequence text) {
        ((TextView) getView(viewId)).setText(text);
        return this;
    }

    public BaseViewHolder setVisible(int viewId, boolean visible) {
        // Hidden views are set to GONE, so they take up no space.
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public BaseViewHolder setImageResource(int viewId, int resId) {
        ((ImageView) getView(viewId)).setImageResource(resId);
        return this;
    }

    public BaseViewHolder setImageBitmap(int viewId, Bitmap bitmap) {
        ((ImageView) getView(viewId)).setImageBitmap(bitmap);
        return this;
    }

    public BaseViewHolder setRating(int viewId, float rating) {
        ((RatingBar) getView(viewId)).setRating(rating);
        return this;
    }

    public BaseViewHolder setRating(int viewId, float rating, int max) {
        RatingBar view = (RatingBar) getView(viewId);
        // The max is set before the rating, so the rating is applied against the new range.
        view.setMax(max);
        view.setRating(rating);
        return this;
    }

    public BaseViewHolder addOnClickListener(int viewId) {
        // One listener object serves all registered children; receivers tell them apart by the
        // view's id.
        getView(viewId).setOnClickListener(this);
        return this;
    }

    public void setOnItemViewClickListener(RecyclerAdapter.OnItemViewClickListener listener) {
        this.onItemViewClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive before the adapter's first bind, or after it has passed a null
        // listener, are dropped.
        if (onItemViewClickListener != null) {
            onItemViewClickListener.onItemViewClick(v);
        }
    }
}
