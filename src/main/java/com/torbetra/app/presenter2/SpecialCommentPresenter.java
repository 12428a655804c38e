/*
 * Drives special topic comment listing, writing, replying and support through one CommentLoader,
 * naming the operation in the first array slot. Write and reply share the write callback and call
 * onSettingsRetry first. Support calls onSettingsEmpty and uses the reply callback. Listing
 * derives a page string from its mode.
 */
package com.torbetra.app.presenter2;

import com.torbetra.app.presenter.CommentLoader;
import com.torbetra.app.mvp.view.SettingsView;
import com.torbetra.common.base.presenter.BasePresenter;

/**
 * Special comment presenter for special topic comment operations.
 */
public class SpecialCommentPresenter extends BasePresenter<SettingsView> {

    private CommentLoader model;

    public SpecialCommentPresenter(SettingsView view) {
        super(view);
        model = new CommentLoader();
    }

    /**
     * Load special comments.
     */
    public void loadComments(int mode, String lastId) {
        // Only mode 0 shows settings progress before the list request.
        if (mode == 0) {
            getView().showSettingsProgress();
        }
        String pageStr;
        // Modes 0 and 1 send page "0", others send "1"; lastId follows the page.
        if (mode == 0 || mode == 1) {
            pageStr = "0";
        } else {
            pageStr = "1";
        }
        model.request(getRequestQueue(), model.createCallback(getView()),
            new String[]{"special_comment_list", pageStr, lastId});
    }

    /**
     * Write a comment to a special topic.
     */
    public void writeComment(String id, String content, String type) {
        getView().onSettingsRetry();
        model.request(getRequestQueue(), model.createWriteCallback(getView()),
            new String[]{"special_comment_write", id, content, type});
    }

    /**
     * Reply to a special comment.
     */
    public void replyComment(String commentId, String content, String parentId, String rootId, String type, String subtype) {
        getView().onSettingsRetry();
        // The fields go in parameter order, with no extra slots between them.
        model.request(getRequestQueue(), model.createWriteCallback(getView()),
            new String[]{"special_comment_reply", commentId, content, parentId, rootId, type, subtype});
    }

    /**
     * Support a special comment.
     */
    public void supportComment(String id, String type, String action) {
        getView().onSettingsEmpty();
        model.request(getRequestQueue(), model.createReplyCallback(getView()),
            new String[]{"special_comment_support", id, type, action});
    }
}
