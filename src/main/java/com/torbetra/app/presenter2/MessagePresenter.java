/*
 * checkCommentPermission shows comment progress on the CommentView and sends an
 * AccountBindStatusRequest with an empty parameter array and a callback built for that view.
 */
package com.torbetra.app.presenter2;

import com.torbetra.app.presenter.AccountBindStatusRequest;
import com.torbetra.app.mvp.view.CommentView;
import com.torbetra.common.base.presenter.BasePresenter;

/**
 * Message presenter.
 */
public class MessagePresenter extends BasePresenter<CommentView> {

    private AccountBindStatusRequest model;

    public MessagePresenter(CommentView view) {
        super(view);
        model = new AccountBindStatusRequest();
    }

    /**
     * Load messages.
     */
    public void checkCommentPermission() {
        getView().showCommentProgress();
        model.request(getRequestQueue(), model.newCallback(getView()), new String[0]);
    }
}
