/*
 * Declares the callbacks an account screen implements so that AccountPresenter2 can control
 * progress, show errors and deliver the loaded account holder.
 */
package com.torbetra.app.mvp.view;

import android.content.Context;

import com.torbetra.app.user.UserAccountHolder;

/**
 * Account view interface.
 */
public interface AccountView {
    public Context getContext();

    public void showAccountError(String msg);

    public void showAccountProgress();

    public void hideAccountProgress();

    public void showAccount(UserAccountHolder info);

}
