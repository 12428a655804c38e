/*
 * Loads account data through one CountryListHandler built in the constructor. Both loads call
 * hideAccountProgress, then send a request with getTag() and an empty argument array. They differ
 * only in the callback that the handler builds from the view.
 */
package com.torbetra.app.presenter2;

import com.torbetra.app.presenter.CountryListHandler;
import com.torbetra.app.mvp.view.AccountView;
import com.torbetra.common.base.presenter.BasePresenter;

/**
 * Account presenter.
 */
public class AccountPresenter2 extends BasePresenter<AccountView> {

    private CountryListHandler model;

    public AccountPresenter2(AccountView view) {
        super(view);
        model = new CountryListHandler();
    }

    /**
     * Load account info.
     */
    public void loadAccount() {
        getView().hideAccountProgress();
        model.request(getTag(), model.createFlagCallback(getView()), new String[0]);
    }

    /**
     * Load account orders.
     */
    public void loadOrders() {
        getView().hideAccountProgress();
        model.request(getTag(), model.createCountryCallback(getView()), new String[0]);
    }
}
