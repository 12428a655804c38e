/*
 * Public entry point for download actions. Most commands are forwarded to DownloadService with the
 * context saved by init, and queries are read straight from DownloadManager. init must run before
 * the other methods, because they pass that context on and download dereferences it. Apps flagged
 * as CPA are sent to their Play Store listing instead of being downloaded when an advertising ID
 * exists and the Play Store app is installed.
 */
package com.torbetra.market.download;

import android.content.Context;

import com.welvelor.android.appsupport.AppUtils;
import com.welvelor.android.appsupport.FileUtils;
import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.android.appsupport.ToastUtils;
import com.welvelor.android.device.AdvertisingIdManager;
import com.welvelor.android.net.ApiResponseHandler;
import com.welvelor.android.tool.db.SystemShared;
import com.feng.droid.tutv.R;
import com.torbetra.app.common.bean.ListAppBean;
import com.torbetra.app.request.TutuApi;

import java.util.List;

public class DownloadController {

    private static DownloadController instance;
    private Context context;
    final String playStorePackage = "com.android.vending";

    public static DownloadController getInstance() {
        if (instance == null) {
            synchronized (DownloadController.class) {
                instance = new DownloadController();
            }
        }

        return instance;
    }

    private DownloadController() {

    }

    /**
     * Only the first call takes effect; later calls keep the first context and do not start
     * DownloadService again.
     */
    public void init(Context context) {
        if (this.context == null) {
            this.context = context;
            DownloadService.start(context);
        }
    }

    public void download(ListAppBean app, boolean wifiOnly) {
        // All three conditions must hold for the Play Store route; if any fails, even a CPA app is
        // downloaded directly through DownloadService.
        if(app.isCpa() && !StringUtils.isEmpty(AdvertisingIdManager.getInstance().getAdvertisingId())
                && AppUtils.isInstalled(context, playStorePackage)) {
            if(!StringUtils.isEmpty(app.getCpaUrl())) {
                // The download is logged, the CPA URL is requested and the Play Store listing is
                // opened; no local task is created on this route.
                TutuApi.getInstance().logTopic("tutuapp_android_download_log", app.getAppId(), new ApiResponseHandler());
                TutuApi.getInstance().requestRawUrl(app.getCpaUrl(), new ApiResponseHandler());
                AppUtils.openInGooglePlay(context.getApplicationContext(), app.getPackageName());
            }else{
                ToastUtils.getInstance().showToast(context.getApplicationContext(), R.string.download_button_error);
            }
        }else {
            DownloadService.addDownload(context, app, wifiOnly);
        }
    }

    public void cancelTask(String downloadUrl) {
        DownloadService.stopDownload(context, downloadUrl);
    }

    public void updateWifiOnly(String downloadUrl, boolean wifiOnly) {
        DownloadService.resumeDownload(context, downloadUrl, wifiOnly);
    }

    public void startTask(String downloadUrl, boolean wifiOnly) {
        DownloadService.restartDownload(context, downloadUrl, wifiOnly);
    }

    /**
     * Uses the caller's context rather than the stored one, so it does not depend on init.
     */
    public void deleteTask(Context context, String downloadUrl) {
        DownloadService.removeDownload(context, downloadUrl);
    }

    public void pauseAll() {
        DownloadService.notifyWifiConnected(context);
    }

    public void resumeAll() {
        DownloadService.notifyWifiDisabled(context);
    }

    public DownloadTaskInfo findTask(String downloadUrl) {
        return DownloadManager.getInstance().findTask(downloadUrl);
    }

    public List<DownloadTaskInfo> getAllTasks() {
        // Returns DownloadManager's own list, not a copy, so changes made through it change the
        // manager's state.
        return DownloadManager.getInstance().tasks;
    }

    public List<DownloadTaskInfo> getActiveTasks() {
        return DownloadManager.getInstance().getActiveTasks();
    }

    public List<DownloadTaskInfo> getPendingTasks() {
        // Returns what DownloadManager.getCompletedTasks selects, in reverse list order.
        return DownloadManager.getInstance().getCompletedTasks();
    }
	
	public int getActiveTaskCount() {
		return DownloadManager.getInstance().countActiveTasks();
	}

    public boolean hasCompletedTask(String downloadUrl) {
        return DownloadManager.getInstance().hasFinishedTask(downloadUrl);
    }

    public boolean hasWaitingTask(String downloadUrl) {
        return DownloadManager.getInstance().hasWaitingTask(downloadUrl);
    }

    public void refreshUpdates() {
        DownloadManager.getInstance().refreshUpdateTasks(false);
    }

    public void stopAll() {
        DownloadService.stopAll(context);
    }

    public void deleteInstallFile(String packageName) {
        if(context ==null) return;
        // Runs only when the delete_install_file setting is 1, which is also its default. A task's
        // APK is deleted when the installed version code is at least the task's: with version 20
        // installed, files of tasks with 18 or 20 are deleted and one with 21 is kept.
        if (SystemShared.getValue(context, "delete_install_file", 1) == 1) {
            int version = AppUtils.getVersionCode(context, packageName);
            for (int i=0 ; i<getAllTasks().size();i++) {
                if(packageName.equals(getAllTasks().get(i).getPackageName())){
                    if(version >= getAllTasks().get(i).getVersionCode())
                        FileUtils.deleteFile(getAllTasks().get(i).getApkFilePath());
                }
            }
        }
    }

    public String findFilePath(String packageName){
        List<DownloadTaskInfo> tmpArr = getAllTasks();
        for(DownloadTaskInfo i: tmpArr){
            // A task with no package name is compared as the text "null" through String.valueOf.
            // The first match's app id is returned; null means no task has this package.
            if(StringUtils.isEqual(packageName, String.valueOf(i.getPackageName()))){
                return i.getAppId();
            }
        }
        return null;
    }
}
