/*
 * Builds the state of one page of a forum list. Post rows go into listItems, hot app helpers into
 * helperItems and stick items into notices. The page number defaults to 1, and the caller sets the
 * total. Each getter returns its live list, so edits through it change this state.
 */
package com.torbetra.app.model;

import com.welvelor.recylerview.adapter.ListItem;
import com.torbetra.app.common.ForumPostBean;
import com.torbetra.app.common.bean.ForumHotStickItem;
import com.torbetra.app.common.bean.HotAppForumItemHelper;

import java.util.ArrayList;
import java.util.List;

public class ListPageState {

    /**
     * Stays 1 until setPage is called.
     */
    private int page = 1;
    private int total;

    private List<ListItem> listItems = new ArrayList<>();
    private List<ListItem> helperItems = new ArrayList<>();
    private List<ListItem> notices = new ArrayList<>();


    /**
     * Both overloads append to the same listItems. This one takes a ForumPostBean, which can be
     * stored here because it is a ListItem.
     */
    public void addListItem(ForumPostBean forumPostBean) {
        listItems.add(forumPostBean);
    }

    public void addListItem(ListItem forumPostBean) {
        listItems.add(forumPostBean);
    }

    public void addNotice(ForumHotStickItem forumPostBean) {
        notices.add(forumPostBean);
    }

    /**
     * The index must lie between 0 and the current size; otherwise ArrayList throws
     * IndexOutOfBoundsException, for example when inserting at 3 into a list of 2.
     */
    public void insertListItem(int index, ListItem forumPostBean) {
        listItems.add(index, forumPostBean);
    }



    public List<ListItem> getListItems() {
        return listItems;
    }


    /**
     * Helpers go into a separate list from listItems, so a caller must merge the two to show them
     * together.
     */
    public void addHelperItem(HotAppForumItemHelper helper) {
        helperItems.add(helper);
    }

    public List<ListItem> getHelperItems() {
        return helperItems;
    }

    public List<ListItem> getNotices() {
        return notices;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPage() {
        return page;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getTotal() {
        return total;
    }
}
