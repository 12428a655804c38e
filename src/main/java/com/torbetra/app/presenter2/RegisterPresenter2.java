/*
 * Registers an account by email or by mobile through one RegisterHandler built in the constructor.
 * Both paths show progress first, then send a callback from createCallback with an array led by
 * the action name.
 */
package com.torbetra.app.presenter2;

import com.torbetra.app.presenter.RegisterHandler;
import com.torbetra.app.mvp.view.RegisterView;
import com.torbetra.common.base.presenter.BasePresenter;

/**
 * Registration presenter.
 */
public class RegisterPresenter2 extends BasePresenter<RegisterView> {

    private RegisterHandler model;

    public RegisterPresenter2(RegisterView view) {
        super(view);
        model = new RegisterHandler();
    }

    /**
     * Register by email.
     */
    public void registerByEmail(String email, String pwd, String nickname) {
        getView().showRegisterProgress();
        model.request(getTag(), model.createCallback(getView()),
                new String[]{"reg_email", email, pwd, nickname});
    }

    /**
     * Register by mobile.
     */
    public void registerByMobile(String phone, String verifyCode, String key, String pwd) {
        getView().showRegisterProgress();
        // The mobile array order is action, phone, verifyCode, key, pwd, matching the parameter
        // order.
        model.request(getTag(), model.createCallback(getView()),
                new String[]{"reg_mobile", phone, verifyCode, key, pwd});
    }
}
