package com.torbetra.market.download;

@org.b.d.a.b_2(a = "tutumarket_wait_wifi_download")
public class WaitWifiTask {
    @org.b.d.a.a_2(a = "id", c = true)
    private long taskId;

    @org.b.d.a.a_2(a = "downloadUrl")
    private String downloadUrl;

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
