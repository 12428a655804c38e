/*
 * changePassword shows progress on the ProgressView. It then sends the old and new password, in
 * that order and with no operation name, through an InfoLoader whose callback is built for the
 * same view.
 */
package com.torbetra.app.presenter2;

import com.torbetra.app.presenter.InfoLoader;
import com.torbetra.app.mvp.view.ProgressView;
import com.torbetra.common.base.presenter.BasePresenter;

/**
 * Password presenter for password change operations.
 */
public class PasswordPresenter extends BasePresenter<ProgressView> {

    private InfoLoader model;

    public PasswordPresenter(ProgressView view) {
        super(view);
        model = new InfoLoader();
    }

    /**
     * Change password.
     */
    public void changePassword(String oldPassword, String newPassword) {
        getView().showProgress();
        model.request(getRequestQueue(), model.createCallback(getView()),
            new String[]{oldPassword, newPassword});
    }
}
