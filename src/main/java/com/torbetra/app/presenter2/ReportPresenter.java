/*
 * loadSimilarApps hides the recommend progress on the RecommendView. It then sends the id and
 * reason, with no operation name, through an OtherLikeLoader whose callback is built for that
 * view.
 */
package com.torbetra.app.presenter2;

import com.torbetra.app.presenter.OtherLikeLoader;
import com.torbetra.app.mvp.view.RecommendView;
import com.torbetra.common.base.presenter.BasePresenter;

/**
 * Report presenter.
 */
public class ReportPresenter extends BasePresenter<RecommendView> {

    private OtherLikeLoader model;

    public ReportPresenter(RecommendView view) {
        super(view);
        model = new OtherLikeLoader();
    }

    /**
     * Report an item.
     */
    public void loadSimilarApps(String id, String reason) {
        getView().hideRecommendProgress();
        model.request(getRequestQueue(), model.createCallback(getView()),
            new String[]{id, reason});
    }
}
