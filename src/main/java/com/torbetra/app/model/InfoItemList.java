/*
 * Extends ItemList with one search result. It is kept alongside the sub-items and paging fields.
 */
package com.torbetra.app.model;

import com.torbetra.app.common.bean.SearchResult;

public class InfoItemList extends ItemList {

    private SearchResult info;

    public void setInfo(SearchResult info) {
        this.info = info;
    }

    public SearchResult getInfo() {
        return info;
    }
}
