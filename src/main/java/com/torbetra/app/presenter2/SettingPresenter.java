/*
 * toggleSetting sends a page string and the resource id through a RankingRequest, showing loading
 * only when mode is 0.
 */
package com.torbetra.app.presenter2;

import com.torbetra.app.presenter.RankingRequest;
import com.torbetra.app.mvp.view.ListView2;
import com.torbetra.common.base.presenter.BasePresenter;

/**
 * Setting presenter.
 */
public class SettingPresenter extends BasePresenter<ListView2> {

    private RankingRequest model;

    public SettingPresenter(ListView2 view) {
        super(view);
        model = new RankingRequest();
    }

    /**
     * Toggle a setting.
     */
    public void toggleSetting(String resourceId, int mode) {
        if (mode == 0) {
            getView().showLoadingStart();
        }
        String pageStr;
        if (mode == 0 || mode == 1) {
            // Mode 0 or 1 maps to "0" and any other mode to "1"; e.g. mode 3 sends {"1",
            // resourceId}.
            pageStr = "0";
        } else {
            pageStr = "1";
        }
        model.request(getRequestQueue(), model.createResponseHandler(getView()),
            new String[]{pageStr, resourceId});
    }
}
