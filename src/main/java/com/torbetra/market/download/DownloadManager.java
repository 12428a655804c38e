/*
 * Holds the in-memory list of download tasks, mirrors every change into a local xUtils database,
 * and drives DownloadEngine. init loads saved tasks, clears stale Wi-Fi waiting rows and sets up
 * the engine with DownloadCallback as its listener. The callback then reports each engine event
 * through updateTaskStatus, which saves the new status and posts EventBus events. A second list of
 * WaitWifiTask records tracks downloads held until Wi-Fi: restartPendingTasks fills it and stops
 * those downloads, and flushWaitingTasks empties it and hands the downloads back to the engine.
 * Several queries group statuses 5, 13, 14, 15, 16 and 17 apart from all the others.
 */
package com.torbetra.market.download;

import android.content.Context;

import com.welvelor.android.appsupport.AppUtils;
import com.welvelor.android.appsupport.FileUtils;
import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.android.common.AppConfig;
import com.welvelor.android.net.ApiResponseHandler;
import com.welvelor.android.tool.db.SystemShared;
import com.torbetra.app.common.bean.ListAppBean;
import com.torbetra.app.common.bean.ListUpdateHelper;
import com.torbetra.app.request.TutuApi;
import com.torbetra.downloader.DownloadConfig;
import com.torbetra.downloader.DownloadEngine;
import com.torbetra.market.event.AppInstallEvent;
import com.torbetra.market.event.InstallFileMissingEvent;
import com.torbetra.market.event.MessageRefreshEvent;
import com.torbetra.market.update.UpdateManager;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;
import org.greenrobot.eventbus.EventBus;

class DownloadManager {

	private static DownloadManager instance;
	private Context context;
	/**
	 * Shared with DownloadController, which returns it directly. Every lookup here is by download
	 * URL, and addTask adds at most one entry per URL.
	 */
	public List<DownloadTaskInfo> tasks = new ArrayList<DownloadTaskInfo>();
	/**
	 * Kept in step with the WaitWifiTask table: a row is written before its entry is added and
	 * deleted when the entry is removed.
	 */
	public List<WaitWifiTask> waitingTasks = new ArrayList<WaitWifiTask>();

	private org.xutils.DbManager database;
	/**
	 * Database name and schema version used by the x.getDb call in init.
	 */
	private static org.xutils.DbManager.DaoConfig config = new org.xutils.DbManager.DaoConfig()
			.setDbName("TutuMarket.db").setDbVersion(5);

	private DownloadCallback downloadCallback;

	public static DownloadManager getInstance() {
		if (instance == null) {
			synchronized (DownloadManager.class) {
				instance = new DownloadManager();
			}
		}
		return instance;
	}

	private DownloadManager() {
		tasks = new ArrayList<DownloadTaskInfo>();
	}

	/**
	 * Only the first call does anything. It must run before any method that uses database or
	 * context, because both stay null until here.
	 */
	public void init(Context context) {
		if (this.context == null) {
			this.context = context;
			this.database = x.getDb(config);
			// If the read throws, tasks keeps the empty list from the constructor and the waiting
			// rows are not deleted. Otherwise waiting rows from an earlier run are dropped, so
			// waitingTasks and its table both start empty.
			try {
                tasks = database.findAll(DownloadTaskInfo.class);
                database.delete(WaitWifiTask.class);
			} catch (org.xutils.ex.DbException e) {
			}

			if (tasks == null)
				tasks = new ArrayList<DownloadTaskInfo>();

            if(waitingTasks == null)
			    waitingTasks = new ArrayList<WaitWifiTask>();

			DownloadConfig.Builder config = new DownloadConfig.Builder(
                    context);
			config.setDownloadDir(AppConfig.DOWNLOAD_DIR);
			// At most 3 downloads run at once, each retried up to 2 times, and a timeout value of
			// 15000 is passed to the engine.
			config.setMaxTaskCount(3);
			config.setRetryCount(2);
			config.setTimeout(15000);
			// The engine is built before the listener is attached; DownloadCallback.getContext
			// relies on DownloadEngine.isInitialized to know when the config exists.
			DownloadEngine.init(config.build());
			downloadCallback = com.torbetra.market.download.DownloadCallback.getInstance();
			DownloadEngine.setListener(downloadCallback);
		}
	}

