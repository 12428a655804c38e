package com.welvelor.adapter.delegate;

import com.welvelor.adapter.ViewHolder;

/**
 * Delegate interface for ViewTypes in the row.
 */
public interface ItemDelegate<T> {

    /**
     * Return the layout resource for this ViewType.
     *
     * @return ID for an XML layout resource to load (e.g.,
     * <code>R.layout.main_activity_item</code>)
     */
    int getLayoutId();


    /**
     * Should return a boolean indicating whether or not your this ViewType/delegate is a match
     * for the row.
     *
     * @param item     A data object from your backing list for any position in the list.
     * @param position current position in the list.
     * @return a boolean indicating whether or not your this ViewType/delegate is a match
     * for the row.
     */
    boolean isForPosition(T item, int position);

    /**
     * Convert the data object to views for complex views in the row.
     * <p/>
     * This is the critical hook in which you actually bind the fields of the data object
     * to the Views in your row.
     *
     * @param holder   The ViewHolder wrapping your row's View.
     * @param item     The data object for this row.
     * @param position Which position this is.
     */
    void convert(ViewHolder holder, T item, int position);
}
