/*
 * Describes one installed package. fillFrom copies the label, package name, version, the value
 * from AppUtils.getSignatureMd5, the install date and a system or user flag out of a PackageInfo,
 * and caches the icon as an image file in the cache directory. It then asks the package manager
 * for storage sizes. The three-argument constructor and loadPackage both end in fillFrom, while
 * launchIntent is filled only by a separate buildLauncherIntent call. totalSize is written later
 * by a callback, so it can still be 0 right after fillFrom returns.
 */
package com.welvelor.android.device;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.RemoteException;

import com.welvelor.android.codec.Digest;
import com.welvelor.android.common.AppConfig;
import com.welvelor.android.appsupport.AppUtils;
import com.welvelor.android.appsupport.BitmapTransforms;
import com.welvelor.android.appsupport.FileUtils;

import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 本地应用
 */
public class AppInfo {
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_RUNNING = 1;
    public static final int STATUS_DONE = 2;
    public static final int STATUS_FAILED = 3;
    public static final int STATUS_CANCELLED = 4;
    public static final int STATUS_PAUSED = 5;
    public static final int STATUS_UNKNOWN = 6;
    //用户app
    public final static int FLAG_USER_APP = 1;
    //系统app
    public final static int FLAG_SYSTEM_APP = 1 << 1;
    public static final String BASE_PATH = AppConfig.CACHE_DIR + "/";
    /** 缓存图片路径 */
    public String iconPath;
    public String appName;
    public String packageName;
    /** 版本名称 */
    public String versionName;
    /** 版本号 */
    public int versionCode;
    /** 总大小 */
    public long totalSize;
    /** 签名 */
    public String installerName;
    /** 安装日期 */
    public String installDate;
    /** 标记，是否是系统app */
    public int flags = 0;
    /** 选择标记 */
    public boolean selected = false;
    /**
     * Stays null until buildLauncherIntent is called.
     */
    public Intent launchIntent;

    public AppInfo() {

    }

    public AppInfo(Context context, PackageManager pm, PackageInfo packageInfo) {
        fillFrom(context, pm, packageInfo);
    }

    /**
     * Returns false only when the package is not installed. If getPackageInfo returns null,
     * nothing is filled and true is still returned.
     */
    public boolean loadPackage(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
            if (info != null) {
                fillFrom(context, pm, info);
            }
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    final void fillFrom(Context context, PackageManager pm, PackageInfo packageInfo) {
        try {
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            // A missing label resource leaves an empty name instead of stopping the rest of the
            // fill.
            appName = packageInfo.applicationInfo.loadLabel(pm).toString();
        } catch (Resources.NotFoundException e) {
            appName = "";
        }
        packageName = packageInfo.packageName;
        versionName = packageInfo.versionName;
        versionCode = packageInfo.versionCode;
        // The file name is Digest.hash of package name plus version name, so a new version gets a
        // new icon file and an unchanged version reuses the cached one.
        iconPath = BASE_PATH + Digest.hash(packageName + versionName);
        //如果图片路径不存在
        if (!FileUtils.exists(iconPath)) {
            //加载图标
            Drawable drawable = packageInfo.applicationInfo.loadIcon(pm);
            if (drawable != null) {
                try {
                    // A failed write is only logged, and iconPath stays set even if no file exists
                    // at that path.
                    FileUtils.save(iconPath, BitmapTransforms.toBitmap(drawable));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        installerName = AppUtils.getSignatureMd5(context, packageName);
        Date date = AppUtils.getInstallDate(pm, packageInfo.packageName);
        if (date == null) {
            // AppUtils.getInstallDate returning null is shown as the literal text Unknown.
            installDate = "Unknown";
        } else {
            // The pattern uses a 12-hour clock hour, with two spaces between the date and the
            // time.
            SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd  hh:mm");
            installDate = dataFormat.format(date);
        }
        //设置flags
        if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
            flags |= FLAG_USER_APP;
        } else {
            flags |= FLAG_SYSTEM_APP;
        }
        // Reflection failures are swallowed, and totalSize then keeps whatever value it held
        // before.
        try {
            loadStats(pm, packageName);
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
        }
    }

    /**
     * 获取 app 占用空间
     *
     * @param packageName 应用包名
     */
    public void loadStats(PackageManager pm, String packageName) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        // getPackageSizeInfo is not part of the public SDK, so it is looked up by name. The
        // observer stores cache plus data plus code size when the stats arrive.
        PackageManager.class.getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class).invoke(pm, packageName, new IPackageStatsObserver.Stub() {
            @Override
            public void onGetStatsCompleted(PackageStats stats, boolean succeeded) throws RemoteException {
                //包文件大小
                totalSize = stats.cacheSize + stats.dataSize + stats.codeSize;
            }
        });
    }

    /**
     * The intent is a MAIN/LAUNCHER intent for the given component, and setFlags replaces any
     * flags rather than adding to them.
     */
    final void buildLauncherIntent(ComponentName activityName, int launchFlags) {
        launchIntent = new Intent(Intent.ACTION_MAIN);
        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        launchIntent.setComponent(activityName);
        launchIntent.setFlags(launchFlags);
    }
}
