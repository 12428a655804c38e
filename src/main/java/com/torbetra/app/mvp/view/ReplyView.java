/*
 * Declares callbacks for a reply screen: replies arrive as a SocialLinks value and errors as a
 * message, with progress show and hide calls.
 */
package com.torbetra.app.mvp.view;

import android.content.Context;

import com.torbetra.app.common.bean.SocialLinks;

/**
 * Reply view interface.
 */
public interface ReplyView {
    public Context getContext();

    public void showReplies(SocialLinks socialLinks);

    public void showReplyError(String msg);

    public void showReplyProgress();

    public void hideReplyProgress();
}
