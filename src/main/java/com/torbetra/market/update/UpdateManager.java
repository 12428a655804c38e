/*
 * Tracks which installed apps have updates and keeps that result on disk and in memory. init opens
 * the local database and loads the cached list of packages that were last submitted. A check runs
 * from refresh, checkUpdate or the MarketCoreManager callbacks: the installed app list goes to
 * shouldCheckUpdate, then to uploadPackages, which sends a JSON batch through BatchPresenter. The
 * presenter reports back through the AuthView methods, which update state and pendingCount,
 * persist UpdateRecord rows, refresh the notification count and post an InstallEvent. init must
 * run before any method that touches db or appConfig.
 */
package com.torbetra.market.update;

import android.content.Context;

import com.welvelor.android.activity.base.Callbacks;
import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.android.tool.db.SystemShared;
import com.welvelor.recylerview.adapter.ListItem;
import com.torbetra.app.common.bean.InstalledAppItem;
import com.torbetra.app.common.bean.ListUpdateHelper;
import com.torbetra.app.core.MarketCoreManager;
import com.torbetra.app.model.HomePageData;
import com.torbetra.app.presenter2.BatchPresenter;
import com.torbetra.app.mvp.view.AuthView;
import com.torbetra.market.event.InstallEvent;
import com.torbetra.market.event.MessageRefreshEvent;
import com.torbetra.market.notify.NotificationHelper;
import com.torbetra.market.update.bean.UpdateRecord;
import com.torbetra.market.update.cache.CachedUpdate;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.x;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton that receives the app-scan callbacks from MarketCoreManager and the batch results from
 * BatchPresenter.
 */
public class UpdateManager implements Callbacks.DataCallback<InstalledAppItem>, AuthView {
    private MarketCoreManager appConfig;
    /**
     * Shared database configuration; every instance opens the same file at schema version 5.
     */
    private static DbManager.DaoConfig DB_CONFIG = new DbManager.DaoConfig().setDbName("TutuMarket.db").setDbVersion(5);
    private DbManager db;
    // 0 idle, 1 checking, 2 success, 3 error
    private int state = 0;
    /**
     * Number of apps with a pending update, shown in the notification; removeLocalUpdate keeps it
     * at zero or above.
     */
    private int pendingCount = 0;
    public List<ListUpdateHelper> updates = new ArrayList<>();
    /**
     * In-memory copy of the CachedUpdate table, holding the installed packages sent with the last
     * upload; shouldCheckUpdate compares against it.
     */
    private List<CachedUpdate> cachedUpdates = new ArrayList<>();
    private Object lock = new Object();

    /**
     * Registers for scan callbacks and creates the presenter with this object as its view, so
     * results arrive through the AuthView methods.
     */
    private UpdateManager() {
        MarketCoreManager.addListener(this);
        netRequest = new BatchPresenter(this);
    }

    private static UpdateManager instance;

    public int getState() {
        return state;
    }

    public int getPendingCount() {
        return pendingCount;
    }

    public static UpdateManager getInstance() {
        if (instance == null) {
            synchronized (UpdateManager.class) {
                instance = new UpdateManager();
            }
        }
        return instance;
    }

    /**
     * If the database read throws or returns null, the cache starts empty, so the next list
     * comparison finds differences and uploads.
     */
    public void init(MarketCoreManager config) {
        this.appConfig = config;
        this.db = x.getDb(DB_CONFIG);
        try {
            cachedUpdates = db.findAll(CachedUpdate.class);
        } catch (org.xutils.ex.DbException ignored) {

        }
        if (cachedUpdates == null) {
            cachedUpdates = new ArrayList<CachedUpdate>();
        }
    }
    public void checkUpdate() {
        // Uploads directly without the throttle in shouldCheckUpdate and without rewriting the
        // cache; if the app list is not ready yet, it starts a scan instead.
        if (appConfig.isInitialized()) {
            uploadPackages(appConfig.getAppCache().systemApps);
        } else {
            appConfig.startScan(false);
        }
    }

    private BatchPresenter netRequest;

    /**
     * Sends each app as an object with package_name, version_code and app_signature_md5, the last
     * taken from installerName. On a JSON error, state becomes 3 (error) and an event with an
     * empty message is posted.
     */
    protected void uploadPackages(List<InstalledAppItem> items) {
        try {
            JSONArray jsonArray = new JSONArray();
            for (InstalledAppItem item : items) {
                JSONObject obj = new JSONObject();
                obj.put("package_name", item.packageName);
                obj.put("version_code", item.versionCode);
                obj.put("app_signature_md5", item.installerName);
                jsonArray.put(obj);
            }
            netRequest.submitBatch(jsonArray);
        } catch (JSONException e) {
            pendingCount = 0;
            state = 3;
            InstallEvent event = new InstallEvent(state, updates, "");
            EventBus.getDefault().post(event);
        }
    }


