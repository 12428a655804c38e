/*
 * Delegates are tried in the order they were added, so an earlier delegate that also claims an
 * item hides any later one. getItemDelegate and convert both rerun the lookup through
 * getItemViewType, so the type an item gets and the delegate that draws it always agree.
 */
package com.welvelor.adapter.delegate;

import com.welvelor.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the row delegates of a DelegateAdapter. A delegate's index is its view type, and the first
 * delegate that claims an item draws it.
 */
public class DelegateManager<T> {
    private final List<ItemDelegate<T>> delegates = new ArrayList<>();

    public void addDelegate(ItemDelegate<T> delegate) {
        delegates.add(delegate);
    }

    /**
     * The adapter needs this count, and every type returned by getItemViewType is below it.
     */
    public int getItemViewTypeCount() {
        return delegates.size();
    }

    public int getItemViewType(T item, int position) {
        for (int i = 0; i < delegates.size(); i++) {
            if (delegates.get(i).isForPosition(item, position)) {
                return i;
            }
        }
        // Every item must be claimed by some delegate; an unclaimed item fails here, and therefore
        // also in getItemDelegate and convert.
        throw new IllegalArgumentException("No ItemDelegate for the item at position " + position);
    }

    public ItemDelegate<T> getItemDelegate(T item, int position) {
        return delegates.get(getItemViewType(item, position));
    }

    public void convert(ViewHolder holder, T item, int position) {
        getItemDelegate(item, position).convert(holder, item, position);
    }
}
