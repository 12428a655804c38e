/*
 * Sends app comment list, write, reply, modify, delete and support requests through one
 * AppCommentRequest, each tagged by an operation name in the first array slot. Listing uses a list
 * callback, the write, reply, modify and delete actions share a code callback, and support uses a
 * score callback. Write, reply, modify and delete call onSettingsRetry first, support calls
 * onSettingsEmpty, and listing shows progress only in mode 0.
 */
package com.torbetra.app.presenter2;

import com.torbetra.app.presenter.AppCommentRequest;
import com.torbetra.app.mvp.view.SettingsView;
import com.torbetra.common.base.presenter.BasePresenter;

/**
 * App comment presenter for app comment operations.
 */
public class AppCommentPresenter extends BasePresenter<SettingsView> {

    private AppCommentRequest model;

    public AppCommentPresenter(SettingsView view) {
        super(view);
        model = new AppCommentRequest();
    }

    /**
     * Load app comments.
     */
    public void loadComments(int mode, String id, String lastId) {
        // Only mode 0 shows the settings progress; every other mode sends the request without
        // touching the view first.
        if (mode == 0) {
            getView().showSettingsProgress();
        }
        String pageStr;
        // Modes 0 and 1 send page "0", every other mode sends "1"; for example mode 2 or -1 both
        // give "1".
        if (mode == 0 || mode == 1) {
            pageStr = "0";
        } else {
            pageStr = "1";
        }
        model.request(getRequestQueue(), model.newListCallback(getView()),
            new String[]{"app_comment_list", pageStr, id, lastId});
    }

    /**
     * Write a new app comment.
     */
    public void sendComment(String id, String content, String type, String subtype, String extra1, String extra2) {
        getView().onSettingsRetry();
        model.request(getRequestQueue(), model.newCodeCallback(getView()),
            new String[]{"app_comment_write", id, content, type, extra1, extra2, subtype});
    }

    /**
     * Reply to an app comment.
     */
    public void replyComment(String commentId, String content, String parentId, String rootId, String type, String subtype, String extra1, String extra2) {
        getView().onSettingsRetry();
        // The array order differs from the parameter order: extra1 and extra2 come right after
        // parentId, and rootId, type and subtype follow them.
        model.request(getRequestQueue(), model.newCodeCallback(getView()),
            new String[]{"app_comment_reply", commentId, content, parentId, extra1, extra2, rootId, type, subtype});
    }

    /**
     * Modify an app comment.
     */
    public void modifyComment(String commentId, String content, String type, String subtype, String extra1, String extra2, String extra3) {
        getView().onSettingsRetry();
        // As with sendComment, the extras come before subtype in the array, and extra3 goes last.
        model.request(getRequestQueue(), model.newCodeCallback(getView()),
            new String[]{"app_comment_modify", commentId, content, type, extra1, extra2, subtype, extra3});
    }

    /**
     * Delete an app comment.
     */
    public void deleteComment(String id, String content, String type) {
        getView().onSettingsRetry();
        model.request(getRequestQueue(), model.newCodeCallback(getView()),
            new String[]{"app_comment_delete", id, content, type});
    }

    /**
     * Support an app comment.
     */
    public void supportComment(String id, String type, String action) {
        getView().onSettingsEmpty();
        model.request(getRequestQueue(), model.newScoreCallback(getView()),
            new String[]{"app_comment_support", id, type, action});
    }
}
