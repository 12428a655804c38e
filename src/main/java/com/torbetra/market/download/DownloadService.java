/*
 * Runs download commands in a started service. Each static helper wraps one action and its extras
 * in an intent and starts the service, and onStartCommand() passes that action on to the shared
 * DownloadManager singleton. onCreate() sets up the network client and both manager singletons and
 * recovers stored tasks. On Android 8.0 and later, onCreate() also puts the service in the
 * foreground, which the helpers' startForegroundService calls require. Binding returns null, so
 * intents are the only way in. Task ids travel as strings, and the wifi-only flag defaults to true
 * when its extra is missing.
 */
package com.torbetra.market.download;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.android.net.core.NetClient;
import com.torbetra.app.common.bean.ListAppBean;
import com.torbetra.market.notify.NotificationHelper;

public class DownloadService extends Service {

    /**
     * Key for the task id that the stop, resume and remove actions all read.
     */
    private static final String EXTRA_REMOVE_DOWNLOAD_TAG  = "extra_remove_download_tag";

    /**
     * Read only by the restart action.
     */
    private static final String EXTRA_RESTART_DOWNLOAD_TAG = "extra_restart_download_tag";

    private static final String EXTRA_DOWN_APP_INFO = "extra_down_app_info";

    /**
     * Read with a default of true, so an intent without this extra passes true to the manager.
     */
    private static final String EXTRA_DOWNLOAD_WIFI = "extra_download_wifi";

    public static final String ACTION_OPEN_DOWNLOAD_FINISH = "com.torbetra.market.android.ACTION_OPEN_DOWNLOAD_FINISH";

    public static final String ACTION_OPEN_DOWNLOAD_MANAGER = "com.torbetra.market.android.ACTION_OPEN_DOWNLOAD_MANAGER";

    public static final String EXTRA_TUTU_UPDATE = "extra_tutu_update";

    public static final String ACTION_TUTU_UPDATE = "com.torbetra.market.android.ACTION_TUTU_UPDATE";

    /**
     * 添加新的下载任务
     */
    private static final String ACTION_ADD_DOWNLOAD   = "com.torbetra.market.android.ACTION_ADD_DOWNLOAD";

    private static final String ACTION_REMOVE_DOWNLOAD= "com.torbetra.market.android.ACTION_REMOVE_DOWNLOAD";

    /**
     * 通知wifi连接成功
     */
    private static final String ACTION_REMOVE_WIFI_CONNECT="com.torbetra.market.android.ACTION_REMOVE_WIFI_CONNECT";

    /**
     * 通知wifi失效
     */
    private static final String ACTION_REMOVE_WIFI_DISABLE="com.torbetra.market.android.ACTION_REMOVE_WIFI_DISABLE";

    private static final String ACTION_REMOVE_ALL_FINISH_DOWNLOAD = "com.torbetra.market.android.ACTION_REMOVE_ALL_FINISH_DOWNLOAD";

    /**
     * 停止下载
     */
    private static final String ACTION_STOP_DOWNLOAD  = "com.torbetra.market.android.ACTION_STOP_DOWNLOAD";

    private static final String ACTION_RESUME_DOWNLOAD= "com.torbetra.market.android.ACTION_RESUME_DOWNLOAD";

    private static final String ACTION_RESTART_DOWNLOAD="com.torbetra.market.android.ACTION_RESTART_DOWNLOAD";

    private static final String ACTION_STOP_ALL = "com.torbetra.market.android.ACTION_STOP_ALL";


    /**
     * Set in onCreate(), which Android always runs before the first onStartCommand().
     */
    private DownloadManager downloadManager;


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        NetClient.getInstance().init(getApplicationContext(), "https://api.appstore.example");

        downloadManager = DownloadManager.getInstance();
        // init() receives the application context before recoverTasks() runs, and the second
        // manager is initialised in between.
        downloadManager.init(getApplicationContext());

