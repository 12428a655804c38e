/*
 * Declares callbacks for a user info screen: the account holder is passed to showFragment, and
 * onUserEmpty takes no argument for the empty case.
 */
package com.torbetra.app.mvp.view;

import android.content.Context;

import com.torbetra.app.user.UserAccountHolder;

/**
 * User info view interface.
 */
public interface UserInfoView {
    public Context getContext();

    public void showUserInfoError(String msg);

    public void showFragment(UserAccountHolder accountHolder);

    public void hideProgress();

    public void showProgress();

    public void onUserEmpty();
}
