/*
 * Loads special details for a SpecialView by sending the given special id as the sole array
 * element through an AppDetailSpecialLoader.
 */
package com.torbetra.app.presenter2;

import com.torbetra.app.presenter.AppDetailSpecialLoader;
import com.torbetra.app.mvp.view.SpecialView;
import com.torbetra.common.base.presenter.BasePresenter;

/**
 * Contact presenter for special detail loading.
 */
public class ContactPresenter extends BasePresenter<SpecialView> {

    private AppDetailSpecialLoader model;

    public ContactPresenter(SpecialView view) {
        super(view);
        model = new AppDetailSpecialLoader();
    }

    /**
     * Load special details.
     */
    public void loadSpecials(String specialId) {
        // No progress call is made on the view before this request; only the callback touches the
        // view.
        model.request(getRequestQueue(), model.createCallback(getView()),
            new String[]{specialId});
    }
}
