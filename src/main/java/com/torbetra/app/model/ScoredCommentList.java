/*
 * Adds an integer score to AdapterItemContainer and limits appends to ForumCommentHelper items,
 * which are stored as ListItems. getSubItems returns the same live list as getItems.
 */
package com.torbetra.app.model;

import com.welvelor.recylerview.adapter.ListItem;
import com.torbetra.app.common.bean.ForumCommentHelper;

import java.util.List;

public class ScoredCommentList extends AdapterItemContainer {

    private int score;

    public void setScore(int score) {
        this.score = score;
    }

    public int getScore() {
        return score;
    }

    public void addCommentItem(ForumCommentHelper subItem) {
        super.addItem(subItem);
    }

    public List<ListItem> getSubItems() {
        return super.getItems();
    }
}