	/**
	 * Collects every task whose status is outside the completed group. Inserting at index 0
	 * reverses list order, so tasks [A, B, C] come back as [C, B, A].
	 */
	protected synchronized List<DownloadTaskInfo> getActiveTasks() {
		List<DownloadTaskInfo> runningTasks = new ArrayList<DownloadTaskInfo>();
		for (int i = 0; i < tasks.size(); i++) {
			DownloadTaskInfo task = tasks.get(i);
			if (task.getStatus() != 5
					&& task.getStatus() != 16
					&& task.getStatus() != 13
					&& task.getStatus() != 15
					&& task.getStatus() != 17
					&& task.getStatus() != 14) {
				runningTasks.add(0, task);
			}
		}

		return runningTasks;
	}
	
	/**
	 * Uses the same status test as getActiveTasks, but only counts and takes no lock.
	 */
	protected int countActiveTasks() {
		int result = 0;
		for (int i = 0; i < tasks.size(); i++) {
			DownloadTaskInfo task = tasks.get(i);
			if (task.getStatus() != 5
					&& task.getStatus() != 16
					&& task.getStatus() != 13
					&& task.getStatus() != 15
					&& task.getStatus() != 17
					&& task.getStatus() != 14) {
				result += 1;
			}
		}

		return result;
	}

	
	/**
	 * The complement of getActiveTasks: statuses 5, 13, 14, 15, 16 and 17, also in reverse list
	 * order.
	 */
	public List<DownloadTaskInfo> getCompletedTasks() {
		List<DownloadTaskInfo> downloadedTasks = new ArrayList<DownloadTaskInfo>();
		for (int i = 0; i < tasks.size(); i++) {
			DownloadTaskInfo task = tasks.get(i);
			if (task.getStatus() == 5
					|| task.getStatus() == 16
					|| task.getStatus() == 14
					|| task.getStatus() == 15
					|| task.getStatus() == 17
					|| task.getStatus() == 13) {
				downloadedTasks.add(0, task);
			}
		}

		return downloadedTasks;
	}

	/**
	 * True only if a task with this exact URL has a status in the completed group; the same URL in
	 * any other status gives false.
	 */
	public boolean hasFinishedTask(String downloadUrl) {
		for (int i = 0; i < tasks.size(); i++) {
			DownloadTaskInfo task = tasks.get(i);
			if (StringUtils.isEqual(downloadUrl, task.getDownloadUrl())
					&& (task.getStatus() == 5
							|| task.getStatus() == 16
							|| task.getStatus() == 14
							|| task.getStatus() == 15
							|| task.getStatus() == 17
							|| task.getStatus() == 13)) {
				return true;
			}
		}

		return false;
	}
	
	public DownloadTaskInfo findTask(String downloadUrl) {
		for (DownloadTaskInfo task : tasks) {
			// A task with no URL is compared as the text "null" rather than throwing. The first
			// match is returned.
			if (StringUtils.isEqual(downloadUrl, String.valueOf(task.getDownloadUrl()))) {
				return task;
			}
		}

		return null;
	}

	/**
	 * The engine is started on the URL before the list check, so adding an app that already has a
	 * task restarts it in the engine without a second entry or row. Logging and both events happen
	 * in either case, and the DownloadItem carries status -1; a DbException from the save skips
	 * all three.
	 */
	protected void addTask(ListAppBean app, boolean wifiAutoDownload) {
		try {
			DownloadTaskInfo task = new DownloadTaskInfo();
			task.copyFrom(app);
			task.setAutoStart(wifiAutoDownload);
			DownloadEngine.start(task.getDownloadUrl());
			if (insertTaskIfNew(task)) {
				database.saveBindingId(task);
			}
			
			TutuApi.getInstance().logTopic("tutuapp_android_download_log", task.getAppId(), new ApiResponseHandler());
			EventBus.getDefault().post(new MessageRefreshEvent());
			EventBus.getDefault().post(new DownloadItem(-1, task.getDownloadUrl(), task));
		} catch (org.xutils.ex.DbException e) {
		}
	}

