/*
 * Sends login and logout requests for a UserInfoView through one AccountRequest. Each method shows
 * progress, then sends an array whose first element names the operation, followed by the caller's
 * fields in parameter order. Both logins share the login callback, and logout has its own
 * callback.
 */
package com.torbetra.app.presenter2;

import com.torbetra.app.presenter.AccountRequest;
import com.torbetra.app.mvp.view.UserInfoView;
import com.torbetra.common.base.presenter.BasePresenter;

/**
 * Login presenter for login/logout operations.
 */
public class LoginPresenter extends BasePresenter<UserInfoView> {

    private AccountRequest model;

    public LoginPresenter(UserInfoView view) {
        super(view);
        model = new AccountRequest();
    }

    /**
     * Login with account credentials.
     */
    public void loginTutu(String username, String password) {
        getView().showProgress();
        model.request(getRequestQueue(), model.newLoginCallback(getView()),
            new String[]{"login_tutu_account", username, password});
    }

    /**
     * Login with multiple account fields.
     */
    public void loginMultiple(String field1, String field2) {
        getView().showProgress();
        model.request(getRequestQueue(), model.newLoginCallback(getView()),
            new String[]{"login_multiple_account", field1, field2});
    }

    /**
     * Logout from account.
     */
    public void logout(String prompt) {
        getView().showProgress();
        // The prompt string is forwarded as the only field after the operation name.
        model.request(getRequestQueue(), model.newLogoutCallback(getView()),
            new String[]{"logout", prompt});
    }
}
