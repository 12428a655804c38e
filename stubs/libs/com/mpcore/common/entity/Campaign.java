// Stand-in for the mpcore offer SDK (ad services are not rebuilt): one offer.
package com.mpcore.common.entity;

public class Campaign {
    private String id;
    private String title;
    private String packageName;
    private String iconUrl;
    private String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** Download tracking is not sent here. */
    public void setDownloadStartTracking(String tracking) {
    }

    public void setDownloadFinishTracking(String tracking) {
    }

    public void setDownloadInstallTracking(String tracking) {
    }
}
