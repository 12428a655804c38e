/*
 * Declares callbacks for a follow screen that receives a WechatUserInfo through showFollowUser, an
 * error message, and progress show and hide calls.
 */
package com.torbetra.app.mvp.view;

import android.content.Context;

import com.torbetra.app.user.bean.WechatUserInfo;

/**
 * Follow view interface.
 */
public interface FollowView {
    public Context getContext();

    public void showFollowUser(WechatUserInfo userInfo);

    public void showFollowError(String msg);

    public void hideFollowProgress();

    public void showFollowProgress();
}
