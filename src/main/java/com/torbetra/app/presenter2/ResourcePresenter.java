/*
 * Loads one resource list page through a WeekListRequest built in the constructor.
 */
package com.torbetra.app.presenter2;

import com.torbetra.app.presenter.WeekListRequest;
import com.torbetra.app.mvp.view.ListView2;
import com.torbetra.common.base.presenter.BasePresenter;

/**
 * Resource list presenter.
 */
public class ResourcePresenter extends BasePresenter<ListView2> {

    private WeekListRequest model;

    public ResourcePresenter(ListView2 view) {
        super(view);
        model = new WeekListRequest();
    }

    /**
     * Load a resource list.
     */
    public void loadResource(int tag, String cid, String resid) {
        int _page;
        if (tag == 0) {
            getView().showLoadingStart();
        }
        // Tag 0 or 1 sends page "0" and any other tag sends "1"; only tag 0 shows the loading
        // indicator.
        if (tag == 0 || tag == 1) {
            _page = 0;
        } else {
            _page = 1;
        }
        // The array holds page, cid and resid in that order.
        model.request(getTag(), model.createWeekCallback(getView()),
                new String[]{String.valueOf(_page), cid, resid});
    }
}
