/*
 * Holds one process-wide advertising ID. fetchAdvertisingId fills it in on a background thread,
 * and getAdvertisingId reads it back, returning an empty string until the fetch finishes or when
 * it fails.
 */
package com.welvelor.android.device;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public class AdvertisingIdManager {

    private static AdvertisingIdManager instance;
    private String advertisingId = "";

    public static AdvertisingIdManager getInstance() {
        if (instance == null) {
            synchronized (AdvertisingIdManager.class) {
                instance = new AdvertisingIdManager();
            }
        }
        return instance;
    }

    public String getAdvertisingId() {
        return advertisingId;
    }

    /**
     * Each call starts a new thread because the Play services lookup blocks. Any exception,
     * including an absent service, sets the stored value back to an empty string.
     */
    public void fetchAdvertisingId(final Context context) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context.getApplicationContext());
                    advertisingId = adInfo.getId();
                } catch (Exception e) {
                    advertisingId = "";
                }
            }
        }).start();
    }
}
