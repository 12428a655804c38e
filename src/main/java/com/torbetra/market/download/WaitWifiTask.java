/*
 * Database row for a download held until Wi-Fi, stored in its own table by DownloadManager and
 * kept in step with its waitingTasks list.
 */
package com.torbetra.market.download;

@org.xutils.db.annotation.Table(name = "tutumarket_wait_wifi_download")
public class WaitWifiTask {
    /**
     * Filled with the DownloadTaskInfo task id, which serves as the primary key.
     */
    @org.xutils.db.annotation.Column(name = "id", isId = true)
    private long taskId;

    @org.xutils.db.annotation.Column(name = "downloadUrl")
    private String downloadUrl;

    /**
     * xUtils creates entities through a no-argument constructor.
     */
    public WaitWifiTask(){

    }

    public WaitWifiTask(long taskId, String downloadUrl) {
        this.taskId = taskId;
        this.downloadUrl = downloadUrl;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public long getTaskId() {
        return taskId;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
