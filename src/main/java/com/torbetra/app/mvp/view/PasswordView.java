/*
 * Declares callbacks for a password screen: a progress show with no hide, a no-argument success
 * notice, an error message and an InfoItemList result.
 */
package com.torbetra.app.mvp.view;

import android.content.Context;

import com.torbetra.app.model.InfoItemList;

/**
 * Password view interface.
 */
public interface PasswordView {
    public Context getContext();

    public void showPasswordError(String msg);

    public void showPasswordProgress();

    public void onPasswordSuccess();

    public void showPasswordResult(InfoItemList items);
}
