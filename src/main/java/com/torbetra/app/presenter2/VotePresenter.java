/*
 * vote sends the page string, resource id and direction through a PagedRequest, calling
 * onPasswordSuccess on the PasswordView only when mode is 0.
 */
package com.torbetra.app.presenter2;

import com.torbetra.app.presenter.PagedRequest;
import com.torbetra.app.mvp.view.PasswordView;
import com.torbetra.common.base.presenter.BasePresenter;

/**
 * Vote presenter.
 */
public class VotePresenter extends BasePresenter<PasswordView> {

    private PagedRequest model;

    public VotePresenter(PasswordView view) {
        super(view);
        model = new PagedRequest();
    }

    /**
     * Vote on an item.
     */
    public void vote(String resourceId, String direction, int mode) {
        if (mode == 0) {
            getView().onPasswordSuccess();
        }
        String pageStr;
        // Modes 0 and 1 give page "0", any other mode gives "1"; e.g. mode 2 sends {"1",
        // resourceId, direction}.
        if (mode == 0 || mode == 1) {
            pageStr = "0";
        } else {
            pageStr = "1";
        }
        model.request(getRequestQueue(), model.createResponseHandler(getView()),
            new String[]{pageStr, resourceId, direction});
    }
}
