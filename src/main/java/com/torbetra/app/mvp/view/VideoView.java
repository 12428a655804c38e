/*
 * Declares the callbacks used by InfoPresenter: videos arrive as a VideoGoodInfo and errors as a
 * message, and no progress calls are declared.
 */
package com.torbetra.app.mvp.view;

import android.content.Context;

import com.torbetra.app.common.bean.video.VideoGoodInfo;

/**
 * Video view interface.
 */
public interface VideoView {
    public Context getContext();

    public void showVideoError(String msg);

    public void showVideos(VideoGoodInfo videoGoodInfo);
}
