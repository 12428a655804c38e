/*
 * Gives an app its entry point for an interstitial: preload an ad, check readiness, show it in
 * InterstitialAdActivity and dismiss it. Setters record listener, style, format and config. loadAd
 * checks SDK initialisation and the enabled setting before preloading through an AdLoader whose
 * callbacks forward results to the app listener. show repeats those checks plus a network check,
 * then posts a task that stores a new InterstitialAdSession under a time-based key and starts the
 * activity with that key. viewKey and shown tie show and dismiss to the last opened session, so a
 * second show finishes the previous screen first.
 */
package com.bralavo.componentad.interstitial.loader;

import android.content.Context;
import android.content.Intent;

import com.bralavo.componentad.common.loader.AdLoader;
import com.bralavo.componentad.interstitial.api.InterstitialAdActivity;
import com.bralavo.componentad.interstitial.api.InterstitialAdListener;
import com.bralavo.componentad.interstitial.api.InterstitialConfig;
import com.bralavo.core.api.AdInfo;
import com.bralavo.core.api.AdListener2;
import com.bralavo.core.api.SdkStatus;
import com.mpcore.common.base.SdkContext;
import com.mpcore.common.base.SdkSettings;
import com.mpcore.common.util.CommonUtil;
import com.mpcore.common.util.LogUtil;

import java.lang.ref.WeakReference;
import java.util.List;

public class InterstitialAdManager {
    private static final String TAG = InterstitialAdManager.class.getSimpleName();
    /**
     * Held through a WeakReference, so the manager does not keep the context reachable. If the
     * context has been collected, show's task starts no activity.
     */
    private WeakReference<Context> contextRef;
    private AdLoader loader;
    private InterstitialAdListener listener;
    private String placementId;
    /** 广告数据 */
    private AdInfo ad;
    /** 广告样式 1:全屏 2:弹窗 3:半屏 */
    private int style = 2;
    /** 广告格式 */
    private int format;
    /**
     * Key of the session opened by the last show. dismiss and the next show use it to find and
     * finish that screen.
     */
    private String viewKey;
    private InterstitialConfig config;
    /**
     * Set true when show's task runs and cleared when the next show finishes the old screen.
     */
    private boolean shown;

    /** 构造方法 */
    public InterstitialAdManager(Context paramContext, String paramString) {
        this.contextRef = new WeakReference<Context>(paramContext);
        this.placementId = paramString;
        loader = new AdLoader(paramContext, this.placementId);
        loader.setAdType(279);
        shown = false;
    }

    /** 插屏监听 */
    public final void setListener(InterstitialAdListener listener) {
        LogUtil.d(TAG, "InterstitialAdListener " + (listener == null) + this);
        this.listener = listener;
    }

    public final void setStyle(int style) {
        this.style = style;
    }

    /** 设置广告格式 */
    public final void setFormat(int format) {
        this.format = format;
        loader.setFormat(format);
    }

    /** 设置插屏配置类 */
    public final void setConfig(InterstitialConfig config) {
        this.config = config;
    }

