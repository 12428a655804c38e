/*
 * setStatus sends a one-element array holding only the page string through a SpecialListLoader,
 * showing loading on the ListView2 only when mode is 0.
 */
package com.torbetra.app.presenter2;

import com.torbetra.app.presenter.SpecialListLoader;
import com.torbetra.app.mvp.view.ListView2;
import com.torbetra.common.base.presenter.BasePresenter;

/**
 * Status presenter.
 */
public class StatusPresenter extends BasePresenter<ListView2> {

    private SpecialListLoader model;

    public StatusPresenter(ListView2 view) {
        super(view);
        model = new SpecialListLoader();
    }

    /**
     * Load the list for the given mode.
     */
    public void setStatus(int mode) {
        if (mode == 0) {
            getView().showLoadingStart();
        }
        String pageStr;
        if (mode == 0 || mode == 1) {
            // Mode 0 or 1 gives page "0", any other mode gives "1"; e.g. mode 2 sends {"1"}.
            pageStr = "0";
        } else {
            pageStr = "1";
        }
        model.request(getRequestQueue(), model.createCallback(getView()),
            new String[]{pageStr});
    }
}
