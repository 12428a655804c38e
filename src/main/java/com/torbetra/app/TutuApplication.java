package com.torbetra.app;

import com.welvelor.android.activity.base.WelvelorApplication;
import com.welvelor.android.net.core.NetClient;
import com.torbetra.app.ad.sdk.AdConfiguration;
import com.torbetra.app.ad.sdk.TutuAdSdk;
import com.torbetra.app.common.crash.CrashHandler;

import org.xutils.x;

/**
 * The store's application. Sets up the parts that nothing else starts, before any screen or
 * request uses them.
 */
public class TutuApplication extends WelvelorApplication {

    private static TutuApplication instance;

    public static TutuApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        x.Ext.init(this);
        TutuAdSdk.init(AdConfiguration.create(this, "", ""));
        NetClient.getInstance().init(this, "https://api.appstore.example/");
        CrashHandler.getInstance().init(this);
    }
}
