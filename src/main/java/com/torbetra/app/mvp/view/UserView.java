/*
 * Declares the callbacks driven by UserPresenter, which calls showProgress before each request;
 * user data arrives as a UserDetail.
 */
package com.torbetra.app.mvp.view;

import android.content.Context;

import com.torbetra.app.user.bean.UserDetail;

/**
 * User view interface.
 */
public interface UserView {
    public Context getContext();

    public void showMessage(String msg);

    public void showProgress();

    public void hideProgress();

    public void showUser(UserDetail user);
}
