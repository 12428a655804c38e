/*
 * Implements UserInfoView so LoginPresenter can be driven without a screen. as() starts a login,
 * waits through the rule until showFragment hands back the account holder, then saves that account
 * as the current one. Any error callback fails the test at once with the message it was given.
 */
package com.torbetra.app.presenter2;

import android.content.Context;

import com.torbetra.app.mvp.view.UserInfoView;
import com.torbetra.app.user.AccountManager;
import com.torbetra.app.user.UserAccountHolder;
import com.torbetra.testing.StoreServerRule;

import org.robolectric.RuntimeEnvironment;

/** Logs a seed user in through LoginPresenter and keeps the account as the login screen does. */
public class SignIn implements UserInfoView {
    private UserAccountHolder holder;

    public static void as(StoreServerRule store, String name, String password) {
        SignIn view = new SignIn();
        new LoginPresenter(view).loginTutu(name, password);
        // Only showFragment sets holder, so this waits for the presenter's success callback.
        store.await(() -> view.holder != null);
        AccountManager.getInstance().saveAccount(view.holder.account, true);
    }

    public Context getContext() { return RuntimeEnvironment.getApplication(); }
    public void showUserInfoError(String msg) { throw new AssertionError(msg); }
    public void showFragment(UserAccountHolder holder) { this.holder = holder; }
    public void hideProgress() {}
    public void showProgress() {}
    public void onUserEmpty() {}
}
