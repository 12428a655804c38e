/*
 * Queues downloaded archives and extracts them one at a time with zip4j, then copies the APK and
 * data folder into place. addTask queues an archive, or starts it when idle. startTask checks the
 * file, free space and extension, then lets zip4j extract on its own thread while monitorProgress
 * polls it once a second on a single-thread executor. The monitor writes status 15 each pass, runs
 * installData when done, and records 17 or 16. It then removes the task from the head and starts
 * the next. running, currentTask, zipFile and packageInfo are shared between callers and the
 * monitor thread, and init must run before any of this.
 */
package com.torbetra.market.download.manager;

import android.content.Context;

import com.welvelor.android.appsupport.AppUtils;
import com.welvelor.android.appsupport.FileUtils;
import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.android.appsupport.ToastUtils;
import com.welvelor.android.codec.SignUtils;
import com.feng.droid.tutv.R;
import com.torbetra.app.request.ApiRequest;
import com.welvelor.android.tool.db.SystemShared;
import com.torbetra.market.event.AppInstallEvent;
import com.torbetra.market.download.DownloadItem;
import com.torbetra.market.download.DownloadTaskInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import net.lingala.zip4j.core.ZipFile;

import org.xutils.DbManager;
import org.xutils.x;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs one .tpk extraction at a time from a FIFO list; the task being extracted stays at the head
 * of tasks until its monitor finishes.
 */
public class DownloadTaskManager {
    private static DownloadTaskManager instance;
    /**
     * Static, and set by init from dbConfig; every status change is saved through it.
     */
    private static DbManager database;
    /**
     * Same database name and arguments as NotificationHelper, so both open TutuMarket.db with the
     * same settings.
     */
    DbManager.DaoConfig dbConfig = new DbManager.DaoConfig().setDbName("TutuMarket.db").setDbVersion(5);
    private Context context;
    /**
     * The progress monitor of the archive most recently started. cancelTask and the monitor loop
     * cancel extraction through it.
     */
    private net.lingala.zip4j.progress.ProgressMonitor packageInfo;
    private ZipFile zipFile;
    /**
     * Insertion order matters: startNextTask always takes index 0, and a task leaves only through
     * stopMatchingTasks or the monitor's final removal.
     */
    private List<DownloadTaskInfo> tasks = new ArrayList<>();
    /**
     * The task most recently passed to startTask; cancelTask compares its URL with the one being
     * cancelled.
     */
    private DownloadTaskInfo currentTask;
    /**
     * True from startTask until the monitor loop exits or a failure or cancel clears it. addTask
     * uses it to decide between waiting and starting.
     */
    private boolean running = false;
    /**
     * Counts passes at 100% that saw fewer than 3 extracted entries; monitorProgress resets it.
     */
    private int retryCount = 0;

    /**
     * A single thread, so a new progress monitor only starts after the previous one returns.
     */
    private Executor executor = Executors.newSingleThreadExecutor();

    private DownloadTaskManager() {
    }

    public static DownloadTaskManager getInstance() {
        if (instance == null) {
            synchronized (DownloadTaskManager.class) {
                instance = new DownloadTaskManager();
            }
        }
        return instance;
    }

    /**
     * Must run before any task is added, since every status change is written through database and
     * toasts use context.
     */
    public void init(Context context) {
        this.context = context;
        // Opens the database through xUtils with dbConfig.
        database = x.getDb(dbConfig);
    }

    /**
     * A task equal to one already queued is ignored. While an extraction runs, new tasks are saved
     * with status 13 and wait; otherwise the head of the queue starts at once.
     */
    public synchronized void addTask(DownloadTaskInfo taskInfo) {
        // Duplicates are detected through DownloadTaskInfo.equals.
        if (!tasks.contains(taskInfo)) {
            tasks.add(taskInfo);
            if (running) {
                taskInfo.setStatus(13);
                try {
                    database.saveOrUpdate(taskInfo);
                } catch (org.xutils.ex.DbException e) {
                    e.printStackTrace();
                }
                postStatus(taskInfo, 13, -1);
            } else {
                // When idle the head of the list starts, which is this task only when the list was
                // empty.
                startNextTask();
            }
        }
    }