    /**
     * In states 2 and 1 the current result is only re-posted. From 0 or 3 it marks checking and
     * goes through onListLoaded, so the five-hour throttle applies. Before init it does nothing.
     */
    public void refresh() {
        synchronized (updates) {
            if (appConfig != null) {
                if (state == 2) {
                    EventBus.getDefault().post(new InstallEvent(2, updates));
                } else if (state == 1) {
                    EventBus.getDefault().post(new InstallEvent(1, updates));
                } else {
                    state = 1;
                    EventBus.getDefault().post(new InstallEvent(1, updates));
                    if (appConfig.isInitialized()) {
                        onListLoaded(0, appConfig.getAppCache().systemApps);
                    } else {
                        appConfig.startScan(false);
                    }
                }
            }
        }
    }

    @Override
    public Context getContext() {
        return appConfig.getApplication();
    }

    @Override
    public void showAuthError(final String error) {

        try {
            db.delete(CachedUpdate.class);
        } catch (org.xutils.ex.DbException e) {
        }
        this.updates.clear();

        state = 3;
        NotificationHelper.getInstance().cancelNotification(6231);
        EventBus.getDefault().post(new InstallEvent(3, updates));

    }

    @Override
    public void hideAuthProgress() {
        state = 1;
        EventBus.getDefault().post(new InstallEvent(1, updates));
    }

    @Override
    public void showAuthResult(HomePageData model) {
        synchronized (lock) {
            updates.clear();
            for (ListItem item : model.items) {
                if (item instanceof ListUpdateHelper) {
                    updates.add(((ListUpdateHelper) item));
                }
            }
            pendingCount = updates.size();
            state = 2;
            saveUpdates();
            NotificationHelper.getInstance().showUpdateCount(pendingCount);
            EventBus.getDefault().post(new InstallEvent(state, updates));
        }
    }

    @Override
    public void onListLoaded(int code, List<InstalledAppItem> data) {
        // When the list may have changed, it uploads and replaces the cache with this list.
        // Otherwise no request is made, and the count comes from the stored UpdateRecord rows.
        if (shouldCheckUpdate(data)) {
            uploadPackages(data);
            saveCachedUpdates(data);
        } else {
            state = 0;
            try {
                List<UpdateRecord> updates = db.findAll(UpdateRecord.class);
                pendingCount = updates == null ? 0 : updates.size();
            } catch (org.xutils.ex.DbException e) {
                pendingCount = 0;
            }
            NotificationHelper.getInstance().showUpdateCount(pendingCount);
            // The local list read above is scoped to the try block, so this posts the in-memory
            // updates field.
            EventBus.getDefault().post(new InstallEvent(state, updates));
        }
    }


    @Override
    public void onSuccess(InstalledAppItem item) {
        checkUpdate();
        CachedUpdate cachedUpdate = new CachedUpdate();
        cachedUpdate.setPackageName(item.packageName);
        cachedUpdate.setSignatureMd5(item.installerName);
        cachedUpdate.setVersionCode(item.versionCode);

        if (cachedUpdates == null) {
            cachedUpdates = new ArrayList<CachedUpdate>();
        }
        cachedUpdates.add(cachedUpdate);
        try {
            db.save(cachedUpdate);
        } catch (org.xutils.ex.DbException e) {
        }
    }

    @Override
    public void onError(String packageName) {
        removeCachedUpdate(packageName);
        removeListUpdate(packageName);
        removeLocalUpdate(packageName);
    }

    private void removeCachedUpdate(String packageName) {
        if (cachedUpdates != null) {
            CachedUpdate findItem = null;
            for (CachedUpdate update : cachedUpdates) {
                if (StringUtils.equals(packageName,
                        update.getPackageName())) {
                    findItem = update;
                    break;
                }
            }
            if (findItem != null) {
                try {
                    cachedUpdates.remove(findItem);
                    // The delete matches on package name, so any duplicate rows for that package
                    // are removed as well, though only one entry leaves the memory list.
                    WhereBuilder where = WhereBuilder.b();
                    where.and("package_name", "=", findItem.getPackageName());
                    db.delete(CachedUpdate.class, where);
                    EventBus.getDefault().post(new MessageRefreshEvent());
                } catch (org.xutils.ex.DbException ignored) {

                }
            }
        }
    }

