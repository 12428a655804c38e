/*
 * The static entry point for apps. init must be called first with a non-null AdConfiguration; from
 * it, init sets up the network client, AdManager, device info and the image loader's cache
 * directory. The other calls either reach AdManager through getManager, which throws until init
 * has run, or forward to AdLoader2. Open ads are shown by starting TutuOpenAdActivity, and its
 * result comes back as an OPEN_AD_ACTION broadcast.
 */
package com.torbetra.app.ad.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.android.device.DeviceInfo;
import com.welvelor.android.net.core.NetClient;
import com.welvelor.android.tool.image2.ImageLoader;
import com.torbetra.app.ad.core.AdLoader2;
import com.torbetra.app.ad.core.TutuOpenAdActivity;
import com.torbetra.app.ad.manager.AdManager;

/**
 * ad sdk core
 */
public class TutuAdSdk {

    /**
     * 开屏Action
     */
    public static final String OPEN_AD_ACTION = "com.torbetra.ad.OPEN_AD_EXTRA";

    public static void init(AdConfiguration configuration) {
        if (null == configuration) {
            throw new NullPointerException("NullPointerException. TutuAdSdkConfiguration is null.");
        }
        Context context = configuration.getContext();
        NetClient.getInstance().init(context, "https://api.adservice.example/");
        // Registers the configuration, which also requests the remote ad settings;
        // AdManager.getConfig returns null until this has run.
        AdManager.getInstance(context).setConfig(configuration);
        DeviceInfo.getInstance().init(context);
        ImageLoader.getInstance().init(context).setCacheDir(configuration.getCacheDir());
    }

    /**
     * 获取广告管理类
     *
     * @return
     */
    protected static AdManager getManager() {
        if (AdManager.getConfig() == null) {
            throw new IllegalStateException("Please initialize TutuAdSdk first!");
        }
        // Passes the configured context, but getInstance returns the instance created in init and
        // ignores it.
        return AdManager.getInstance(AdManager.getConfig().getContext());
    }

    private static boolean isReady() {
        // Returns false rather than throwing when init has not run.
        return AdManager.getConfig() == null ? false : getManager().hasConfig();
    }

    public static void loadAd(String codeId, String ssid) {
        getManager().loadAd(codeId, ssid);
    }

    /**
     * 注销广告
     *
     * @param code 广告位code
     */
    public static void disposeAd(String code) {

    }

    /**
     * 展示开屏广告
     *
     * @param code 广告位code
     */
    public static void showOpenAd(String code) {
        showOpenAdWithExtras(code, null, 0, 0);
    }

    /**
     * 展示开屏广告
     *
     * @param code 广告位code
     */
    public static void showOpenAdWithExtras(String code, Parcelable extra, int enterAnim, int exitAnim) {
        Context ctx = getManager().getConfig().getContext();
        Intent intent = new Intent(ctx, TutuOpenAdActivity.class);
        // Needed because the configured context need not be an Activity, and Android will not
        // start an activity from a non-Activity context without a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // An empty code is left out, so the activity reads a null EXTRA_AD_CODE.
        if (!StringUtils.isEmpty(code)) {
            intent.putExtra(TutuOpenAdActivity.EXTRA_AD_CODE, code);
        }
        if (extra != null) {
            intent.putExtra(TutuOpenAdActivity.EXTRA_OBJ, extra);
        }
        // Both animations are always put on the intent, with 0 meaning none; the activity applies
        // them in finish.
        intent.putExtra(TutuOpenAdActivity.EXTRA_ENTER_ANIM, enterAnim);
        intent.putExtra(TutuOpenAdActivity.EXTRA_EXIT_ANIM, exitAnim);
        getManager().getConfig().getContext().startActivity(intent);
    }

    /**
     * 预加载开屏广告
     *
     * @param code 广告位code
     */
    public static void loadOpenAd(String code) {
        loadOpenAdWithListener(code, null);
    }

    /**
     * 取消开屏广告展示
     */
    public static void cancelOpenAd(String type) {
        AdLoader2.getInstance().loadInterstitial(type);
    }

    /**
     * 展示插屏广告
     *
     * @param code 广告位code
     */
    public static void showAd(String code) {
        AdLoader2.getInstance().loadAd(code);
    }

    public static void trackAds(String... eventName) {
    }

    public static void loadOpenAdWithListener(String code, final AdListener2 listener) {
        AdLoader2.getInstance().loadAdWithListener(code, listener);
    }

    public static void release() {
        // Throws IllegalStateException if called before init or after an earlier release, because
        // AdManager.getConfig is then null.
        TutuAdSdk.getManager().release();
    }
}
