/*
 * Holds one page of adapter list items together with a page index, page size and total that
 * callers set. Subclasses add one extra field each and reach the same list through addItem and
 * getItems.
 */
package com.torbetra.app.model;

import com.welvelor.recylerview.adapter.ListItem;

import java.util.ArrayList;
import java.util.List;

public class AdapterItemContainer {

    private List<ListItem> items = new ArrayList<>();

    private int pageIndex;
    private int pageSize;
    private int total;

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getTotal() {
        return total;
    }

    /**
     * Recreates the list if it is null, then appends; duplicate and null items are kept as given.
     */
    public void addItem(ListItem item) {
        if (null == items) {
            items = new ArrayList<>();
        }
        items.add(item);
    }

    /**
     * Returns the live list, so a caller's edits change this container's contents.
     */
    public List<ListItem> getItems() {
        return items;
    }
}
