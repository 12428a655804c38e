/*
 * Turns an app's install check and its download task into one callback on a StatusListener.
 * MarketCoreManager.checkApp is consulted first, then the task found by URL, then any Wi-Fi
 * waiting record, and finally the task's status code. Every path calls exactly one listener
 * method.
 */
package com.torbetra.market.download;

import com.welvelor.android.appsupport.StringUtils;
import com.torbetra.app.core.MarketCoreManager;

public class DownloadStatusDispatcher {


    public static void dispatchStatus(MarketCoreManager marketCoreManager, String packageName, String versionName, String apkSign, int versionCode, String downloadUrl, StatusListener statusListener) {
        // A result of 1 overrides any task state, and 2 turns a missing task or a status-6 task
        // into onFailed.
        int checkResult = marketCoreManager.checkApp(packageName, versionName, apkSign, versionCode);
        if (checkResult == 1) {
            statusListener.onStarted();
        } else {
            // Progress is a percentage from float division: 512 of 2048 bytes gives 25. A file
            // length of 0 gives NaN, which casts to 0, or infinity, which casts to
            // Integer.MAX_VALUE when progress is above 0.
            DownloadTaskInfo downloadTaskInfo = DownloadController.getInstance().findTask(downloadUrl);
            if (downloadTaskInfo == null) {
                if (checkResult == 2) {
                    // With no task, a check result of 2 gives onFailed with progress -1, and any
                    // other result gives onWaiting.
                    statusListener.onFailed(-1);
                } else {
                    statusListener.onWaiting();
                }
            } else {
                //任务进度
                int progress = (int) (((float) downloadTaskInfo.getProgress() / (float) downloadTaskInfo.getFileLength()) * 100F);
                //有等待任务，无线下载
                if (DownloadController.getInstance().hasWaitingTask(downloadUrl)) {
                    // A waiting Wi-Fi record takes priority over whatever status the task holds.
                    statusListener.onPreparing(progress);
                }
                else if (downloadTaskInfo.getStatus() == 6) {
                    if (checkResult == 2) {
                        statusListener.onFailed(progress);
                    } else {
                        statusListener.onStalled(progress);
                    }
                }
                else if (downloadTaskInfo.getStatus() == 2) {
                    statusListener.onDownloading(progress);
                }
                else if (downloadTaskInfo.getStatus() == 4) {
                    // Statuses 3 and 4 both go to onPaused, while status 2 goes to onDownloading.
                    statusListener.onPaused(progress);
                }
                else if (downloadTaskInfo.getStatus() == 5) {
                    // Status 5 with file type apk reports onCompleted; any other type, such as
                    // tpk, reports onInstallNeeded.
                    if (StringUtils.isEqual(downloadTaskInfo.getFileType(), "apk"))
                        statusListener.onCompleted();
                    else
                        statusListener.onInstallNeeded();
                }
                else if (downloadTaskInfo.getStatus() == 1) {
                    statusListener.onPendingProgress(progress);
                }
                else if (downloadTaskInfo.getStatus() == 7
                        || downloadTaskInfo.getStatus() == 10
                        || downloadTaskInfo.getStatus() == 11) {
                    statusListener.onUnavailable();
                }
                else if (downloadTaskInfo.getStatus() == 15
                        || downloadTaskInfo.getStatus() == 14
                        || downloadTaskInfo.getStatus() == 13) {
                    // These pass the unzip progress instead of the download percentage.
                    statusListener.onRestricted(downloadTaskInfo.getUnzipProgress());
                }
                else if (downloadTaskInfo.getStatus() == 16) {
                    statusListener.onDeleted();
                }
                else if (downloadTaskInfo.getStatus() == 17) {
                    statusListener.onCompleted();
                }
                else if (downloadTaskInfo.getStatus() == 3) {
                    statusListener.onPaused(progress);
                } else {
                    // Any status not listed, including 18 from a permission error, falls back to
                    // onWaiting.
                    statusListener.onWaiting();
                }

            }
        }
    }


    /**
     * Integer arguments are download percentages, except -1 from onFailed when there is no task
     * and the unzip progress passed to onRestricted.
     */
    public interface StatusListener {
		void onWaiting();

		void onDownloading(int progress);

		void onPaused(int progress);

		void onStalled(int progress);

		void onPendingProgress(int progress);

		void onPreparing(int progress);

        void onCompleted();

        void onUnavailable();

        void onRestricted(int progress);

        void onInstallNeeded();

        void onFailed(int progress);

        void onStarted();

        void onDeleted();

	}
}
