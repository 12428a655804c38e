/*
 * Immutable holder of the app's ListAppBean, fixed at construction, so receivers read it back
 * through getAppInfo to know which app to download.
 */
package com.torbetra.market.event;

import com.torbetra.app.common.bean.ListAppBean;

/**
 * Asks the main screen to start an app's download once storage may be written.
 */
public class DownloadRequestEvent {

    private final ListAppBean appInfo;

    public DownloadRequestEvent(ListAppBean appInfo) {
        this.appInfo = appInfo;
    }

    public ListAppBean getAppInfo() {
        return appInfo;
    }
}
