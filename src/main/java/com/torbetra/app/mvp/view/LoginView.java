/*
 * Declares callbacks for a login screen: a HomePageData result, an error message, and progress
 * show and hide calls.
 */
package com.torbetra.app.mvp.view;

import android.content.Context;

import com.torbetra.app.model.HomePageData;

/**
 * Login view interface.
 */
public interface LoginView {
    public Context getContext();

    public void showLoginError(String msg);

    public void showLoginResult(HomePageData data);

    public void hideLoginProgress();

    public void showLoginProgress();
}
