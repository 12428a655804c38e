/*
 * Drives forum comment listing, support, submit and reply through one ForumCommentRequest, with
 * the operation name first in every array. Listing clears the ForumView on mode 0 and pages by
 * mode. Support shows a like progress and uses the submit callback. Submit and reply hide forum
 * progress and use the support callback.
 */
package com.torbetra.app.presenter2;

import com.torbetra.app.presenter.ForumCommentRequest;
import com.torbetra.app.mvp.view.ForumView;
import com.torbetra.common.base.presenter.BasePresenter;

/**
 * Forum comment presenter for forum comment operations.
 */
public class ForumCommentPresenter extends BasePresenter<ForumView> {

    private ForumCommentRequest model;

    public ForumCommentPresenter(ForumView view) {
        super(view);
        model = new ForumCommentRequest();
    }

    /**
     * Load forum comments.
     */
    public void loadComments(int mode, String lastId) {
        if (mode == 0) {
            // Only mode 0 clears the forum view before loading.
            getView().clearForum();
        }
        String pageStr;
        // Modes 0 and 1 send page "0", others send "1"; lastId follows the page in the array.
        if (mode == 0 || mode == 1) {
            pageStr = "0";
        } else {
            pageStr = "1";
        }
        model.request(getRequestQueue(), model.createListCallback(getView()),
            new String[]{"forum_comment_list", pageStr, lastId});
    }

    /**
     * Support a forum comment.
     */
    public void supportComment(String id, String type, String action) {
        getView().showCommentLikeProgress();
        model.request(getRequestQueue(), model.createSubmitCallback(getView()),
            new String[]{"forum_comment_support", id, type, action});
    }

    /**
     * Submit a forum comment.
     */
    public void submitComment(String content, String tag) {
        getView().hideForumProgress();
        model.request(getRequestQueue(), model.createSupportCallback(getView()),
            new String[]{"forum_comment_submit", content, tag});
    }

    /**
     * Reply to a forum comment.
     */
    public void replyComment(String content, String commentId, String nameStr, String tag) {
        getView().hideForumProgress();
        // Same callback and view step as submitComment, with commentId and nameStr inserted
        // between content and tag.
        model.request(getRequestQueue(), model.createSupportCallback(getView()),
            new String[]{"forum_comment_reply", content, commentId, nameStr, tag});
    }
}
