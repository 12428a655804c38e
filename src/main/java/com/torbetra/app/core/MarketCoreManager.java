/*
 * Keeps an AppListCache of installed packages, fills it on one shared background HandlerThread and
 * tells registered listeners the result. startScan replaces a pending scan with a new
 * PackageScanTask; the first completed scan marks the manager initialized, and later scans only
 * resend the cached system list. List results reach listeners through an IdleTaskQueue on the
 * thread that built the manager, while package added or removed broadcasts update the cache and
 * notify listeners on the broadcast thread. The static lock guards the cache and the listener
 * list.
 */
package com.torbetra.app.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;

import com.welvelor.android.activity.base.Callbacks;
import com.torbetra.app.TutuApplication;
import com.torbetra.app.common.bean.InstalledAppItem;
import com.torbetra.market.download.DownloadController;
import com.torbetra.market.sevrec.TutuMarketReceiver;

import java.util.ArrayList;
import java.util.List;

public class MarketCoreManager implements Callbacks, TutuMarketReceiver.PackageListener {
    /**
     * 缓存应用
     */
    private AppListCache appCache;
    /**
     * 应用
     */
    private TutuApplication application;
    private PackageScanTask currentScan;

    /**
     * 初始化
     */
    private boolean initialized;
    /**
     * Static, so it is shared by every instance, as are the listener list and the worker thread.
     */
    private static final Object lock = new Object();
    //单例线程
    private static final HandlerThread workerThread = new HandlerThread("tutuMarket");
    //单例线程的handler
    private static final Handler workerHandler;

    /**
     * 监听
     */
    private static List<DataCallback<InstalledAppItem>> listeners = new ArrayList<>();
    /**
     * idle模式下task的loop任务管理
     */
    private IdleTaskQueue taskQueue = new IdleTaskQueue();

    static {
        // The thread must be started before its Looper is read, since getLooper gives null for a
        // thread that is not alive.
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
    }

    public MarketCoreManager(TutuApplication application) {
        this.application = application;
        appCache = new AppListCache();
    }

    public TutuApplication getApplication() {
        return this.application;
    }

