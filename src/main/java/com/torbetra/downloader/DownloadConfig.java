/*
 * Settings are built only through Builder and read through getters. Defaults are 3 tasks at once,
 * 2 retries and a timeout of 15000, and there is no download directory unless one is set. build()
 * returns the builder's own instance, so setter calls made after build() change that config too.
 */
package com.torbetra.downloader;

import android.content.Context;

/**
 * Settings of the download engine: where files go, how many run at once, retries and timeout.
 */
public class DownloadConfig {

    private Context context;
    private String downloadDir;
    private int maxTaskCount = 3;
    private int retryCount = 2;
    private int timeout = 15000;

    private DownloadConfig() {
    }

    public Context getContext() {
        return context;
    }

    public String getDownloadDir() {
        return downloadDir;
    }

    public int getMaxTaskCount() {
        return maxTaskCount;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getTimeout() {
        return timeout;
    }

    public static class Builder {

        private DownloadConfig config = new DownloadConfig();

        public Builder(Context context) {
            // Prefers the application context so the config never keeps an Activity; falls back to
            // the given context when that is null.
            config.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder setDownloadDir(String downloadDir) {
            config.downloadDir = downloadDir;
            return this;
        }

        public Builder setMaxTaskCount(int maxTaskCount) {
            config.maxTaskCount = maxTaskCount;
            return this;
        }

        public Builder setRetryCount(int retryCount) {
            config.retryCount = retryCount;
            return this;
        }

        public Builder setTimeout(int timeout) {
            config.timeout = timeout;
            return this;
        }

        public DownloadConfig build() {
            // Returns the same object on every call rather than a copy.
            return config;
        }
    }
}
