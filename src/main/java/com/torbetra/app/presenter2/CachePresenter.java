package com.torbetra.app.presenter2;

import com.torbetra.app.presenter.DomainLoader;
import com.torbetra.app.mvp.view.FeedbackView;
import com.torbetra.common.base.presenter.BasePresenter;

/**
 * Cache presenter.
 */
public class CachePresenter extends BasePresenter<FeedbackView> {

    private DomainLoader model;

    public CachePresenter(FeedbackView view) {
        super(view);
        model = new DomainLoader();
    }

    /**
     * Shows the progress if a view is attached and sends a request without parameters.
     */
    public void clearLocal() {
        if (getView() != null) {
            getView().showFeedbackProgress();
        }
        model.request(getRequestQueue(), model.createCallback(getView()), new String[0]);
    }
}
