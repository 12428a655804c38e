/*
 * Adds a title and a search result to AdapterItemContainer; addSubItem and getSubItems map to
 * addItem and getItems on the same list. The title and detail are plain fields, null until set.
 */
package com.torbetra.app.model;

import com.welvelor.recylerview.adapter.ListItem;
import com.torbetra.app.common.bean.SearchResult;

import java.util.List;

public class TitledItemList extends AdapterItemContainer {

    private String title;
    private SearchResult detail;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void addSubItem(ListItem subItem) {
        super.addItem(subItem);
    }

    /**
     * Stores the result as given, replacing any earlier detail.
     */
    public void setDetail(SearchResult searchResult) {
        this.detail = searchResult;
    }

    public List<ListItem> getSubItems() {
        return super.getItems();
    }

    public SearchResult getDetail() {
        return detail;
    }
}
