/*
 * Sends three kinds of forum request through one ForumDetailRequest built in the constructor:
 * loading a detail page, submitting a post and sending support. Each shows the matching progress
 * on the view first. It then passes getTag(), a callback built from the view and a string array
 * whose first element names the action.
 */
package com.torbetra.app.presenter2;

import com.torbetra.app.presenter.ForumDetailRequest;
import com.torbetra.app.mvp.view.ForumDetailView;
import com.torbetra.common.base.presenter.BasePresenter;

/**
 * Forum detail presenter.
 */
public class ForumDetailPresenter extends BasePresenter<ForumDetailView> {

    private ForumDetailRequest model;

    public ForumDetailPresenter(ForumDetailView view) {
        super(view);
        model = new ForumDetailRequest();
    }

    /**
     * Load forum detail.
     */
    public void loadForumDetail(int tag, String type, String id) {
        int _page;
        if (tag == 0) {
            getView().showForumDetailProgress();
        }
        // Tag 0 or 1 maps to page "0" and anything else to page "1"; only tag 0 shows progress.
        if (tag == 0 || tag == 1) {
            _page = 0;
        } else {
            _page = 1;
        }
        model.request(getTag(), model.createPostCallback(getView()),
                new String[]{"forum_detail", String.valueOf(_page), type, id});
    }

    /**
     * Submit a forum post.
     */
    public void submitForumPost(String title, String content, String forumId, String typeId, String imageIds[]) {
        getView().showPostProgress();
        // join the image ids with commas
        String _imageIds = "";
        // A null array leaves _imageIds empty, and the last id gets no trailing comma, so
        // {"a","b"} becomes "a,b" and a single id stays as it is.
        if (imageIds != null) {
            for (int i = 0; i < imageIds.length; i++) {
                if (i != imageIds.length - 1) {
                    _imageIds += imageIds[i] + ",";
                } else {
                    _imageIds += imageIds[i];
                }
            }
        }
        // The array order is action, title, typeId, content, forumId, ids, which differs from the
        // parameter order.
        model.request(getTag(), model.createSupportCallback(getView()),
                new String[]{"forum_post", title, typeId, content, forumId, _imageIds});
    }

    /**
     * Send a support request for a forum post.
     */
    public void supportForum(String forumId, String status, String type, String postId) {
        getView().showSupportProgress();
        model.request(getTag(), model.createDetailCallback(getView()),
                new String[]{"forum_support", forumId, status, type, postId});
    }
}
