/*
 * Turns account-edit actions from a ProfileView into requests on an AccountModifyHandler. Each
 * public method first calls showProgress on the view. It then passes the base class's request
 * queue, a callback built for the same view, and a String array whose first element names the
 * operation. The four info methods share one eight-slot array layout under "modify_account_info".
 * They differ only in which slots they fill, and the rest stay null.
 */
package com.torbetra.app.presenter2;

import com.torbetra.app.presenter.AccountModifyHandler;
import com.torbetra.app.mvp.view.ProfileView;
import com.torbetra.common.base.presenter.BasePresenter;

/**
 * Account presenter for account management operations.
 */
public class AccountPresenter extends BasePresenter<ProfileView> {

    /**
     * Created once in the constructor and reused for every request this presenter sends.
     */
    private AccountModifyHandler model;

    public AccountPresenter(ProfileView view) {
        super(view);
        model = new AccountModifyHandler();
    }

    /**
     * Modify account icon.
     */
    public void modifyIcon(String url) {
        getView().showProgress();
        model.request(getRequestQueue(), model.createCallback(getView()),
            new String[]{"modify_account_icon", url});
    }

    /**
     * Modify account info.
     */
    public void modifyInfo(String type, String value) {
        getView().showProgress();
        model.request(getRequestQueue(), model.createCallback(getView()),
            new String[]{"modify_account_info", type, value, null, null, null, null, null});
    }

    /**
     * Modify account info by type.
     */
    public void modifyInfoValue(String type, int value) {
        getView().showProgress();
        // The int is turned into its decimal string, e.g. 5 becomes "5", and goes into the fourth
        // slot, where modifyInfo leaves null and puts its value one slot earlier.
        model.request(getRequestQueue(), model.createCallback(getView()),
            new String[]{"modify_account_info", type, null, String.valueOf(value), null, null, null, null});
    }

    /**
     * Modify extra info.
     */
    public void modifyExtraInfo(String type, String value) {
        getView().showProgress();
        model.request(getRequestQueue(), model.createCallback(getView()),
            new String[]{"modify_account_info", type, null, null, null, null, null, value});
    }

    /**
     * Modify contact info.
     */
    public void modifyContactInfo(String type, String qq, String wechat, String contact) {
        getView().showProgress();
        model.request(getRequestQueue(), model.createCallback(getView()),
            new String[]{"modify_account_info", type, null, null, qq, wechat, contact, null});
    }
}