    private void removeLocalUpdate(String packageName) {
        try {
            List<UpdateRecord> records = db.findAll(UpdateRecord.class);
            if (records != null && records.size() > 0) {
                UpdateRecord findItem = null;
                for (UpdateRecord record : records) {
                    if (StringUtils.equals(packageName,
                            record.getPackageName())) {
                        findItem = record;
                        break;
                    }
                }
                if (findItem != null) {
                    WhereBuilder where = WhereBuilder.b();
                    where.and("package_name", "=", findItem.getPackageName());
                    db.delete(UpdateRecord.class, where);
                    // Clamped at zero: with pendingCount 0, the decrement gives -1 and max
                    // restores 0.
                    pendingCount--;
                    pendingCount = Math.max(0, pendingCount);
                    EventBus.getDefault().post(new MessageRefreshEvent(packageName));
                }
            }
        } catch (org.xutils.ex.DbException ignored) {
        }
    }

    /**
     * Only the first matching entry is removed, and the database is not touched here.
     */
    private void removeListUpdate(String packageName) {
        ListUpdateHelper findItem = null;
        for (ListUpdateHelper update : updates) {
            if (StringUtils.equals(packageName,
                    update.getPackageName())) {
                findItem = update;
                break;
            }
        }
        if (findItem != null) {
            updates.remove(findItem);
        }
    }


    private void saveUpdates() {
        try {
            // The whole table is replaced each time, so an empty result leaves no stored records.
            db.delete(UpdateRecord.class);
            if (updates.size() > 0) {
                List<UpdateRecord> records = new ArrayList<>();
                for (ListUpdateHelper item : updates) {
                    records.add(UpdateRecord.from(item));
                }
                db.save(records);
            }
        } catch (org.xutils.ex.DbException ignored) {

        }
    }


    private void saveCachedUpdates(List<InstalledAppItem> items) {
        try {
            // The table is cleared before the new rows are saved, so if the save throws, memory
            // holds the new list while the table stays empty.
            db.delete(CachedUpdate.class);
            cachedUpdates = new ArrayList<>();
            for (InstalledAppItem item : items) {
                CachedUpdate cachedUpdate = new CachedUpdate();
                cachedUpdate.setPackageName(item.packageName);
                cachedUpdate.setVersionCode(item.versionCode);
                cachedUpdate.setSignatureMd5(item.installerName);
                cachedUpdates.add(cachedUpdate);
            }
            if (cachedUpdates.size() > 0) {
                db.save(cachedUpdates);
            }
        } catch (org.xutils.ex.DbException ignored) {
        }
    }


    // Checks again after five hours, or earlier when the installed apps differ from the cached ones.
    private boolean shouldCheckUpdate(List<InstalledAppItem> data) {
        // Returns true when more than five hours (18,000,000 ms) have passed since the saved
        // timestamp, or when the installed list differs from the cache. Math.abs also treats a
        // clock set backwards as expired. The timestamp is saved only on expiry, so a check caused
        // by a change does not restart the five-hour period.
        boolean checkUpdate = true;
        if (cachedUpdates == null) {
            cachedUpdates = new ArrayList<CachedUpdate>();
        }
        long lastUpdateInterval = SystemShared.getLongValue(getContext(), "check_update_interval", 0);
        long now = System.currentTimeMillis();
        if (Math.abs(now - lastUpdateInterval) > 60 * 60 * 1000 * 5) {
            SystemShared.saveValue(appConfig.getApplication(), "check_update_interval", now);
        } else {
            // With equal sizes the result starts false. For example, 10 installed and 10 cached
            // apps that all match give no upload, while a different count keeps it true.
            if (data.size() == cachedUpdates.size()) {
                checkUpdate = false;
                for (InstalledAppItem item : data) {
                    // This parses as (not the excluded package and no cache match) or checkUpdate,
                    // so once any other app lacks a match the result stays true.
                    checkUpdate = !StringUtils.equals("com.feng.droid.tutv", item.packageName) && findCachedUpdate(item) == null || checkUpdate;
                }
            }
        }
        return checkUpdate;
    }

    /**
     * A cache entry matches only when both the package name and the stored signature, which was
     * taken from installerName, equal the installed item's.
     */
    private CachedUpdate findCachedUpdate(InstalledAppItem item) {
        for (CachedUpdate update : cachedUpdates) {
            if (StringUtils.equals(update.getPackageName(),
                    item.packageName) && StringUtils.equals(update.getSignatureMd5(), item.installerName)) {
                return update;
            }
        }
        return null;
    }


    public void reloadUpdates() {
        checkUpdate();
    }
}