        com.torbetra.market.download.manager.DownloadTaskManager.getInstance().init(getApplicationContext());

        downloadManager.recoverTasks();

        // SDK_INT above 25 means Android 8.0 (API 26) and later. There, a service started with
        // startForegroundService must call startForeground soon or the system stops it; 1 is this
        // service's notification id.
        if(Build.VERSION.SDK_INT > 25) {
            startForeground(1, NotificationHelper.getInstance().buildServiceNotification(getApplicationContext()));
        }

    }


    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {

        // A null intent arrives when the system restarts the service under the default sticky
        // return value. An intent without an action, such as one from start(), only makes sure the
        // service is running.
        if(intent == null || StringUtils.isEmpty(intent.getAction())) {
            return super.onStartCommand(intent, flags, startId);
        }

        String action = intent.getAction();

        // Exactly one branch runs for each intent; an unknown action matches none of them and does
        // nothing.
        if(StringUtils.equals(action, ACTION_ADD_DOWNLOAD)) {
            // A missing bean gives null, which addDownload() skips.
            ListAppBean appInfo = intent.getParcelableExtra(EXTRA_DOWN_APP_INFO);
            boolean wifiOnly = intent.getBooleanExtra(EXTRA_DOWNLOAD_WIFI, true);

            addDownload(appInfo, wifiOnly);


        }else if(StringUtils.equals(action, ACTION_STOP_DOWNLOAD)) {

            String taskId = intent.getStringExtra(EXTRA_REMOVE_DOWNLOAD_TAG);

            // Here and in the branches below, an empty or missing id is dropped before it reaches
            // the manager.
            if (!StringUtils.isEmpty(taskId)) {
                stopDownload(taskId);
            }

        }else if(StringUtils.equals(action, ACTION_RESUME_DOWNLOAD)) {

            String taskId  = intent.getStringExtra(EXTRA_REMOVE_DOWNLOAD_TAG);
            boolean wifiOnly = intent.getBooleanExtra(EXTRA_DOWNLOAD_WIFI, true);

            if (!StringUtils.isEmpty(taskId)) {
                resumeDownload(taskId, wifiOnly);
            }


        }else if(StringUtils.equals(action, ACTION_REMOVE_DOWNLOAD)) {
            String tag = intent.getStringExtra(EXTRA_REMOVE_DOWNLOAD_TAG);

            if (!StringUtils.isEmpty(tag)) {
                removeDownload(tag);
            }

        }else if(StringUtils.equals(action, ACTION_REMOVE_WIFI_CONNECT)) {
            // The wifi-connected action flushes waiting tasks, while the wifi-disabled action
            // restarts pending ones.
            downloadManager.flushWaitingTasks();
        }else if(StringUtils.equals(action, ACTION_REMOVE_WIFI_DISABLE)) {
            downloadManager.restartPendingTasks();
        }else if(StringUtils.equals(action, ACTION_RESTART_DOWNLOAD)) {

            String tag = intent.getStringExtra(EXTRA_RESTART_DOWNLOAD_TAG);
            boolean wifiOnly = intent.getBooleanExtra(EXTRA_DOWNLOAD_WIFI, true);

            if (!StringUtils.isEmpty(tag)) {
                downloadManager.resumeTask(tag, wifiOnly);
            }
        }else if(StringUtils.equals(action, ACTION_STOP_ALL)) {

            if(downloadManager != null) {
                // Stop-all makes the same recoverTasks() call that onCreate() and onDestroy()
                // make.
                downloadManager.recoverTasks();
            }
        }


        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Public entry used by the add branch; a null bean is ignored instead of being passed to the
     * manager.
     */
    public void addDownload(ListAppBean appBean, boolean wifiOnly) {

        if(appBean != null) {
            downloadManager.addTask(appBean, wifiOnly);
        }

    }

    private void stopDownload(final String tag) {
        downloadManager.stopTask(tag);
    }

    private void resumeDownload(final String tag, boolean wifiOnly) {
        // Resume only records the new wifi-only choice for the task through setWifiOnly, while
        // restart calls resumeTask.
        downloadManager.setWifiOnly(tag, wifiOnly);
    }

    private void removeDownload(String tag) {
        downloadManager.removeTask(tag);
    }

    /**
     * Sends no action, so a first call runs onCreate(), and every call returns early from
     * onStartCommand().
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, DownloadService.class);
        if(Build.VERSION.SDK_INT > 25) {
            context.startForegroundService(intent);
        }else {
            context.startService(intent);
        }
    }



    /**
     * This and each helper below repeat the API 26 check, so the start call matches the
     * startForeground done in onCreate(); the protected ones can be reached only from this package
     * or subclasses.
     */
    protected static void addDownload(Context context, ListAppBean appInfo, boolean wifiOnly) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction(ACTION_ADD_DOWNLOAD);
        intent.putExtra(EXTRA_DOWNLOAD_WIFI, wifiOnly);
        intent.putExtra(EXTRA_DOWN_APP_INFO, appInfo);
        if(Build.VERSION.SDK_INT > 25) {
            context.startForegroundService(intent);
        }else {
            context.startService(intent);
        }
    }

    protected static void stopDownload(Context context, String tag) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction(ACTION_STOP_DOWNLOAD);
        intent.putExtra(EXTRA_REMOVE_DOWNLOAD_TAG, tag);
        if(Build.VERSION.SDK_INT > 25) {
            context.startForegroundService(intent);
        }else {
            context.startService(intent);
        }
    }

    protected static void stopAll(Context context) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction(ACTION_STOP_ALL);
        if(Build.VERSION.SDK_INT > 25) {
            context.startForegroundService(intent);
        }else {
            context.startService(intent);
        }
    }

    /**
     * Restart uses its own tag key, unlike stop, resume and remove, which share one.
     */
    public static void restartDownload(Context context, String tag, boolean wifiOnly) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction(ACTION_RESTART_DOWNLOAD);
        intent.putExtra(EXTRA_DOWNLOAD_WIFI, wifiOnly);
        intent.putExtra(EXTRA_RESTART_DOWNLOAD_TAG, tag);
        if(Build.VERSION.SDK_INT > 25) {
            context.startForegroundService(intent);
        }else {
            context.startService(intent);
        }

    }


    public static void resumeDownload(Context context, String tag, boolean wifiOnly) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction(ACTION_RESUME_DOWNLOAD);
        intent.putExtra(EXTRA_DOWNLOAD_WIFI, wifiOnly);
        intent.putExtra(EXTRA_REMOVE_DOWNLOAD_TAG, tag);

        if(Build.VERSION.SDK_INT > 25) {
            context.startForegroundService(intent);
        }else {
            context.startService(intent);
        }

    }

    public static void removeDownload(Context context, String tag) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction(ACTION_REMOVE_DOWNLOAD);
        intent.putExtra(EXTRA_REMOVE_DOWNLOAD_TAG, tag);
        if(Build.VERSION.SDK_INT > 25) {
            context.startForegroundService(intent);
        }else {
            context.startService(intent);
        }

    }

    public static void notifyWifiConnected(Context context) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction(ACTION_REMOVE_WIFI_CONNECT);
        if(Build.VERSION.SDK_INT > 25) {
            context.startForegroundService(intent);
        }else {
            context.startService(intent);
        }
    }

    public static void notifyWifiDisabled(Context context) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction(ACTION_REMOVE_WIFI_DISABLE);
        if(Build.VERSION.SDK_INT > 25) {
            context.startForegroundService(intent);
        }else {
            context.startService(intent);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if(downloadManager != null) {
            // Tasks are recovered once more when the service is destroyed, if onCreate() got as
            // far as creating the manager.
            downloadManager.recoverTasks();

        }
    }
}
