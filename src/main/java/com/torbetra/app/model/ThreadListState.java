/*
 * Holds one page of a thread list: a hot app helper header, stick items in posts and forum posts
 * in items. The page starts at 1, and totalPages is set by the caller. Both getters return live
 * lists, so appending through a getter or through addItem and addPost changes the same list.
 */
package com.torbetra.app.model;

import com.torbetra.app.common.ForumPostBean;
import com.torbetra.app.common.bean.ForumHotStickItem;
import com.torbetra.app.common.bean.HotAppForumItemHelper;

import java.util.ArrayList;
import java.util.List;

public class ThreadListState {

    /**
     * page is 1 and totalPages is 0 until their setters are called.
     */
    private int page=1;
    private int totalPages;
    /**
     * Stays null until setHeader is called.
     */
    private HotAppForumItemHelper header;
    private List<ForumHotStickItem> posts = new ArrayList<>();
    private List<ForumPostBean> items = new ArrayList<>();

    public void setPage(int page) {
        this.page = page;
    }

    public int getPage() {
        return page;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public void setHeader(HotAppForumItemHelper header) {
        this.header = header;
    }

    public HotAppForumItemHelper getHeader() {
        return header;
    }

    public void addItem(ForumPostBean item) {
        this.items.add(item);
    }

    public List<ForumPostBean> getItems() {
        return items;
    }

    public void addPost(ForumHotStickItem post) {
        this.posts.add(post);
    }

    public List<ForumHotStickItem> getPosts() {
        return posts;
    }
}