	private boolean insertTaskIfNew(DownloadTaskInfo task) {
		// Locks tasks so that two concurrent adds of the same URL cannot both pass the scan.
		synchronized (tasks) {
			for (DownloadTaskInfo downloadTask : tasks) {
				if (StringUtils.isEqual(downloadTask.getDownloadUrl(), task.getDownloadUrl())) {
					return false;
				}
			}
			tasks.add(task);
			return true;
		}
	}

    public void addWaitingTask(WaitWifiTask task){
        try {
            // One waiting record per URL. The row is saved before the list entry, so a database
            // failure leaves the list unchanged.
            if(!hasWaitingTask(task.getDownloadUrl())) {
                database.saveBindingId(task);
                waitingTasks.add(task);
            }
        } catch (org.xutils.ex.DbException e) {
        }
    }

    public void removeWaitingTasks(String downloadUrl){
        // Matches are gathered first and removed after the loop, because removing from
        // waitingTasks while iterating it would throw ConcurrentModificationException. A failed
        // row delete still removes the entry from memory.
        List<WaitWifiTask> deletedTasks = new ArrayList<WaitWifiTask>();
        for(WaitWifiTask task : waitingTasks){
            if(task.getDownloadUrl().equals(downloadUrl)){
                deletedTasks.add(task);

                try {
                    database.delete(task);
                } catch (org.xutils.ex.DbException e) {
                }
            }
        }

        waitingTasks.removeAll(deletedTasks);
    }

    public boolean hasWaitingTask(String downloadUrl){
        for(WaitWifiTask task : waitingTasks){
            if(task.getDownloadUrl().equals(downloadUrl)){
                return true;
            }
        }

        return false;
    }

	protected void stopTask(String url) {
		// Every task with this URL is cancelled, not only the first.
		for (DownloadTaskInfo task : tasks) {
			if (task.getDownloadUrl().equals(url)) {
				cancelTaskInternal(task);
			}
		}
	}

	/**
	 * Stops the engine, sets status 6 and saves, then calls updateTaskStatus with the same status,
	 * which saves again and posts a DownloadItem. The empty file name is not used, because the
	 * file move only happens for status 5.
	 */
	private void cancelTaskInternal(DownloadTaskInfo task) {
		DownloadEngine.stop(task.getDownloadUrl());
		task.setStatus(6);
		try {
			database.saveOrUpdate(task);
		} catch (org.xutils.ex.DbException e) {
		}
		updateTaskStatus(task.getDownloadUrl(), "", task.getFileLength(),
				task.getProgress(), 6, 0);
	}

	/**
	 * Stores the new flag and createdTime 0, runs pauseTaskInternal (which passes the URL to
	 * DownloadEngine.start and records status 6), then drops any waiting record for the URL.
	 */
	public void setWifiOnly(String downloadUrl, boolean wifiOnly) {
		for (DownloadTaskInfo task : tasks) {
			if (String.valueOf(task.getDownloadUrl()).equals(downloadUrl)) {
				task.setAutoStart(wifiOnly);
				task.setCreatedTime(0);
				pauseTaskInternal(task);
				removeWaitingTasks(downloadUrl);
				EventBus.getDefault().post(new MessageRefreshEvent());
			}
		}
	}

	private void pauseTaskInternal(DownloadTaskInfo task) {
		DownloadEngine.start(task.getDownloadUrl());

		try {
			database.saveOrUpdate(task);
		} catch (org.xutils.ex.DbException e) {
		}
		updateTaskStatus(task.getDownloadUrl(), "", task.getFileLength(),
				task.getProgress(), 6, 0);
	}

	/**
	 * Same as setWifiOnly but leaves waiting records alone. flushWaitingTasks calls it while
	 * iterating waitingTasks, and removing entries there would throw
	 * ConcurrentModificationException.
	 */
	private void setPendingFlag(String downloadUrl, boolean wifiOnly) {
		for (DownloadTaskInfo task : tasks) {
			if (String.valueOf(task.getDownloadUrl()).equals(downloadUrl)) {
				task.setAutoStart(wifiOnly);
				task.setCreatedTime(0);
				pauseTaskInternal(task);
				EventBus.getDefault().post(new MessageRefreshEvent());
			}
		}
	}