    /**
     * Always starts the head of the list, which is the oldest task not yet removed.
     */
    private void startNextTask() {
        if (tasks.size() > 0) {
            try {
                // A database error from startTask is ignored here, and nothing further starts.
                startTask(tasks.get(0));
            } catch (org.xutils.ex.DbException e) {
            }
        }
    }

    /**
     * Only an extraction of this exact URL is interrupted, and its partial extract directory
     * removed. Clearing running makes the monitor loop exit. Queued tasks whose URL contains url
     * are then dropped as well.
     */
    public synchronized void cancelTask(String url) {
        // zipFile exists only after the first archive was opened, and packageInfo only after a
        // valid .tpk. A cancel before then skips this block and only cleans the queue.
        if (zipFile != null && packageInfo != null && currentTask != null) {
            if (currentTask.getDownloadUrl().equals(url)) {
                packageInfo.cancelAllTasks();
                running = false;
                // The same extract path as startTask builds, so the partial output of the
                // interrupted archive is deleted.
                String extractPath = FileUtils.getParentDir(currentTask.getFileSavePath()) + File.separator + FileUtils.getBaseName(currentTask.getFileSavePath());
                FileUtils.deleteFile(extractPath);
            }
        }
        // Runs even when nothing was interrupted, so a waiting task can be cancelled too.
        stopMatchingTasks(url);
    }

    /**
     * The config file is deleted before it is decrypted, so a second call for the same directory
     * returns null. Also null when the file is absent, decryption yields null or the JSON is
     * malformed.
     */
    public static String readDataPath(String dataPath) {
        try {
            String settingPath = dataPath + File.separator + "config";
            if (FileUtils.exists(settingPath)) {
                String uparam = FileUtils.readFile(settingPath, "utf-8");
                FileUtils.deleteFile(settingPath);
                // Decrypted with ApiRequest.secretKey through SignUtils.
                String datas = SignUtils.decrypt(uparam, ApiRequest.secretKey, false);
                if (datas != null) {
                    JSONObject json = new JSONObject(datas);
                    // optString gives an empty string when data_path is absent, which installData
                    // treats as having no data folder.
                    return json.optString("data_path");
                }
            }

        } catch (JSONException e) {
        }
        return null;
    }

    /**
     * Every failure path here writes status 16, shows a toast, then calls cancelTask so the task
     * leaves the queue.
     */
    private void startTask(final DownloadTaskInfo taskInfo) throws org.xutils.ex.DbException {
        // Set before any check, so an addTask arriving meanwhile saves the newcomer with 13
        // instead of starting a second archive.
        running = true;
        currentTask = taskInfo;
        // Status 14 is saved and posted first, so a failing archive shows 14, then 16.
        taskInfo.setStatus(14);
        database.saveOrUpdate(taskInfo);
        postStatus(taskInfo, 14, -1);
        final String filePath = taskInfo.getFileSavePath();
        // The extract directory sits beside the archive and is named from FileUtils.getBaseName of
        // its path. installData and the monitor rebuild the same path and must stay in step.
        final String extractPath = FileUtils.getParentDir(taskInfo.getFileSavePath()) + File.separator + FileUtils.getBaseName(taskInfo.getFileSavePath());
        boolean valid = FileUtils.isValidFile(filePath);
        if (!valid) {
            running = false;
            taskInfo.setStatus(16);
            database.saveOrUpdate(taskInfo);
            postStatus(taskInfo, 16, R.string.unzip_source_not_exist);
            // The task's URL matches itself in stopMatchingTasks, which removes it from the list;
            // without that, startNextTask would pick the same head again. The status just saved as
            // 16 is kept, not turned into 5.
            cancelTask(taskInfo.getDownloadUrl());
            startNextTask();
            return;
        }
        long spaceSize = AppUtils.getAvailableStorage(context);
        // Requires free storage of 1.5 times the archive size, e.g. a 200 MB archive needs 300 MB
        // free.
        long mSpaceSize = (long) (FileUtils.getFileSize(taskInfo.getFileSavePath()) * 1.5);
        if (spaceSize < mSpaceSize) {
            running = false;
            taskInfo.setStatus(16);
            database.saveOrUpdate(taskInfo);
            postStatus(taskInfo, 16, R.string.unzip_space);
            cancelTask(taskInfo.getDownloadUrl());
            startNextTask();
            return;
        }

        // Created before the archive is opened, so it exists even when the archive is then
        // rejected.
        FileUtils.makeDirs(extractPath);
        try {
            zipFile = new ZipFile(taskInfo.getFileSavePath());
            // Only a file whose extension contains "tpk" is extracted.
            if (zipFile.isValidZipFile() && StringUtils.contains(FileUtils.getFileExtension(filePath), "tpk")) {
                // Entry names are read as UTF-8.
                zipFile.setFileNameCharset("UTF-8");
                // With run-in-thread set, extractAll returns at once and zip4j works on its own
                // thread while the monitor polls.
                zipFile.setRunInThread(true);
                packageInfo = zipFile.getProgressMonitor();
                // The monitor is queued before the extract call, so progress is polled once a
                // second on the executor thread while extraction proceeds.
                monitorProgress(packageInfo, taskInfo);
                zipFile.extractAll(extractPath);
            } else {
                running = false;
                taskInfo.setStatus(16);
                database.saveOrUpdate(taskInfo);
                postStatus(taskInfo, 16, R.string.unzip_not_tpk_file);
                cancelTask(taskInfo.getDownloadUrl());
                startNextTask();
            }
        } catch (net.lingala.zip4j.exception.ZipException e) {
            // A ZipException from opening or extracting also ends as status 16 with a toast.
            running = false;
            taskInfo.setStatus(16);
            database.saveOrUpdate(taskInfo);
            postStatus(taskInfo, 16, R.string.unzip_failed_exception);
            cancelTask(taskInfo.getDownloadUrl());
        }

    }

