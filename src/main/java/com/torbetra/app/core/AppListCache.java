/*
 * Holds installed apps in a system list and a user list, with no package name repeated inside one
 * list. Lookups search the system list first and then the user list, so a package held in both is
 * found in the system list. Nothing here synchronizes, so callers that share one instance must
 * serialize their calls.
 */
package com.torbetra.app.core;

import android.content.pm.ApplicationInfo;

import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.android.device.AppInfo;
import com.torbetra.app.common.bean.InstalledAppItem;

import java.util.ArrayList;
import java.util.List;

/*
双缓存
 */
public class AppListCache {
    public static final int INITIAL_CAPACITY = 20;

    /**
     * 第三方用户apk
     */
    public List<InstalledAppItem> userApps;

    /**
     * 系统apk.
     */
    public List<InstalledAppItem> systemApps;

    public AppListCache() {
        userApps = new ArrayList<>(INITIAL_CAPACITY);
        systemApps = new ArrayList<>(INITIAL_CAPACITY);
    }

    /**
     * An item goes to systemApps only when its flags equal FLAG_SYSTEM exactly; any other value,
     * including FLAG_SYSTEM combined with other bits, sends it to userApps. A package name already
     * in the chosen list is skipped, so the first item is kept.
     */
    public void addApp(InstalledAppItem appInfo) {
        if (appInfo.flags == ApplicationInfo.FLAG_SYSTEM ) {
            if (!isInSystemApps(appInfo)) {
                systemApps.add(appInfo);
            }
        } else {
            if (!isInUserApps(appInfo)) {
                userApps.add(appInfo);
            }
        }
    }

    boolean isInSystemApps(InstalledAppItem appInfo) {
        for (AppInfo appInfo1 : systemApps) {
            if (appInfo1.packageName.equals(appInfo.packageName)) {
                return true;
            }
        }
        return false;
    }

    boolean isInUserApps(InstalledAppItem appInfo) {
        for (AppInfo appInfo1 : userApps) {
            if (appInfo1.packageName.equals(appInfo.packageName)) {
                return true;
            }
        }
        return false;
    }

    public void clear() {
        systemApps.clear();
        userApps.clear();
    }

    /**
     * listType 1 picks systemApps and every other value picks userApps; an out-of-range position
     * throws from List.get.
     */
    public AppInfo getApp(int listType, int position) {
        if (listType == 1) {
            return systemApps.get(position);
        }
        return userApps.get(position);
    }

    /**
     * Return follows the removal at once, so the iterator is never advanced after the list
     * changes; only the first match is removed.
     */
    public void removeApp(String packageName) {
        for (AppInfo appInfo : systemApps) {
            if (appInfo.packageName.equals(packageName)) {
                systemApps.remove(appInfo);
                return;
            }
        }
        for (AppInfo appInfo : userApps) {
            if (appInfo.packageName.equals(packageName)) {
                userApps.remove(appInfo);
                return;
            }
        }
    }

    /**
     * Gives the versionName field of the first match, or the fixed fallback string when no list
     * holds the package.
     */
    public String getAppName(String packageName){
        for (AppInfo appInfo : systemApps) {
            if (appInfo.packageName.equals(packageName)) {
                return appInfo.versionName;
            }
        }
        for (AppInfo appInfo : userApps) {
            if (appInfo.packageName.equals(packageName)) {
                return appInfo.versionName;
            }
        }
        return "未知";
    }

    /**
     * Gives 1 when the versions match, 2 when the held versionCode is lower, else 3. The version
     * test runs when installerName and appSignatureMd5 both differ from officialSignatureMd5, or
     * else when installerName equals appSignatureMd5. Example: same package, held 5, asked 7,
     * first branch taken: 2.
     */
    private int matchApp(AppInfo appInfo, String packageName, String officialSignatureMd5, String appSignatureMd5, int versionCode) {
        if (appInfo.packageName.equals(packageName)) {
            if (!StringUtils.isEqual(appInfo.installerName, officialSignatureMd5) && !StringUtils.isEqual(officialSignatureMd5, appSignatureMd5)) {
                if (appInfo.versionCode == versionCode) {
                    return 1;           //apk已安装
                } else if (appInfo.versionCode < versionCode) {
                    return 2;           //需要更新apk
                }
            } else if (StringUtils.isEqual(appInfo.installerName, appSignatureMd5)) {
                if (appInfo.versionCode == versionCode) {
                    return 1;           //apk已安装
                } else if (appInfo.versionCode < versionCode) {
                    return 2;           //需要更新apk
                }
            }
        }
        return 3;
    }

    /**
     * The first item giving other than 3 decides; when none does this returns 0, so it yields only
     * 0, 1 or 2.
     */
    public int checkApp(String packageName, String officialSignatureMd5, String appSignatureMd5, int versionCode) {
        for (AppInfo appInfo : systemApps) {
            int result = matchApp(appInfo, packageName, officialSignatureMd5, appSignatureMd5, versionCode);
            if (result != 3) {
                return result;
            }
        }
        for (AppInfo appInfo : userApps) {
            int result = matchApp(appInfo, packageName, officialSignatureMd5, appSignatureMd5, versionCode);
            if (result != 3) {
                return result;
            }
        }
        return 0;
    }
}
