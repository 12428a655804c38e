/*
 * Collects one page of comments along with a rating summary, one reply, and the page, page size
 * and total numbers the caller sets. Comments are appended one at a time through addComment and
 * read back as the live list.
 */
package com.torbetra.app.model;

import com.torbetra.app.common.bean.CommentHelper;
import com.torbetra.app.common.bean.RatingSummary;

import java.util.ArrayList;
import java.util.List;

public class CommentState {

    /**
     * Paging numbers are stored as given; nothing here checks page or pageSize against total.
     */
    private int page;
    private int pageSize;
    private int total;

    private RatingSummary detail;
    private CommentHelper reply;
    private List<CommentHelper> comments = new ArrayList<>();

    public void setPage(int page) {
        this.page = page;
    }

    public int getPage() {
        return page;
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

    public void setDetail(RatingSummary detail) {
        this.detail = detail;
    }

    public RatingSummary getDetail() {
        return detail;
    }

    public void addComment(CommentHelper comment) {
        // Recreates the list if it is null before appending, so addComment keeps working after the
        // list is lost.
        if (null == comments) {
            comments = new ArrayList<>();
        }
        comments.add(comment);
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<CommentHelper> getComments() {
        return comments;
    }

    public void setReply(CommentHelper reply) {
        this.reply = reply;
    }

    public CommentHelper getReply() {
        return reply;
    }
}
