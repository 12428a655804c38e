/*
 * Holds one entry of a download list: an int type, a payload object, a string tag, an enabled flag
 * and a DownloadTaskInfo, all of which can be replaced after construction. The tag defaults to the
 * empty string rather than null. Enabled defaults to true except in the constructor that takes it
 * as an argument.
 */
package com.torbetra.market.download;

public class DownloadItem {

    private int type;

    /**
     * Typed as Object, so a reader has to cast it before use.
     */
    private Object payload;

    private String tag;

    private boolean enabled;

    private DownloadTaskInfo task;

    public DownloadItem(int type, Object payload, DownloadTaskInfo task) {
        this.type = type;
        this.payload = payload;
        this.task = task;
        // Empty rather than null, so getTag() returns a non-null string unless setTag passes null.
        this.tag = "";
        this.enabled = true;
    }

    public DownloadItem(int type, Object payload, String tag, DownloadTaskInfo task) {
        this.type = type;
        this.payload = payload;
        this.task = task;
        this.tag = tag;
        this.enabled = true;
    }

    public DownloadItem(int type, Object payload, DownloadTaskInfo task, boolean enabled) {
        this.type = type;
        this.payload = payload;
        this.task = task;
        this.tag = "";
        this.enabled = enabled;
    }


    public void setTask(DownloadTaskInfo task) {
        this.task = task;
    }

    public DownloadTaskInfo getTask() {
        return task;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setPayload(Object payload) {
        this.payload = payload;
    }

    public Object getPayload() {
        return payload;
    }
}
