/*
 * Its one action, clear, shows reply progress on the ReplyView and then sends an
 * ObjectRequestHandler request with an empty parameter array, with a response handler built for
 * the same view.
 */
package com.torbetra.app.presenter2;

import com.torbetra.app.presenter.ObjectRequestHandler;
import com.torbetra.app.mvp.view.ReplyView;
import com.torbetra.common.base.presenter.BasePresenter;

/**
 * Config presenter.
 */
public class ConfigPresenter extends BasePresenter<ReplyView> {

    private ObjectRequestHandler model;

    public ConfigPresenter(ReplyView view) {
        super(view);
        model = new ObjectRequestHandler();
    }

    /**
     * Shows the progress and sends a request without parameters.
     */
    public void clear() {
        getView().showReplyProgress();
        model.request(getRequestQueue(), model.createResponseHandler(getView()), new String[0]);
    }
}