    /** 加载广告素材 */
    public final void loadAd() {
        // Reports code 3 when the SDK is not initialised, 5 when its settings say it is disabled,
        // and otherwise whatever code the loader's failure carries.
        LogUtil.d(TAG, "fill----" + this);
        if (!SdkContext.isInitialized()) {
            if (listener != null) {
                listener.onLoadFailed(3);
            }
            return;
        }
        SdkSettings mpCoreManager = SdkSettings.getInstance(SdkContext.getInstance().getContext());
        if (!mpCoreManager.isEnabled()) {
            if (listener != null) {
                listener.onLoadFailed(5);
            }
            return;
        }
        this.loader.setPreloadListener(new AdListener2() {
            @Override
            public void onAdLoadFailed(SdkStatus res) {
                LogUtil.d(TAG, "fill-->onLoadError");
                if (InterstitialAdManager.this.listener != null) {
                    InterstitialAdManager.this.listener.onLoadFailed(res.getCode());
                }
            }

            @Override
            public void onAdLoadSucceeded() {
                LogUtil.d(TAG, "fill-->onAdfilled");
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }

            @Override
            public void onAdShown(AdInfo arg0) {
                LogUtil.d(TAG, "fill-->onAdClicked");
            }

            @Override
            public void onAdClosed(AdInfo arg0) {
                LogUtil.d(TAG, "fill-->onAdClickEnd");
            }

            @Override
            public void onAdClicked(AdInfo arg0) {
                LogUtil.d(TAG, "fill-->onAdClickStart");
            }

            // Like onAdLoadSucceeded, this reports onAdLoaded to the app listener.
            @Override
            public void onAdListLoaded(List<AdInfo> arg0) {
                LogUtil.d(TAG, "fill-->onAdLoaded ");
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }
        });
        loader.preload();
    }

    public final boolean isReady() {
        return loader.isReady();
    }

    /**
     * show does not check isReady. The activity requests its own ad through a new AdLoader. Any
     * exception inside show is swallowed.
     */
    public final void show() {
        try {
            if (!SdkContext.isInitialized()) {
                if (listener != null) {
                    listener.onLoadFailed(3);
                }
                return;
            }
            Context context = this.contextRef.get();
            if (!CommonUtil.isNetworkAvailable(context)) {
                if (listener != null) {
                    listener.onLoadFailed(1);
                }
                return;
            }
            SdkSettings mpCoreManager = SdkSettings.getInstance(SdkContext.getInstance().getContext());
            if (!mpCoreManager.isEnabled()) {
                if (listener != null) {
                    listener.onLoadFailed(5);
                }
                return;
            }
            long delayTime = 0L;
            // If an earlier screen was shown, that activity is finished and the new one is posted
            // 200 ms later. On a first show the task is posted with no delay.
            if (shown) {
                if (InterstitialAdSession.sessions.containsKey(viewKey)) {
                    InterstitialAdSession session = InterstitialAdSession.sessions.get(viewKey);
                    if ((session != null) && (session.activity != null)) {
                        session.activity.finish();
                    }
                }
                delayTime = 200L;
                shown = false;
            }

            SdkContext.getInstance().postDelayed(new Runnable() {
                @Override
                public final void run() {
                    InterstitialAdManager.this.shown = true;
                    // The key is the current time in milliseconds as a string. The activity reads
                    // it back from the intent extra interstitialAdViewKey.
                    viewKey = "" + System.currentTimeMillis();
                    InterstitialAdSession session = new InterstitialAdSession();
                    session.ad = InterstitialAdManager.this.ad;
                    session.listener = listener;
                    session.config = config;
                    session.style = style;
                    session.placementId = placementId;
                    InterstitialAdSession.sessions.put(viewKey, session);
                    if (InterstitialAdManager.this.contextRef.get() != null) {
                        Intent intent = new Intent(InterstitialAdManager.this.contextRef.get(),
                                InterstitialAdActivity.class);
                        intent.putExtra("interstitialAdViewKey", viewKey);
                        // FLAG_ACTIVITY_NEW_TASK is required by Android when startActivity is
                        // called from a context that is not an Activity, which the stored context
                        // may be.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        InterstitialAdManager.this.contextRef.get().startActivity(intent);
                    }
                }
            }, delayTime);
        } catch (Exception e) {
        }
    }

    /**
     * Finishes the screen of the last show if its session has an activity. The activity's
     * onDestroy then reports onAdClosed. Any error is swallowed.
     */
    public final void dismiss() {
        try {
            if (InterstitialAdSession.sessions.containsKey(viewKey)) {
                InterstitialAdSession session = InterstitialAdSession.sessions.get(viewKey);
                if ((session != null) && (session.activity != null)) {
                    session.activity.finish();
                }
            }
        } catch (Throwable localThrowable) {
        }
    }

}
