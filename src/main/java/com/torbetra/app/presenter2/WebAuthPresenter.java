/*
 * authWeb shows follow progress on the FollowView. It then sends an operation name followed by the
 * id and code, in that order, through a UserAuthLoader whose callback is built for the same view.
 */
package com.torbetra.app.presenter2;

import com.torbetra.app.presenter.UserAuthLoader;
import com.torbetra.app.mvp.view.FollowView;
import com.torbetra.common.base.presenter.BasePresenter;

/**
 * Web auth presenter for web authorization.
 */
public class WebAuthPresenter extends BasePresenter<FollowView> {

    private UserAuthLoader model;

    public WebAuthPresenter(FollowView view) {
        super(view);
        model = new UserAuthLoader();
    }

    /**
     * Authorize web session.
     */
    public void authWeb(String id, String code) {
        getView().showFollowProgress();
        model.request(getRequestQueue(), model.createCallback(getView()),
            new String[]{"auth_tutu_web", id, code});
    }
}
