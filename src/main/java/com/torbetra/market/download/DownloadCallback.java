/*
 * Receives download engine events and turns each one into a status write on DownloadManager, which
 * saves the task and broadcasts the change. onStart, onQueued, onPause, onProgress and onComplete
 * store statuses 1, 2, 3, 4 and 5. onError sorts failures into 18, 10, 11 or 7. Only tasks that
 * DownloadManager already knows by URL are changed; events for other URLs change nothing. onStart
 * also enforces the Wi-Fi-only flag: it cancels an autoStart task that is off Wi-Fi and parks it
 * in the waiting list.
 */
package com.torbetra.market.download;

import android.content.Context;

import com.welvelor.android.appsupport.NetworkUtil;
import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.android.net.ApiResponseHandler;
import com.torbetra.app.request.TutuApi;
import com.torbetra.downloader.DownloadConfig;
import com.torbetra.downloader.DownloadEngine;
import com.torbetra.downloader.DownloadTask;
import com.torbetra.downloader.core.error.DownloadException;
import com.torbetra.downloader.core.listener.DownloadListener;
import com.torbetra.market.event.PermissionDeniedEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * A single instance shared with the engine; DownloadManager.init attaches it through
 * DownloadEngine.setListener.
 */
class DownloadCallback extends DownloadListener {

    private static DownloadCallback instance;

    public static DownloadCallback getInstance() {
        if (instance == null) {
            synchronized (DownloadCallback.class) {
                instance = new DownloadCallback();
            }
        }
        return instance;
    }

    @Override
    public void onStart(DownloadTask task) {
        DownloadTaskInfo taskInfo = DownloadManager.getInstance().findTask(task.getUrl());
        if (taskInfo != null) {
            // An autoStart task may only run on Wi-Fi. With a known context and no Wi-Fi, the
            // download is stopped and a WaitWifiTask is stored for flushWaitingTasks to pick up
            // later. If no context can be found, the check is skipped and the download goes on.
            if (taskInfo.isAutoStart() && getContext() != null && !NetworkUtil.isWifiConnected(getContext())) {
                DownloadController.getInstance().cancelTask(taskInfo.getDownloadUrl());
                DownloadManager.getInstance().addWaitingTask(new WaitWifiTask(taskInfo.getTaskId(), taskInfo.getDownloadUrl()));
            } else {
                // Starting on Wi-Fi, or without the flag, clears any earlier waiting record for
                // this URL, so the dispatcher no longer reports the task as preparing.
                DownloadManager.getInstance().removeWaitingTasks(taskInfo.getDownloadUrl());
            }
        }
        // Runs in both branches, so a task cancelled just above still gets status 1 written here,
        // with createdTime reset to 0.
        DownloadManager.getInstance().updateTaskStatus(task.getUrl(), task.getFileName(), task.getFileLength(), task.getProgress(), 1, 0);
    }

    @Override
    public void onPause(DownloadTask task) {
        DownloadManager.getInstance().updateTaskStatus(task.getUrl(), task.getFileName(), task.getFileLength(), task.getProgress(), 3, 0);
    }

    @Override
    public void onQueued(DownloadTask task) {
        DownloadManager.getInstance().updateTaskStatus(task.getUrl(), task.getFileName(), task.getFileLength(), task.getProgress(), 2, 0);

    }

    @Override
    public void onProgress(DownloadTask task, float progress, long fileLength) {
        // The float progress argument is truncated and passed in the createdTime position, while
        // the stored progress comes from task.getProgress(); for example, 42.7 is stored as
        // createdTime 42.
        DownloadManager.getInstance().updateTaskStatus(task.getUrl(), task.getFileName(), task.getFileLength(), task.getProgress(), 4, (long) progress);

    }

    @Override
    public void onComplete(DownloadTask task) {
        DownloadManager.getInstance().updateTaskStatus(task.getUrl(), task.getFileName(), task.getFileLength(), task.getProgress(), 5, 0);
    }

    @Override
    public void onError(String url, DownloadTask task, DownloadException error) {
        // The lookup uses the url argument, not the task, so it does not depend on task. An
        // unknown URL makes the whole method do nothing, including the error report.
        DownloadTaskInfo taskInfo = DownloadManager.getInstance().findTask(url);
        String type = error.getErrorType();
        if (taskInfo != null) {
            String msg = error.getMessage();
            // Every error on a known task is reported to the server before it is classified.
            TutuApi.getInstance().logDownloadError(taskInfo.getAppId(), msg, new ApiResponseHandler());
            // The message text is checked first, so a permission failure gets status 18 and a
            // PermissionDeniedEvent whatever its error type.
            if (!StringUtils.isEmpty(msg) && msg.indexOf("EACCES (Permission denied)") != -1) {
                DownloadManager.getInstance().updateTaskStatus(url, taskInfo.buildFileName(), taskInfo.getFileLength(), taskInfo.getProgress(), 18, 0);
                PermissionDeniedEvent event = new PermissionDeniedEvent();
                event.setTask(taskInfo);
                EventBus.getDefault().post(event);
            } else if (DownloadException.ERROR_NETWORK.equals(type)) {
                // For statuses 7 and 10, updateTaskStatus keeps the stored length and progress.
                // For 11 and 18 it overwrites them with the same values read from taskInfo.
                DownloadManager.getInstance().updateTaskStatus(url, taskInfo.buildFileName(), taskInfo.getFileLength(), taskInfo.getProgress(), 10, 0);
            } else if (DownloadException.ERROR_FILE_MISSING.equals(type)) {
                DownloadManager.getInstance().updateTaskStatus(url, taskInfo.buildFileName(), taskInfo.getFileLength(), taskInfo.getProgress(), 11, 0);
            } else {
                DownloadManager.getInstance().updateTaskStatus(url, taskInfo.buildFileName(), taskInfo.getFileLength(), taskInfo.getProgress(), 7, 0);
            }
        }
    }

    /**
     * Returns the engine's context, or null before DownloadEngine.init has run or when the engine
     * has no config; onStart treats null as a reason to skip the Wi-Fi check.
     */
    private Context getContext() {
        DownloadConfig client = null;
        if (DownloadEngine.isInitialized()) {
            client = DownloadEngine.getConfig();
            if (client != null) {
                return client.getContext();
            }
        }
        return null;
    }
}