    public AppListCache getAppCache() {
        return this.appCache;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * A listener already present is not added again.
     */
    public static void addListener(DataCallback<InstalledAppItem> listener) {
        synchronized (lock) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public static void removeListener(DataCallback<InstalledAppItem> listener) {
        synchronized (lock) {
            if (listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }
    }

    /**
     * 获取对应的应用名称
     */
    public String getAppName(String packageName) {
        synchronized (lock) {
            return appCache.getAppName(packageName);
        }
    }

    /**
     * 检查应用安装包是否已经安装
     *
     * @return 1已安装,2需要更新,0未安装,3未初始化
     */
    public int checkApp(String packageName, String officialSignatureMd5, String appSignatureMd5, int versionCode) {
        // Returns 3 until a scan has completed; after that the cache answers 0, 1 or 2.
        if (appCache != null && initialized) {
            synchronized (lock) {
                return appCache.checkApp(packageName, officialSignatureMd5, appSignatureMd5, versionCode);
            }
        }
        return 3;
    }

    /**
     * Cancels the current scan and reports whether it was a forced one, so startScan can carry
     * that flag into its replacement.
     */
    private boolean cancelCurrentScan() {
        boolean forceRefresh = false;
        if (currentScan != null) {
            if (currentScan.isForceRefresh()) {
                forceRefresh = true;
            }
            currentScan.cancel();
        }
        return forceRefresh;
    }

    public void startScan(boolean forceRefresh) {
        synchronized (lock) {
            // When forceRefresh is true the old task is not cancelled and still runs before the
            // new one on the worker thread.
            boolean startThread = forceRefresh || cancelCurrentScan();
            currentScan = new PackageScanTask(application, startThread);
            workerThread.setPriority(5);
            workerHandler.post(currentScan);
        }
    }


    private class PackageScanTask implements Runnable {

        private boolean cancelled;

        private Context context;
        boolean forceRefresh;

        public PackageScanTask(Context context, boolean forceRefresh) {
            this.context = context.getApplicationContext();
            this.forceRefresh = forceRefresh;
        }

        boolean isForceRefresh() {
            return this.forceRefresh;
        }

        public void cancel() {
            synchronized (this) {
                this.cancelled = true;
                notify();
            }
        }

        /**
         * 扫描获取到已经安装的应用包
         */
        private void scanInstalledPackages() {
            PackageManager packageManager = context.getPackageManager();
            List<PackageInfo> allPackages = packageManager.getInstalledPackages(0);
            synchronized (lock) {
                // The cache is emptied before the loop, so a cancelled scan leaves it holding only
                // the packages read so far.
                appCache.clear();
            }
            if (allPackages != null) {
                int size = allPackages.size();
                for (int index = 0; index < size; index++) {
                    // Cancellation is checked once per package; returning here also skips the
                    // dispatch below.
                    if (cancelled) {
                        return;
                    }
                    // The app's own package is left out of the cache.
                    if (!allPackages.get(index).packageName.equals(context.getPackageName())) {
                        InstalledAppItem installedAppItem = new InstalledAppItem(context, packageManager, allPackages.get(index));
                        synchronized (lock) {
                            appCache.addApp(installedAppItem);
                        }
                    }
                }
                // Only the system list is sent, tagged as type 1, and listeners get the live list
                // object.
                taskQueue.enqueue(new Runnable() {
                    public void run() {
                        dispatchListChanged(1, appCache.systemApps);
                    }
                });
            }
        }

        public void run() {
            synchronized (lock) {
                android.os.Process.setThreadPriority(0);
            }
            runScan();
        }

        private void runScan() {
            // Once initialized, a scan does not reread packages; it only resends the cached system
            // list, and forceRefresh is not read here.
            if (initialized && appCache != null) {
                taskQueue.enqueue(new Runnable() {
                    public void run() {
                        dispatchListChanged(1, appCache.systemApps);
                    }
                });
            } else {
                scanInstalledPackages();
                synchronized (this) {
                    // A cancelled scan leaves initialized false, so the next task scans again from
                    // scratch.
                    if (!cancelled) {
                        initialized = true;
                    }
                }
            }
        }
    }


    private void dispatchListChanged(int type, List<InstalledAppItem> list) {
        synchronized (lock) {
            for (int i = 0; i < listeners.size(); i++) {
                listeners.get(i).onListLoaded(type, list);
            }
        }
    }

    /**
     * Unlike dispatchListChanged this takes no lock itself; its callers hold it.
     */
    private void dispatchAppAdded(InstalledAppItem appItem) {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onSuccess(appItem);
        }
    }

    private void dispatchAppRemoved(String packageName) {
        for (int i = 0; i < listeners.size(); i++) {
            // A removal is reported to listeners through onError with the package name.
            listeners.get(i).onError(packageName);
        }
    }

    @Override
    public void onPackageAdded(String packageName) {
        // The stored install file for the package is deleted before the cache is updated.
        DownloadController.getInstance().deleteInstallFile(packageName);
        synchronized (lock) {
            InstalledAppItem appItem;
            if (appCache != null) {
                appItem = new InstalledAppItem();
                // The item is added and announced only when loadPackage reports success.
                if (appItem.loadPackage(application, packageName)) {
                    appCache.addApp(appItem);
                    dispatchAppAdded(appItem);
                }
            } else {
                startScan(false);
            }
        }
    }

    @Override
    public void onChanged() {

    }

    @Override
    public void onPackageRemoved(String packageName) {
        synchronized (lock) {
            if (appCache != null) {
                appCache.removeApp(packageName);
                dispatchAppRemoved(packageName);
            } else {
                startScan(false);
            }
        }
    }
}
