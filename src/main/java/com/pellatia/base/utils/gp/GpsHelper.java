/*
 * Any failure, such as a call on the main thread or missing Play services, yields "" instead of
 * throwing.
 */
package com.pellatia.base.utils.gp;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.pellatia.base.utils.ContextHolder;

/**
 * The device's advertising id from Play services, or "" when it can't be had.
 */
public class GpsHelper {
    public static String getAdvertisingId() {
        try {
            return AdvertisingIdClient.getAdvertisingIdInfo(ContextHolder.getGlobalAppContext()).getId();
        } catch (Exception e) {
            return "";
        }
    }
}
