/*
 * Resets, by reflection, the JVM-wide state the download code keeps, and points external storage
 * at the folders AppConfig has already fixed. reset() sets each listed class's static instance to
 * null and empties static collections. sameStorage() sets the shadow environment's storage root
 * and empties FileProvider's static cache. Both use field(), which opens private fields, and
 * clear(), which empties a Map or a Collection.
 */
package com.torbetra.market.download;

import com.torbetra.app.core.MarketCoreManager;
import com.torbetra.downloader.DownloadEngine;
import com.torbetra.market.download.manager.DownloadTaskManager;
import com.torbetra.market.notify.NotificationHelper;
import com.torbetra.market.sevrec.TutuMarketReceiver;
import com.torbetra.market.update.UpdateManager;

import android.support.v4.content.FileProvider;

import com.welvelor.android.common.AppConfig;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Map;

import org.robolectric.shadows.ShadowEnvironment;

/**
 * The host's part: Robolectric gives every test a new application but keeps the JVM's statics, so
 * the download singletons are dropped between tests as a new process would have them.
 */
final class FreshProcess {

    static void reset() throws Exception {
        for (Class<?> c : new Class<?>[]{DownloadController.class, DownloadManager.class, DownloadCallback.class,
                DownloadTaskManager.class, NotificationHelper.class, UpdateManager.class}) {
            // A static field is set with null as the target. A missing field throws
            // NoSuchFieldException, so a renamed field fails the reset instead of being skipped.
            field(c, "instance").set(null, null);
        }
        for (String name : new String[]{"tasks", "running", "queued", "listeners"}) {
            clear(DownloadEngine.class, name);
        }
        clear(MarketCoreManager.class, "listeners");
        clear(TutuMarketReceiver.class, "listeners");
        clear(TutuMarketReceiver.class, "receivers");
        // Looked up by name because the class is not imported here; if the class is absent, this
        // throws ClassNotFoundException.
        clear(Class.forName("org.xutils.db.DbManagerImpl"), "DAO_MAP");
    }

    /**
     * AppConfig's folders come from the first application this JVM ran, so the installer's file
     * provider is pointed at the same storage.
     */
    static void sameStorage() throws Exception {
        // The storage root is DOWNLOAD_DIR's grandparent: for /x/y/z it is /x. A path with fewer
        // than two parents gives null here and a NullPointerException.
        ShadowEnvironment.setExternalStorageDirectory(new File(AppConfig.DOWNLOAD_DIR).getParentFile().getParentFile().toPath());
        // FileProvider caches a path strategy per authority in this static map, so emptying it
        // makes the next lookup read the new storage root.
        clear(FileProvider.class, "sCache");
    }

    private static void clear(Class<?> c, String name) throws Exception {
        Object value = field(c, name).get(null);
        // A value that is neither a Map nor a Collection fails with ClassCastException. A null
        // field passes the cast and then fails with NullPointerException on clear().
        if (value instanceof Map) {
            ((Map<?, ?>) value).clear();
        } else {
            ((Collection<?>) value).clear();
        }
    }

    private static Field field(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
