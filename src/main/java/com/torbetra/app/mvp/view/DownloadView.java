/*
 * Declares download screen callbacks. It declares no getContext, and a DownloadTaskInfo is passed
 * to both showDownloadTask and updateDownloadTask.
 */
package com.torbetra.app.mvp.view;

import com.torbetra.market.download.DownloadTaskInfo;

/**
 * Download view interface.
 */
public interface DownloadView {
    public void hideDownloadProgress();

    public void showDownloadError(String msg);

    public void showDownloadProgress();

    public void showDownloadTask(DownloadTaskInfo taskInfo);

    public void updateDownloadTask(DownloadTaskInfo taskInfo);
}