	/**
	 * Discards the partial and finished files, then resets status to 1 and length and progress to
	 * 0, in memory only. Nothing is saved here; the next updateTaskStatus for this URL saves it.
	 * An unknown URL does nothing.
	 */
	protected void resumeTask(String url, boolean wifiOnly) {
		DownloadTaskInfo task = findTask(url);
		if (task == null)
			return;
		FileUtils.deleteFile(task.getFileSavePath());
		FileUtils.deleteFile(task.getApkFilePath());
		task.setAutoStart(wifiOnly);
		task.setStatus(1);
		task.setCreatedTime(0);
		task.setFileLength(0);
		task.setProgress(0);
		DownloadEngine.restart(url);
		EventBus.getDefault().post(new MessageRefreshEvent());
	}

	/**
	 * For each match, deletes engine state, files and the database row; the matches are removed
	 * from the list after the loop. Both events are posted even when nothing matched, and the
	 * DownloadItem carries status 12 and a null task.
	 */
	public List<DownloadTaskInfo> removeTask(String url) {
		List<DownloadTaskInfo> deletedTasks = new ArrayList<DownloadTaskInfo>();
		for (DownloadTaskInfo task : tasks) {
			if (task.getDownloadUrl().equals(url)) {
				deletedTasks.add(task);
				deleteTaskFiles(task);
			}
		}
		tasks.removeAll(deletedTasks);

		EventBus.getDefault().post(new MessageRefreshEvent());
		EventBus.getDefault().post(new DownloadItem(12, url, null));
		return deletedTasks;
	}

	private void deleteTaskFiles(DownloadTaskInfo task) {
		DownloadEngine.remove(task.getDownloadUrl(), true, null);
		FileUtils.deleteFile(task.getFileSavePath());
		FileUtils.deleteFile(task.getApkFilePath());
		try {
			database.delete(task);
		} catch (org.xutils.ex.DbException e) {
		}
	}

	/**
	 * Normalises saved states: 13, 15 and 16 become 5, while 5 and 17 stay as they are. Every
	 * other status is cancelled into 6, and each task is then saved whichever branch it took.
	 */
	public void recoverTasks() {
		for (DownloadTaskInfo task : tasks) {
			if (task.getStatus() == 16
					|| task.getStatus() == 13
					|| task.getStatus() == 15) {
				task.setStatus(5);
			} else if(task.getStatus() != 5 && task.getStatus() != 17){
				cancelTaskInternal(task);
			}
			try {
				database.saveOrUpdate(task);
			} catch (org.xutils.ex.DbException e) {

			}
		}
	}

