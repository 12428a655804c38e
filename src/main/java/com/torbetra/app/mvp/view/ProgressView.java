/*
 * Declares a generic progress screen with no data callback: only a message, an error message, and
 * progress show and hide.
 */
package com.torbetra.app.mvp.view;

import android.content.Context;

/**
 * Progress view interface.
 */
public interface ProgressView {
    public Context getContext();

    public void showMessage(String msg);

    public void showProgress();

    public void showProgressError(String msg);

    public void hideProgress();
}
