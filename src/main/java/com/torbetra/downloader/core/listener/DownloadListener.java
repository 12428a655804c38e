/*
 * Receives engine events on the main thread, after each one has been checked against the task's
 * current run. Every method is empty.
 */
package com.torbetra.downloader.core.listener;

import com.torbetra.downloader.DownloadTask;
import com.torbetra.downloader.core.error.DownloadException;

/**
 * Download callbacks, all on the main thread. Override the ones you need.
 */
public abstract class DownloadListener {

    public void onQueued(DownloadTask task) {
    }

    public void onStart(DownloadTask task) {
    }

    /** speed in bytes per second, remainTime in seconds. */
    public void onProgress(DownloadTask task, float speed, long remainTime) {
    }

    public void onPause(DownloadTask task) {
    }

    public void onComplete(DownloadTask task) {
    }

    /**
     * Also called for runtime errors, which arrive wrapped as ERROR_UNKNOWN.
     */
    public void onError(String url, DownloadTask task, DownloadException e) {
    }
}
