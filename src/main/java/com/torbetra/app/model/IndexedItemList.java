/*
 * Adds an integer index to AdapterItemContainer. addSubItem and getSubItems are other names for
 * addItem and getItems, so both pairs work on the same live list.
 */
package com.torbetra.app.model;

import com.welvelor.recylerview.adapter.ListItem;

import java.util.List;

public class IndexedItemList extends AdapterItemContainer {

    private int index;

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public void addSubItem(ListItem subItem) {
        super.addItem(subItem);
    }

    public List<ListItem> getSubItems() {
        return super.getItems();
    }
}
