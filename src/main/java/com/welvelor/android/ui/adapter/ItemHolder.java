/*
 * Inflates a row layout once and tags its root view with the holder. A recycled row view then
 * gives back the same holder, and child lookups by id are cached in a SparseArray after the first
 * findViewById.
 */
package com.welvelor.android.ui.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;

public class ItemHolder {
    private LayoutInflater inflater;
    private View root;
    private final SparseArray<View> views = new SparseArray<View>();

    private ItemHolder(Context context, int layoutId) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        root = inflater.inflate(layoutId, null);
        root.setTag(this);
    }

    public View getRoot() {
        return root;
    }

    public static ItemHolder obtain(Context context, View view, int layoutId) {
        // A non-null view must carry an ItemHolder as its tag, because the tag is cast without a
        // check.
        return (null == view) ? new ItemHolder(context, layoutId) : (ItemHolder) view.getTag();
    }

    public <T extends View> T findView(int viewId) {
        View child = views.get(viewId);
        if (null == child) {
            child = root.findViewById(viewId);
            views.put(viewId, child);
        }

        return (T) child;
    }
}
