/*
 * Turns a tap on a download button into one action, chosen in a fixed order: first whether
 * core.checkApp reports the app as launchable, then whether DownloadController has a task for the
 * URL, then whether that task is waiting, then the task's status code. The first matching branch
 * wins, so reordering the checks changes which action a status gets.
 */
package com.torbetra.app.view.downloadview;

import android.content.Context;
import android.view.View;

import com.welvelor.android.appsupport.AppUtils;
import com.welvelor.android.appsupport.FileUtils;
import com.welvelor.android.appsupport.NetworkUtil;
import com.welvelor.android.appsupport.StringUtils;
import com.torbetra.app.common.bean.ListAppBean;
import com.torbetra.app.core.MarketCoreManager;
import com.torbetra.market.activity.TutuDialogActivity;
import com.torbetra.market.download.DownloadController;
import com.torbetra.market.download.DownloadTaskInfo;
import com.torbetra.market.download.manager.DownloadTaskManager;

/**
 * A tap on a download button, by the app's state and its download task: open it, download it
 * (asking first when not on Wi-Fi), pause, resume, install or unpack it.
 */
public class DetailClickListener implements View.OnClickListener {

    private Context context;
    private MarketCoreManager core;
    private ListAppBean app;
    private String downloadUrl;

    public DetailClickListener(Context context, MarketCoreManager core, ListAppBean app) {
        // Delegates first, then stores the bean, which takes precedence over any bean rebuilt from
        // the task in onClick.
        this(context, core, app.getDownloadUrl());
        this.app = app;
    }

    public DetailClickListener(Context context, MarketCoreManager core, String downloadUrl) {
        this.context = context;
        this.core = core;
        this.downloadUrl = downloadUrl;
    }

    @Override
    public void onClick(View v) {
        DownloadController controller = DownloadController.getInstance();
        DownloadTaskInfo task = controller.findTask(downloadUrl);
        // Uses the bean given at construction, else one rebuilt from the task; with neither, the
        // tap does nothing.
        ListAppBean app = this.app != null ? this.app : task != null ? task.toListAppBean() : null;
        if (app == null) {
            return;
        }
        boolean wifi = NetworkUtil.isWifiConnected(context);
        // A result of 1 from checkApp opens the installed app; any other result falls through to
        // the download branches.
        if (core.checkApp(app.getPackageName(), app.getOfficialSignatureMd5(), app.getAppSignatureMd5(), app.getVersionCode()) == 1) {
            AppUtils.launchApp(context, app.getPackageName());
        } else if (task == null) {
            if (wifi) {
                // No task yet: on Wi-Fi the download starts at once with true as its flag; off
                // Wi-Fi a dialog is shown instead.
                controller.download(app, true);
            } else {
                TutuDialogActivity.showAddDialog(context, app);
            }
        } else if (controller.hasWaitingTask(downloadUrl)) {
            TutuDialogActivity.showResumeDialog(context, downloadUrl);
        } else if (task.getStatus() >= 1 && task.getStatus() <= 4) {
            controller.cancelTask(downloadUrl);
        } else if (task.getStatus() == 16 || (task.getStatus() == 5 && StringUtils.isEqual("tpk", task.getFileType()))) {
            DownloadTaskManager.getInstance().addTask(task);
        } else if (task.getStatus() == 5 || task.getStatus() == 17) {
            install(task);
        } else if (task.getStatus() < 13 || task.getStatus() > 15) {
            if (wifi) {
                controller.updateWifiOnly(downloadUrl, true);
            } else {
                TutuDialogActivity.showResumeDialog(context, downloadUrl);
            }
        }
    }

    /**
     * A missing file offers a restart; an existing file installs only when AppUtils reports the
     * signature as matching, else the uninstall dialog for that package is shown.
     */
    private void install(DownloadTaskInfo task) {
        if (!FileUtils.exists(task.getApkFilePath())) {
            TutuDialogActivity.showRestartDialog(context, downloadUrl);
        } else if (AppUtils.isSignatureMatch(context, task.getPackageName(), task.getAppSign())) {
            AppUtils.installApk(context, task.getApkFilePath());
        } else {
            TutuDialogActivity.showSignUninstallDialog(context, task.getPackageName());
        }
    }
}
