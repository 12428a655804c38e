/*
 * Adds one forum topic header to AdapterItemContainer's items and paging data; the header is
 * stored as given and stays null until set.
 */
package com.torbetra.app.model;

import com.torbetra.app.common.bean.ForumTopicBean;

public class HeaderItemList extends AdapterItemContainer {

    private ForumTopicBean header;

    public void setHeader(ForumTopicBean header) {
        this.header = header;
    }

    public ForumTopicBean getHeader() {
        return header;
    }
}
