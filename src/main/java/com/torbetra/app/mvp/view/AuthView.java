/*
 * Declares the callbacks an auth screen implements to receive a HomePageData result, an error
 * message or a progress hide.
 */
package com.torbetra.app.mvp.view;

import android.content.Context;

import com.torbetra.app.model.HomePageData;

/**
 * Auth view interface.
 */
public interface AuthView {
    public Context getContext();

    public void showAuthError(String msg);

    public void showAuthResult(HomePageData data);

    public void hideAuthProgress();
}
