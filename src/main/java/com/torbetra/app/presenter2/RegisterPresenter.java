/*
 * Sends registration by name, phone or email through one RegisterRequest, all using the same
 * response handler. Each method shows progress, then sends an array led by the operation name and
 * followed by its fields in parameter order.
 */
package com.torbetra.app.presenter2;

import com.torbetra.app.presenter.RegisterRequest;
import com.torbetra.app.mvp.view.UserInfoView;
import com.torbetra.common.base.presenter.BasePresenter;

/**
 * Register presenter for registration operations.
 */
public class RegisterPresenter extends BasePresenter<UserInfoView> {

    private RegisterRequest model;

    public RegisterPresenter(UserInfoView view) {
        super(view);
        model = new RegisterRequest();
    }

    /**
     * Register by username.
     */
    public void registerByName(String username, String password, String confirmPassword) {
        getView().showProgress();
        // Name registration carries both password fields; the phone and email variants send one
        // password and a referrer instead.
        model.request(getRequestQueue(), model.createResponseHandler(getView()),
            new String[]{"reg_name", username, password, confirmPassword});
    }

    /**
     * Register by phone.
     */
    public void registerByPhone(String phone, String password, String code, String referrer) {
        getView().showProgress();
        // Only the phone variant also sends a code, placed between password and referrer.
        model.request(getRequestQueue(), model.createResponseHandler(getView()),
            new String[]{"reg_phone", phone, password, code, referrer});
    }

    /**
     * Register by email.
     */
    public void registerByEmail(String email, String password, String referrer) {
        getView().showProgress();
        model.request(getRequestQueue(), model.createResponseHandler(getView()),
            new String[]{"reg_email", email, password, referrer});
    }
}