	/**
	 * The central status write used by DownloadCallback and this class. An unknown URL changes
	 * nothing, and any exception, including a database one, is caught and ignored.
	 */
	public void updateTaskStatus(String url, String fileName, long fileLength,
			long progress, int status, long createdTime) {
		try {
			DownloadTaskInfo task = findTask(url);
			if (task != null) {
				task.setStatus(status);
				// For 7 and 10 only the status changes; length, progress and createdTime keep
				// their stored values.
				if (status != 7
						&& status != 10) {
					task.setCreatedTime(createdTime);
					task.setFileLength(fileLength);
					task.setProgress(progress);
				}

				// Clamps using the arguments: progress 1200 with fileLength 1000 stores 1000. For
				// 7 and 10 this still overwrites the stored progress with the passed length.
				if (progress > fileLength) {
					task.setProgress(fileLength);
				}
				database.saveOrUpdate(task);
				// On completion, both reports are sent, the engine's file is moved from the
				// download directory to the task's save path, and the item event is posted before
				// the install step.
				if (status == 5) 
				{
				    TutuApi.getInstance().recordUserApp(task.getAppId(), new ApiResponseHandler());
				    TutuApi.getInstance().logDownloadSuccess(task.getAppId(), new ApiResponseHandler());
					FileUtils.moveFile(AppConfig.DOWNLOAD_DIR + fileName, task.getFileSavePath());
					EventBus.getDefault().post(new DownloadItem(status, url, task));

					// 打开安装
					if (SystemShared.getValue(context, "download_open_install", 1) == 1 && !StringUtils.isEqual("tpk", task.getFileType())) {
						// Reached when the download_open_install setting is 1 (its default) and
						// the file type is not tpk. The install starts only if the signature check
						// passes and the APK exists; otherwise an event is posted instead.
						if (AppUtils.isSignatureMatch(context, task.getPackageName(), task.getAppSign())) {
						    if(FileUtils.exists(task.getApkFilePath())) {
						        AppUtils.installApk(context, task.getApkFilePath());
                            }else{
						        EventBus.getDefault().post(new InstallFileMissingEvent(task.getDownloadUrl()));
                            }
                        } else {
							EventBus.getDefault().post(new AppInstallEvent(task.getPackageName()));
						}
					}

					// A tpk file is handed to DownloadTaskManager when auto_download_unzip is 1,
					// its default.
					if (SystemShared.getValue(context, "auto_download_unzip", 1) == 1 && StringUtils.isEqual("tpk", task.getFileType())) 
					{
						com.torbetra.market.download.manager.DownloadTaskManager.getInstance().addTask(task);
					}
					EventBus.getDefault().post(new MessageRefreshEvent());
				} else {
					// Every other status only posts the item event; MessageRefreshEvent is sent
					// only on completion.
					EventBus.getDefault().post(new DownloadItem(status, url, task));
				}
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Picks tasks with status 1 or 4 (the codes onStart and onProgress write), in reverse list
	 * order.
	 */
	protected synchronized List<DownloadTaskInfo> getPendingTasks() {
		List<DownloadTaskInfo> skipTasks = new ArrayList<DownloadTaskInfo>();
		for (int i = 0; i < tasks.size(); i++) {
			DownloadTaskInfo task = tasks.get(i);
			if (task.getStatus() == 4
					|| task.getStatus() == 1) {
				skipTasks.add(0, task);
			}
		}

		return skipTasks;
	}

	/**
	 * Each picked task first gets a waiting record keyed by its task id and is then stopped into
	 * status 6; flushWaitingTasks later uses the record to find it.
	 */
	protected void restartPendingTasks() {
		List<DownloadTaskInfo> waitingTasks = getPendingTasks();
		for (DownloadTaskInfo waitingTask : waitingTasks) {
		    addWaitingTask(new WaitWifiTask(waitingTask.getTaskId(), waitingTask.getDownloadUrl()));
            stopTask(waitingTask.getDownloadUrl());
		}
	}

	/**
	 * Passes every waiting URL back to DownloadEngine.start through setPendingFlag with autoStart
	 * true, then deletes all waiting rows and clears the list. If the row delete throws, the list
	 * is kept, even though the tasks were already handed back to the engine.
	 */
	protected void flushWaitingTasks() {
        synchronized (waitingTasks) {
            try {
                for (WaitWifiTask waitingTask : waitingTasks) {
                    setPendingFlag(waitingTask.getDownloadUrl(), true);
                }

                database.delete(WaitWifiTask.class);
                waitingTasks.clear();
            } catch (org.xutils.ex.DbException e) {
            }
        }
	}

	/**
	 * An update whose task has status 5 is installed only when installNow is true and its APK
	 * exists. Any other update, including one whose task exists in another status, goes through
	 * addTask with autoStart true. The only call shown passes false.
	 */
	protected void refreshUpdateTasks(boolean installNow) {
		List<ListUpdateHelper> updates = UpdateManager.getInstance().updates;
		for (ListUpdateHelper update : updates) {
			DownloadTaskInfo task = findTask(update.getDownloadUrl());
			if (task != null
					&& task.getStatus() == 5) {
				if (installNow && FileUtils.exists(task.getApkFilePath()))
					AppUtils.installApk(context, task.getApkFilePath());
			} else {
				addTask(update, true);
			}
		}
	}

}
