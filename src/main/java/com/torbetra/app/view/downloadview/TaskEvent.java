/*
 * Event posted on the default EventBus when a row's selection is toggled by click, carrying that
 * row's task.
 */
package com.torbetra.app.view.downloadview;

import com.torbetra.market.download.DownloadTaskInfo;

public class TaskEvent {

    public DownloadTaskInfo task;

    public TaskEvent(DownloadTaskInfo task) {
        this.task = task;
    }
}
