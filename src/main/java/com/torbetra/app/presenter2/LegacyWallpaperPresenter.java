/*
 * A deprecated presenter that loads a special topic's wallpapers through a WallpaperPicsRequest.
 * It passes the page string and the id to request as two separate arguments rather than inside an
 * array. Loading is shown only when mode is 0.
 */
package com.torbetra.app.presenter2;

import com.torbetra.app.presenter.WallpaperPicsRequest;
import com.torbetra.app.mvp.view.ListView2;
import com.torbetra.common.base.presenter.BasePresenter;

/**
 * Wallpaper presenter for special topics.
 */
@Deprecated
public class LegacyWallpaperPresenter extends BasePresenter<ListView2> {

    private WallpaperPicsRequest model;

    public LegacyWallpaperPresenter(ListView2 view) {
        super(view);
        model = new WallpaperPicsRequest();
        setDeprecated("WallpaperSpecialPresenter");
    }

    /**
     * Load wallpapers of a special topic.
     */
    public void setLegacyWallpaper(String id, int mode) {
        if (mode == 0) {
            getView().showLoadingStart();
        }
        String pageStr;
        // Mode 0 or 1 gives page "0", any other mode gives "1"; e.g. mode 2 passes "1".
        if (mode == 0 || mode == 1) {
            pageStr = "0";
        } else {
            pageStr = "1";
        }
        model.request(getRequestQueue(), model.newCallback(getView()),
            pageStr, id);
    }
}
