/*
 * setWallpaperMode passes the page string to a WallpaperListRequest as a single argument rather
 * than an array, showing loading only when mode is 0.
 */
package com.torbetra.app.presenter2;

import com.torbetra.app.presenter.WallpaperListRequest;
import com.torbetra.app.mvp.view.ListView2;
import com.torbetra.common.base.presenter.BasePresenter;

/**
 * Wallpaper presenter.
 */
public class WallpaperPresenter extends BasePresenter<ListView2> {

    private WallpaperListRequest model;

    public WallpaperPresenter(ListView2 view) {
        super(view);
        model = new WallpaperListRequest();
    }

    /**
     * Load wallpapers for the given mode.
     */
    public void setWallpaperMode(int mode) {
        if (mode == 0) {
            getView().showLoadingStart();
        }
        String pageStr;
        // Mode 0 or 1 gives page "0" and any other mode gives "1", so mode 2 passes "1".
        if (mode == 0 || mode == 1) {
            pageStr = "0";
        } else {
            pageStr = "1";
        }
        model.request(getRequestQueue(), model.newCallback(getView()),
            pageStr);
    }
}
