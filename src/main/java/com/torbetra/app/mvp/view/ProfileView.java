package com.torbetra.app.mvp.view;

import android.content.Context;

import com.torbetra.app.user.bean.UserDetail;

/**
 * Profile view interface.
 */
public interface ProfileView {
    public Context getContext();

    /**
     * There is no separate error callback here; every message goes through this one.
     */
    public void showProfileMessage(String msg);

    public void showProfileProgress();

    public void hideProfileProgress();

    public void showProfile(UserDetail user);
}
