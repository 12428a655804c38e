/*
 * setTheme sends a one-element array holding only the page string through a
 * DownloadHistoryRequest, showing loading on the ListView2 only when mode is 0.
 */
package com.torbetra.app.presenter2;

import com.torbetra.app.presenter.DownloadHistoryRequest;
import com.torbetra.app.mvp.view.ListView2;
import com.torbetra.common.base.presenter.BasePresenter;

/**
 * Theme presenter.
 */
public class ThemePresenter extends BasePresenter<ListView2> {

    private DownloadHistoryRequest model;

    public ThemePresenter(ListView2 view) {
        super(view);
        model = new DownloadHistoryRequest();
    }

    /**
     * Load the list for the given mode.
     */
    public void setTheme(int mode) {
        if (mode == 0) {
            getView().showLoadingStart();
        }
        String pageStr;
        if (mode == 0 || mode == 1) {
            // Modes 0 and 1 map to "0" and all others to "1"; mode 7, for example, sends {"1"}.
            pageStr = "0";
        } else {
            pageStr = "1";
        }
        model.request(getRequestQueue(), model.createCallback(getView()),
            new String[]{pageStr});
    }
}
