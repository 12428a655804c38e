/*
 * One page of official reply entries, described by a start offset, a limit and a total. Entries
 * are appended through addEntry and read back as the live list.
 */
package com.torbetra.app.model;

import com.torbetra.app.common.bean.OfficialReplyItem;

import java.util.ArrayList;
import java.util.List;

public class PagedEntries {
    /**
     * start, limit and total are stored as given; nothing checks that start plus limit stays
     * within total.
     */
    private int start;
    private int limit;
    private int total;

    private List<OfficialReplyItem> entries = new ArrayList<>();

    public void setStart(int start) {
        this.start = start;
    }

    public int getStart() {
        return start;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getLimit() {
        return limit;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getTotal() {
        return total;
    }

    public void addEntry(OfficialReplyItem entry) {
        // Recreates the list if it is null before appending, so addEntry never adds to a missing
        // list.
        if (null == entries) {
            entries = new ArrayList<>();
        }
        entries.add(entry);
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<OfficialReplyItem> getEntries() {
        return entries;
    }
}
