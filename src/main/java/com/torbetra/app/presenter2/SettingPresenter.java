package com.torbetra.app.presenter2;

import com.torbetra.app.presenter.RankingRequest;
import com.torbetra.app.mvp.view.BaseListView;
import com.torbetra.common.base.presenter.BasePresenter;

/**
 * Setting presenter.
 */
public class SettingPresenter extends BasePresenter<BaseListView> {

    private RankingRequest model;

    public SettingPresenter(BaseListView view) {
        super(view);
        model = new RankingRequest();
    }

    /**
     * Toggle a setting.
     */
    public void toggleSetting(String resourceId, int mode) {
        if (mode == 0) {
            getView().showListLoading();
        }
        String pageStr;
        if (mode == 0 || mode == 1) {
            pageStr = "0";
        } else {
            pageStr = "1";
        }
        model.request(getRequestQueue(), model.createResponseHandler(getView()),
            new String[]{pageStr, resourceId});
    }
}
