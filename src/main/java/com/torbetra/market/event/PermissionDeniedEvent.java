/*
 * Carries the failed DownloadTaskInfo, attached after construction through setTask, and stays null
 * until then.
 */
package com.torbetra.market.event;

import com.torbetra.market.download.DownloadTaskInfo;

/**
 * A download failed because the storage permission is missing.
 */
public class PermissionDeniedEvent {

    private DownloadTaskInfo task;

    public void setTask(DownloadTaskInfo task) {
        this.task = task;
    }
}
