/*
 * Identifies the missing download by its URL, the one value passed to the constructor and kept.
 */
package com.torbetra.market.event;

/**
 * A finished download's APK is gone, so it can't be installed.
 */
public class InstallFileMissingEvent {

    private String downloadUrl;

    public InstallFileMissingEvent(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
