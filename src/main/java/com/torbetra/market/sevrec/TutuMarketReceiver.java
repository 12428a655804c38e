/*
 * Turns package install and remove broadcasts and connectivity broadcasts into callbacks on
 * registered PackageListeners and into events posted on the default EventBus. register attaches
 * one receiver per Context to three intent filters, and unregister must be called with that same
 * Context to detach it. Package broadcasts strip the "package:" prefix from the data string. An
 * install may first send a log record through TutuApi, and then the listeners and EventBus are
 * notified. Connectivity broadcasts build a NetworkChangeEvent, call DownloadController to pause
 * or resume all downloads, and post the event.
 */
package com.torbetra.market.sevrec;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.android.device.DeviceInfo;
import com.welvelor.android.net.ApiResponseHandler;
import com.welvelor.android.net.core.NetClient;
import com.torbetra.app.request.TutuApi;
import com.torbetra.market.event.NetworkChangeEvent;
import com.torbetra.market.event.PackageEvent;
import com.torbetra.market.download.DownloadController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TutuMarketReceiver extends BroadcastReceiver {

    /**
     * Action string for the third filter that register attaches to each receiver.
     */
    public static final String DOWNLOAD_PROGRESS_ACTION = "com.android.tutu.market.intent.action.DOWNLOAD_PROGRESS";

    /**
     * Keyed by Context so register runs at most once per Context and unregister finds the exact
     * instance that was registered; the map is static and shared by the whole process.
     */
    private static HashMap<Context, TutuMarketReceiver> receivers = new HashMap<>();
    /**
     * Static list shared by every receiver instance, so each handled package broadcast notifies
     * all registered listeners.
     */
    private static List<PackageListener> listeners = new ArrayList<>();

    public static void register(Context context) {
        // A second register call with the same Context does nothing, so one broadcast is never
        // delivered twice to the same Context.
        if (!receivers.containsKey(context)) {
            TutuMarketReceiver receiver = new TutuMarketReceiver();
            IntentFilter packageFilter = new IntentFilter();
            packageFilter.addAction("android.intent.action.PACKAGE_ADDED");
            packageFilter.addAction("android.intent.action.PACKAGE_REMOVED");
            packageFilter.addAction("android.intent.action.PACKAGE_REPLACED");
            // Package broadcasts carry a "package:" URI, so the filter must declare that data
            // scheme or none of the three package actions will match.
            packageFilter.addDataScheme("package");
            // The same receiver instance is registered under three filters, so the single
            // unregisterReceiver call in unregister removes all of them.
            context.registerReceiver(receiver, packageFilter);
            context.registerReceiver(receiver, new IntentFilter(
                    ConnectivityManager.CONNECTIVITY_ACTION));
            context.registerReceiver(receiver, new IntentFilter(
                    DOWNLOAD_PROGRESS_ACTION));
            receivers.put(context, receiver);
        }
    }

    public static void unregister(Context context) {
        // remove returns null for a Context that was never registered, which makes unregister a
        // no-op in that case.
        TutuMarketReceiver receiver = receivers.remove(context);
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
    }

    public static void addListener(PackageListener listener) {
        // Duplicates are detected with equals, so adding the same listener twice keeps a single
        // entry.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeListener(PackageListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * The action word picks the callback: "add" calls onPackageAdded, "remove" calls
     * onPackageRemoved and "changed" calls onChanged, while any other word calls none. Null
     * entries are skipped, and the event is posted after every listener has run.
     */
    public void notifyListeners(PackageEvent event, String action, String pkg) {
        for (PackageListener listener : listeners) {
            if (listener != null) {
                if (action.equals("add")) {
                    listener.onPackageAdded(pkg);
                } else if (action.equals("remove")) {
                    listener.onPackageRemoved(pkg);
                } else if (action.equals("changed")) {
                    listener.onChanged();
                }
            }
        }
        event.setPackageName(pkg);
        // send to EventBus
        EventBus.getDefault().post(event);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
            // The data string has the form "package:com.example.app", and the replace below turns
            // it into "com.example.app".
            String pkg = intent.getDataString();
            PackageEvent event = new PackageEvent();
            event.setAction("android.intent.action.PACKAGE_ADDED");
            // The install log is sent before listeners run, so it happens even if a listener
            // throws.
            installPackage(context, pkg.replace("package:", ""));
            notifyListeners(event, "add", pkg.replace("package:", ""));
        } else if (intent.getAction()
                .equals("android.intent.action.PACKAGE_REMOVED")) {
            String pkg = intent.getDataString();
            PackageEvent event = new PackageEvent();
            event.setAction("android.intent.action.PACKAGE_REMOVED");
            notifyListeners(event, "remove", pkg.replace("package:", ""));
        } else if (intent.getAction().equals(
                ConnectivityManager.CONNECTIVITY_ACTION)) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = connectivityManager
                    .getActiveNetworkInfo();
            NetworkChangeEvent event = new NetworkChangeEvent();
            // A null NetworkInfo means there is no active network, and that is treated the same as
            // a network that is not connected.
            if (activeNetInfo != null && activeNetInfo.isConnected()) {
                // network connected
                event.setConnected(true);
                if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    // wifi
                    event.setWifi(true);
                    DownloadController.getInstance().pauseAll();
                } else {
                    // other network
                    event.setWifi(false);
                    DownloadController.getInstance().resumeAll();
                }
            } else {
                // network disconnected
                event.setConnected(false);
                DownloadController.getInstance().resumeAll();
            }
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Logs only packages for which DownloadController has a non-empty file path. NetClient and
     * DeviceInfo are set up first so that TutuApi can send the request when nothing else has
     * initialised them.
     */
    private void installPackage(Context context, String packageName) {
        String path = DownloadController.getInstance().findFilePath(
                packageName);
        if (!StringUtils.isEmpty(path)) {
            NetClient.getInstance().init(context,
                    "https://api.appstore.example");
            if (!DeviceInfo.getInstance().isInitialized()) {
                DeviceInfo.getInstance().init(context);
            }
            TutuApi.getInstance().logTopicRecord(
                    "tutuapp_android_install_log", path,
                    new ApiResponseHandler());
        }
    }

    /**
     * Callbacks driven by notifyListeners; each callback runs on the thread that delivered the
     * broadcast.
     */
    public interface PackageListener {
        void onPackageAdded(String pkgName);

        void onPackageRemoved(String pkgName);

        void onChanged();
    }
}
