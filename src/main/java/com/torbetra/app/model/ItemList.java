/*
 * Exposes AdapterItemContainer's list under sub-item names. addSubItem appends to, and getSubItems
 * returns, the same list that addItem and getItems use.
 */
package com.torbetra.app.model;

import com.welvelor.recylerview.adapter.ListItem;

import java.util.List;

public class ItemList extends AdapterItemContainer {

    public void addSubItem(ListItem subItem) {
        super.addItem(subItem);
    }

    public List<ListItem> getSubItems() {
        return super.getItems();
    }

}
