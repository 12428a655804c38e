/*
 * Starts the store's global services once per process, in an order where each step's dependencies
 * are already up.
 */
package com.torbetra.app;

import com.welvelor.android.activity.base.WelvelorApplication;
import com.welvelor.android.net.core.NetClient;
import com.torbetra.app.ad.sdk.AdConfiguration;
import com.torbetra.app.ad.sdk.TutuAdSdk;
import com.torbetra.app.common.crash.CrashHandler;
import com.torbetra.market.notify.PushManager;
import com.torbetra.app.core.MarketCoreManager;
import com.torbetra.market.download.DownloadController;
import com.torbetra.market.notify.NotificationHelper;
import com.torbetra.market.sevrec.TutuMarketReceiver;
import com.torbetra.market.update.UpdateManager;

import org.xutils.x;

/**
 * The store's application. Sets up the parts that nothing else starts, before any screen or
 * request uses them.
 */
public class TutuApplication extends WelvelorApplication {

    private static TutuApplication instance;
    private MarketCoreManager appCore;

    public static TutuApplication getInstance() {
        return instance;
    }

    public MarketCoreManager getAppCore() {
        return appCore;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the services start, so any of them can reach the application through
        // getInstance().
        instance = this;
        // xUtils is set up first, ahead of anything that may use it.
        x.Ext.init(this);
        TutuAdSdk.init(AdConfiguration.create(this, "", ""));
        NetClient.getInstance().init(this, "https://api.appstore.example/");
        CrashHandler.getInstance().init(this);
        PushManager.getInstance().init(this);
        PushManager.getInstance().registerPush();
        NotificationHelper.getInstance().init(this);
        // appCore must exist before the receiver listener and UpdateManager take it, and
        // startScan(false) runs only once appCore is listening for receiver events.
        appCore = new MarketCoreManager(this);
        TutuMarketReceiver.register(this);
        TutuMarketReceiver.addListener(appCore);
        appCore.startScan(false);
        UpdateManager.getInstance().init(appCore);
        DownloadController.getInstance().init(this);
    }
}