    /**
     * An errorMsg of -1 means status event only, no toast.
     */
    synchronized private void postStatus(DownloadTaskInfo taskInfo, int downStatus, int errorMsg) {
        // A DownloadItem goes to the default EventBus. The method is synchronized on the manager,
        // so calls from the monitor thread wait for a running addTask or cancelTask.
        DownloadItem item = new DownloadItem(downStatus, taskInfo.getDownloadUrl(), taskInfo, true);
        EventBus.getDefault().post(item);
        if (errorMsg != -1) {
            try {
                // The toast uses the application context; any exception it throws is printed and
                // ignored.
                ToastUtils.getInstance().showToast(context.getApplicationContext(), errorMsg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true only when the package's data folder was copied. A package with no data_path in
     * its config counts as failed even if an APK was copied.
     */
    private boolean installData(DownloadTaskInfo taskInfo) {
        boolean success = false;
        String tpkExtractDir = FileUtils.getParentDir(taskInfo.getFileSavePath()) + File.separator + FileUtils.getBaseName(taskInfo.getFileSavePath());
        // Null when the extract directory cannot be listed, which fails the check below.
        File[] files = FileUtils.listFiles(tpkExtractDir);
        // A valid package must yield at least 3 entries in the extract directory.
        if (files == null || files.length < 3) {
            ToastUtils.getInstance().showToast(context, R.string.unzip_not_tpk_file);
            return success;
        }
        // The first APK found is copied to the task's APK path, or to "<extract dir>.apk" when
        // that is empty.
        String apkPath = StringUtils.isEmpty(taskInfo.getApkFilePath()) ? tpkExtractDir + ".apk" : taskInfo.getApkFilePath();
        for (int i = 0; i < files.length; i++) {
            File f = files[i];
            if (FileUtils.isApkFile(f.getPath())) {
                // Only the first APK entry in the listing is copied.
                FileUtils.copyFile(f.getPath(), apkPath);
                break;
            }
        }
        // readDataPath deletes the config file, so the data path can be read only once per
        // extraction.
        String dataPath = readDataPath(tpkExtractDir);
        if (!StringUtils.isEmpty(dataPath)) {
            StringBuilder sb = new StringBuilder();
            sb.append(dataPath);
            sb.append(dataPath.endsWith(File.separator) ? "" : File.separator);
            // Normalises data_path to forward slashes with a trailing separator, e.g.
            // "Android\obb\x" becomes "Android/obb/x/", before it is rooted under the sdcard path.
            dataPath = sb.toString().replaceAll("\\\\", File.separator);
            // A quoted "/sdcard/ prefix and a plain /sdcard/ prefix are replaced by the real
            // sdcard path. A relative path such as "Android/obb/x/" gets that path placed in
            // front.
            if (dataPath.startsWith("\"/sdcard/")) {
                dataPath = dataPath.replace("\"/sdcard/", FileUtils.getSdcardPath());
            } else if (!dataPath.startsWith("/sdcard/") && !dataPath.startsWith("\"/sdcard/")) {
                dataPath = FileUtils.getSdcardPath() + dataPath;
            } else {
                dataPath = dataPath.replace("/sdcard/", FileUtils.getSdcardPath());
            }
            // Refuses any target that resolves outside the sdcard directory, for example one
            // containing "../".
            if (!isInsideDir(FileUtils.getSdcardPath(), dataPath)) {
                return success;
            }
            // Only the data subfolder of the extract directory is copied.
            String source = tpkExtractDir + File.separator + "data" + File.separator;
            success = FileUtils.copyToDataPath(source, dataPath);
        }
        return success;
    }

    /**
     * Canonical paths resolve ".." and symlinks. The separator on the prefix keeps "/sdcard2" from
     * matching base "/sdcard". A canonicalisation error counts as outside.
     */
    private static boolean isInsideDir(String baseDir, String path) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            // The base directory itself also counts as inside.
            return target.equals(base) || target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Status of the first stored row with this URL, or -1 when none exists or the query fails.
     */
    private int getTaskStatus(String url) {
        try {
            // The rows are matched on the downloadUrl column.
            List<DownloadTaskInfo> downs = database.selector(DownloadTaskInfo.class).where("downloadUrl", "=", url).findAll();
            if (downs.size() > 0) {
                return downs.get(0).getStatus();
            }
        } catch (org.xutils.ex.DbException e) {
            e.printStackTrace();
        }
        return -1;
    }

    private void monitorProgress(final net.lingala.zip4j.progress.ProgressMonitor monitor, final DownloadTaskInfo taskInfo) {
        // The counter is a field, so each new monitor starts it at 0.
        retryCount = 0;
        // Runs on the single executor thread, after any earlier monitor has returned.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    int preProcess = 0;
                    int wait = 0;
                    int progress;
                    // The loop ends at a break, or when cancelTask or a failure elsewhere clears
                    // running.
                    while (running) {
                        // Counts passes since the last stall check.
                        wait++;
                        // zip4j resets the monitor to ready and 0% once it is done.
                        progress = monitor.getState() == net.lingala.zip4j.progress.ProgressMonitor.STATE_READY ? 100 : monitor.getPercentDone();
                        // Progress of 100 or more is shown as 99, so completion is only reported
                        // after installData succeeds.
                        taskInfo.setUnzipProgress(progress >= 100 ? 99 : progress);
                        taskInfo.setStatus(15);
                        // Saved and posted on every pass, even with unchanged progress, so the
                        // database gets one write a second.
                        database.saveOrUpdate(taskInfo);
                        postStatus(taskInfo, 15, -1);
                        if (progress >= 100) {
                            String extractDir = FileUtils.getParentDir(taskInfo.getFileSavePath()) + File.separator + FileUtils.getBaseName(taskInfo.getFileSavePath());
                            File[] extractFiles = FileUtils.listFiles(extractDir);
                            // Fewer than 3 entries is retried on later passes up to 5 times, about
                            // 5 seconds. After that installData runs anyway and fails its own
                            // 3-entry check.
                            if (extractFiles == null || (extractFiles.length < 3 && retryCount < 5)) {
                                //延时做个失败
                                retryCount++;
                            } else {
                                retryCount = 0;
                                // installData runs here on the executor thread, so the copy holds
                                // up the next archive.
                                if (installData(taskInfo)) {
                                    // After a successful install both the extract directory and
                                    // the archive are deleted.
                                    FileUtils.deleteFile(extractDir);
                                    FileUtils.deleteFile(taskInfo.getFileSavePath());
                                    taskInfo.setStatus(17);
                                    database.saveOrUpdate(taskInfo);
                                    // Status 17 is saved and posted before any install is
                                    // attempted.
                                    postStatus(taskInfo, 17, -1);
                                    // Auto-install defaults to on (1). A signature mismatch with
                                    // the installed package posts AppInstallEvent instead.
                                    int isOpen = SystemShared.getValue(context, "download_open_install", 1);
                                    if (isOpen == 1) {
                                        // The installed package's signature is compared with the
                                        // task's stored appSign.
                                        if (AppUtils.isSignatureMatch(context, taskInfo.getPackageName(), taskInfo.getAppSign())) {
                                            // The same APK path installData copied to.
                                            String apkPath = StringUtils.isEmpty(taskInfo.getApkFilePath()) ? extractDir + ".apk" : taskInfo.getApkFilePath();
                                            boolean exists = FileUtils.exists(apkPath);
                                            if (exists) {
                                                // The install starts only when the copied APK
                                                // exists, so a package with no APK skips it.
                                                AppUtils.installApk(context, apkPath);
                                            }
                                        } else {
                                            //出现签名不一致问题 通知UI告知用户
                                            EventBus.getDefault().post(new AppInstallEvent(taskInfo.getPackageName()));
                                        }
                                    }
                                    break;
                                } else {
                                    taskInfo.setStatus(16);
                                    database.saveOrUpdate(taskInfo);
                                    // Extraction is cancelled through the monitor before the
                                    // failure status is posted.
                                    monitor.cancelAllTasks();
                                    postStatus(taskInfo, 16, R.string.unzip_failed_exception);
                                    break;
                                }
                            }
                        }
                        // Stall detection: about every 11 seconds the progress is compared with
                        // the last check. No increase marks the task failed and stops it.
                        if (wait > 10) {
                            // For example, 40% at the last check and 55% now sets preProcess to 55
                            // and starts a new wait; 55% again on the next check fails the task.
                            // Progress still at 0 after the first 11 passes fails too.
                            if (preProcess < progress) {
                                preProcess = progress;
                                wait = 0;
                            } else {
                                taskInfo.setStatus(16);
                                database.saveOrUpdate(taskInfo);
                                monitor.cancelAllTasks();
                                postStatus(taskInfo, 16, R.string.unzip_failed_exception);
                                // Removes the failed task. Its stored status is already 16, so it
                                // is not turned into 5.
                                stopMatchingTasks(taskInfo.getDownloadUrl());
                                break;
                            }
                        }
                        Thread.sleep(1000);
                    }
                    // Cleared on every normal exit of the loop, so the next archive can start.
                    running = false;
                    // Status still 15 means the loop ended because running was cleared by a
                    // cancel, not by success or failure.
                    if (taskInfo.getStatus() == 15) {
                        stopMatchingTasks(taskInfo.getDownloadUrl());
                    } else {
                        // After success or an install failure the task is removed directly; after
                        // a stall it is already gone.
                        tasks.remove(taskInfo);
                    }
                    // Called from the executor thread, so the next archive's monitor is queued
                    // behind this runnable and starts as soon as it returns.
                    startNextTask();
                } catch (org.xutils.ex.DbException e) {
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Matches by substring, so a URL contained in others stops those tasks too. Matches are
     * collected first and removed after the loop, to avoid modifying the list while iterating.
     */
    private void stopMatchingTasks(String url) {
        synchronized (tasks) {
            // An empty or null URL leaves the list untouched.
            if (!StringUtils.isEmpty(url)) {
                List<DownloadTaskInfo> removed = new ArrayList<>();
                for (DownloadTaskInfo task : tasks) {
                    //只停止自身下载地址的任务
                    if (StringUtils.contains(task.getDownloadUrl(), url)) {
                        removed.add(task);
                        // A stored status of 16 is kept; any other becomes 5.
                        if (getTaskStatus(url) != 16) {
                            task.setStatus(5);
                            try {
                                database.saveOrUpdate(task);
                            } catch (org.xutils.ex.DbException e) {
                                e.printStackTrace();
                            }
                            // Status 5 is posted without a toast.
                            postStatus(task, 5, -1);
                        }
                    }
                }
                for (DownloadTaskInfo remove : removed) {
                    tasks.remove(remove);
                }
            }
        }
    }

}
