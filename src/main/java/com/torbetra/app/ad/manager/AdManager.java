/*
 * A process-wide holder for the SDK configuration and the ad request flow. TutuAdSdk.init calls
 * setConfig, which stores the configuration and asks the ads.config AdConfigManager for remote
 * settings; those settings are parsed into the core AdConfigManager held in adCore, a separate
 * class with the same simple name. The loadAd overloads fill in defaults and end in the
 * six-argument loadAd. That one fetches the settings first when adCore is not initialised, and
 * otherwise goes straight to loadAdNow. config and listener are guarded by lock. release clears
 * the singleton, so the next getInstance builds a new one.
 */
package com.torbetra.app.ad.manager;

import android.content.Context;

import com.welvelor.android.appsupport.ToastUtils;
import com.welvelor.android.net.ApiResponseHandler;
import com.torbetra.app.ad.core.AdConfigManager;
import com.torbetra.app.ad.sdk.AdConfiguration;
import com.torbetra.app.ad.sdk.AdListener2;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * ad manager
 *
 */

public class AdManager {

    private Context context;

    private AdConfiguration config;
    /**
     * Guards config and listener; the static getConfig synchronises on the instance's lock.
     */
    private Object lock = new Object();

    private WeakReference<AdListener2> listener;
    private AdConfigManager adCore;

    private static AdManager instance;

    private AdManager(Context context) {
        adCore = AdConfigManager.getInstance();
        this.context = context;
    }

    /**
     * Only the first call's context is kept; later calls return the existing instance and ignore
     * their argument until release.
     */
    public static AdManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AdManager.class) {
                instance = new AdManager(context);
            }
        }
        return instance;
    }

    public static AdConfiguration getConfig() {
        // Returns null before TutuAdSdk.init has run or after release, a case that
        // TutuAdSdk.getManager checks for.
        if (instance != null) {
            synchronized (instance.lock) {
                if (instance != null) {
                    return instance.config;
                }
            }
        }
        return null;
    }

    public boolean hasConfig() {
        synchronized (lock) {
            return config != null;
        }
    }

    public void setConfig(AdConfiguration config) {
        synchronized (lock) {
            this.config = config;
        }
        // The remote settings are requested on every setConfig. Only resultCode 1 is parsed; any
        // other result is dropped.
        addRequestCallback(new ApiResponseHandler() {
            @Override
            public void onResult(int resultCode, JSONObject data, String errorMessage) {
                if (resultCode == 1) {
                    adCore.parseConfigs(data);
                }
            }
        });
    }

    public void setListener(AdListener2 listener) {
        synchronized (lock) {
            // Stored weakly, so the caller must keep the listener alive elsewhere, or failures in
            // loadAd are not reported.
            this.listener = new WeakReference<AdListener2>(listener);
        }
    }

    AdListener2 getListener() {
        synchronized (lock) {
            return this.listener == null ? null : listener.get();
        }
    }

    public void addRequestCallback(ApiResponseHandler callback) {
        com.torbetra.app.ads.config.AdConfigManager.getInstance().requestConfigs(callback);
    }

    public void loadAd(String placementKey, String source) {
        // Defaults: platformType "all", advertCount "1", placementPage "all", id "0".
        loadAd(placementKey, source, "all", "1", "all", "0");
    }

    public void loadAd(String placementKey, String source, String placementPage) {
        loadAd(placementKey, source, "all", "1", placementPage, "0");
    }

    public void loadAd(String placementKey, String source, String platformType, String placementPage) {
        loadAd(placementKey, source, platformType, "1", placementPage, "0");
    }

    public void loadAd(String placementKey, String source, String platformType, String advertCount, String placementPage) {
        loadAd(placementKey, source, platformType, advertCount, placementPage, "0");
    }

    public void loadAd(final String placementKey, final String source, final String platformType, final String advertCount, final String placementPage, final String id) {
        // If the settings are not parsed yet, the load waits for them. On resultCode 1 they are
        // parsed and the load goes ahead; on any other code, the listener, if still alive, gets
        // onAdFailed with the error message.
        if (adCore == null || !adCore.isInitialized()) {
            addRequestCallback(new ApiResponseHandler() {
                @Override
                public void onResult(int resultCode, JSONObject data, String errorMessage) {
                    if (resultCode == 1) {
                        adCore.parseConfigs(data);
                        loadAdNow(placementKey, source, platformType, advertCount, placementPage, id);
                    } else {
                        AdListener2 listener = getListener();
                        if (listener != null) {
                            listener.onAdFailed(errorMessage);
                        }
                    }
                }
            });
        } else {
            loadAdNow(placementKey, source, platformType, advertCount, placementPage, id);
        }
    }

    void loadAdNow(String placementKey, String source, String platformType, String advertCount, String placementPage, String id) {
        // Checked again because this also runs from the settings callback. The composition request
        // carries adCore's action id.
        if (adCore != null && adCore.isInitialized()) {
            com.torbetra.app.ads.config.AdConfigManager.getInstance().requestComposition(placementKey, source, platformType, advertCount, placementPage, id, adCore.getActionId(), new ApiResponseHandler() {
                @Override
                public void onResult(int resultCode, JSONObject data, String errorMessage) {
                }
            });
        }
    }

    public void release() {
        if (context != null) {
            ToastUtils.getInstance().cancel();
        }
        // After this, getConfig returns null, and TutuAdSdk.getManager throws
        // IllegalStateException until init runs again.
        config = null;
        instance = null;
        context = null;
        com.torbetra.app.ads.config.AdConfigManager.getInstance().release();
    }
}
