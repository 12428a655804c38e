/*
 * Declares callbacks for a profile screen that receives a UserDetail, using the same showMessage,
 * showProgress and hideProgress names that UserView declares.
 */
package com.torbetra.app.mvp.view;

import android.content.Context;

import com.torbetra.app.user.bean.UserDetail;

/**
 * Profile view interface.
 */
public interface ProfileView {
    public Context getContext();

    public void showMessage(String msg);

    public void showProgress();

    public void hideProgress();

    public void showProfile(UserDetail user);
}
