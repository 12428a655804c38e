/*
 * When the application is created, initializes the DeviceInfo singleton and starts fetching the
 * advertising ID, passing both the application context.
 */
package com.welvelor.android.activity.base;

import android.support.multidex.MultiDexApplication;

import com.welvelor.android.device.AdvertisingIdManager;
import com.welvelor.android.device.DeviceInfo;

public abstract class WelvelorApplication extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        DeviceInfo.getInstance().init(getApplicationContext());
        AdvertisingIdManager.getInstance().fetchAdvertisingId(getApplicationContext());
    }
}
