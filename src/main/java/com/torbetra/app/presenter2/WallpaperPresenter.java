package com.torbetra.app.presenter2;

import com.torbetra.app.presenter.WallpaperListRequest;
import com.torbetra.app.mvp.view.BaseListView;
import com.torbetra.common.base.presenter.BasePresenter;

/**
 * Wallpaper presenter.
 */
public class WallpaperPresenter extends BasePresenter<BaseListView> {

    private WallpaperListRequest model;

    public WallpaperPresenter(BaseListView view) {
        super(view);
        model = new WallpaperListRequest();
    }

    /**
     * Load wallpapers for the given mode.
     */
    public void setWallpaperMode(int mode) {
        if (mode == 0) {
            getView().showListLoading();
        }
        String pageStr;
        if (mode == 0 || mode == 1) {
            pageStr = "0";
        } else {
            pageStr = "1";
        }
        model.request(getRequestContext(), model.newCallback(getView()),
            pageStr);
    }
}
