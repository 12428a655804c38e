/*
 * Resets the cache directory in the background and reports progress on the default EventBus:
 * LOADING is posted on the calling thread, then the worker thread deletes the directory, recreates
 * it empty and posts LOADED.
 */
package com.torbetra.app.core;

import com.welvelor.android.appsupport.FileUtils;
import com.welvelor.android.common.AppConfig;
import com.torbetra.market.event.UserStateEvent;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

public class DataLoader {

    private static DataLoader instance;
    public static final int STATE_LOADED = 1;
    public static final int STATE_LOADING = 0;
    /**
     * One thread runs every load, so calls to startLoad are carried out one after another in call
     * order.
     */
    private Executor executor = Executors.newSingleThreadExecutor();

    public static DataLoader getInstance() {
        if (instance == null) {
            synchronized (DataLoader.class) {
                instance = new DataLoader();
            }
        }
        return instance;
    }

    private DataLoader() {
    }

    public void startLoad() {
        EventBus.getDefault().post(new UserStateEvent(STATE_LOADING));
        executor.execute(new Runnable() {
            @Override
            public void run() {
                FileUtils.deleteFile(AppConfig.CACHE_DIR);
                FileUtils.makeDirs(AppConfig.CACHE_DIR);
                EventBus.getDefault().post(new UserStateEvent(STATE_LOADED));
            }
        });
    }
}
