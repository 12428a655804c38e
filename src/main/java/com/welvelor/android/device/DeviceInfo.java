/*
 * A single process-wide holder of device and app facts. init fills brand, model, OS release,
 * version code, the tutu_app_channel meta-data entry and a user ID taken from DeviceIdentifier,
 * then marks the object initialized. Before init, the getters return null or 0, except getUserId,
 * which returns "" instead of null. setUserId replaces the device-derived ID, but a later init
 * call sets it back.
 */
package com.welvelor.android.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.welvelor.android.appsupport.AppUtils;

public class DeviceInfo {
    private static DeviceInfo instance;
    private Context context;
    private String channel;
    private String brand;
    private String model;
    private int versionCode;
    //系统版本
    private String osVersion;
    private String userId;
    /**
     * Created on the first init and reused, so later init calls do not repeat DeviceIdentifier's
     * storage reads and writes.
     */
    private DeviceIdentifier identifier;
    private boolean initialized = false;

    private DeviceInfo() {
    }

    public static synchronized DeviceInfo getInstance() {
        if (instance == null) {
            synchronized (DeviceInfo.class) {
                instance = new DeviceInfo();
            }
        }
        return instance;
    }

    /**
     * 读取 app 主版本号
     */
    public int readVersionCode(Context context) {
        // Any failure, including an unknown package, leaves the result at 0.
        int versionCode = 0;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (Exception e) {

        }
        return versionCode;
    }

    /**
     * 读取 app 版本号
     */
    public String readVersionName(Context context) {
        PackageInfo pi;
        String versionName = "";
        try {
            pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (Exception e) {
            // Returns "" when package info cannot be read.
            return versionName;
        }
        return versionName;
    }

    /**
     * 判断 DeviceInfo 是否已初始化
     * @return 是否已初始化
     */
    public boolean isInitialized() {
        synchronized (DeviceInfo.class) {
            return initialized;
        }
    }

    public void init(Context context) {
        this.context = context;
        if (identifier == null) {
            identifier = new DeviceIdentifier(context);
        }
        brand = Build.BRAND;
        model = Build.MODEL;
        osVersion = Build.VERSION.RELEASE;
        userId = identifier.getDeviceId();
        versionCode = readVersionCode(context);
        // Read from the app's manifest meta-data through AppUtils.getMetaData, using the stored
        // context.
        channel = AppUtils.getMetaData(this.context, "tutu_app_channel");
        initialized = true;
    }

    public void setUserId(String userId){
        this.userId=userId;
    }

    public String getUserId() {
        return userId==null?"":userId;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getBrand() {
        return brand;
    }

    public String getModel() {
        return model;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getChannel() {
        return channel;
    }
}
