/*
 * Callbacks a DownloadActionBar makes for its three actions; each passes the bar that raised it.
 */
package com.torbetra.app.view.downloadview;

/**
 * The download list bar's actions: edit mode on or off, select all, delete the selection.
 */
public interface DownloadActionListener {

    void onSelectModeChanged(DownloadActionBar actionBar);

    void onSelectAllClicked(DownloadActionBar actionBar);

    void onDeleteSelectedClicked(DownloadActionBar actionBar);
}
