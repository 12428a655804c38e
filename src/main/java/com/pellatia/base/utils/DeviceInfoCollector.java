/*
 * Builds a JSON string that pairs a list of package names with the device's Android ID, its
 * advertising ID and the current time. It works through a single lazily created instance, which
 * takes the application context from ContextHolder when first built.
 */
package com.pellatia.base.utils;

import android.content.Context;

import com.pellatia.base.utils.gp.GpsHelper;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceInfoCollector {

    /**
     * Seven days in milliseconds: 7 × 24 × 60 × 60 × 1000 = 604800000.
     */
    public static long weekMillis = 604800000;

    private static DeviceInfoCollector instance = null;

    public String encodedKey =
            "57364A78387668595352416F7530426C48747470516C6F6443634A69614544344A7634414F704953583567506D75447A6B5A7262697165594769396336525650";
    public Context appContext;
    public boolean initialized;

    private DeviceInfoCollector() {
        appContext = ContextHolder.getGlobalAppContext();
        initialized = false;
    }

    public static DeviceInfoCollector getInstance() {
        // Created on the first call; every later call returns that same object.
        if (instance == null) {
            instance = new DeviceInfoCollector();
        }
        return instance;
    }

    /**
     * Each name becomes an object {"pkg": name} in the "pkgs" array, so an empty list gives an
     * empty array. On a JSONException the stack trace is printed and the fields already put are
     * still returned. A null list throws NullPointerException at the loop, which the catch does
     * not handle.
     */
    public final String buildPackageListJson(List<String> results) {
        JSONObject joResult = new JSONObject();
        try {
            joResult.put("deviceId", Utils.getAndroidId(appContext));
            joResult.put("gaId", GpsHelper.getAdvertisingId());
            // Stored as the decimal string of the epoch milliseconds, not as a number.
            joResult.put("time", String.valueOf(System.currentTimeMillis()));
            JSONArray jaApps = new JSONArray();
            for (String result : results) {
                JSONObject joApp = new JSONObject();
                joApp.put("pkg", result);
                jaApps.put(joApp);
            }
            joResult.put("pkgs", jaApps);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return joResult.toString();
    }
}
