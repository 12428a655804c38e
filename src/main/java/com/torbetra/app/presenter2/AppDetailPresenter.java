/*
 * Requests app detail through an AppDetailRequest built in the constructor, showing progress on
 * the view before each request.
 */
package com.torbetra.app.presenter2;

import com.torbetra.app.presenter.AppDetailRequest;
import com.torbetra.app.mvp.view.AppDetailView;
import com.torbetra.common.base.presenter.BasePresenter;

/**
 * App detail presenter.
 */
public class AppDetailPresenter extends BasePresenter<AppDetailView> {

    private AppDetailRequest model;

    public AppDetailPresenter(AppDetailView view) {
        super(view);
        model = new AppDetailRequest();
    }

    /**
     * Load app detail.
     */
    public void loadAppDetail(String groupid, String resid, String installsrc) {
        getView().showAppDetailProgress();
        // The array starts with the "app_detail" action name, followed by the three ids in
        // parameter order; a null id goes into the array as null.
        model.request(getTag(), model.newCallback(getView()),
                new String[]{"app_detail", groupid, resid, installsrc});
    }
}
