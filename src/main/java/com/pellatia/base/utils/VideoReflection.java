/*
 * Calls static methods of the video ad manager class by name through reflection, with no
 * compile-time reference to that class. Each call looks up the method, makes it accessible and
 * invokes it with a null receiver. Any Throwable, including a missing class or method, is caught
 * and logged rather than thrown. When response handling fails, it also reports ERR_OTHEHR to the
 * request's listener, and for a preload it first asks the manager to decrement its references.
 */
package com.pellatia.base.utils;

import android.support.annotation.Keep;
import android.util.Log;

import com.pellatia.base.core.RequestHolder;
import com.pellatia.base.core.ZCError;
import com.pellatia.base.enums.AdType;
import com.pellatia.base.enums.VideoLoadType;

import java.lang.reflect.Method;

public class VideoReflection {

    private static String className = "com.pellatia.video.core.VideoAdManager";

    public static void reflectHandleResponse(RequestHolder requestHolder, byte[] response) {

        try {
            // Decodes with the platform default charset. A null response throws here and goes to
            // the failure handling below.
            String responseStr = new String(response);
            Method handleResponse = Class.forName(className).getDeclaredMethod("handleResponse",
                    RequestHolder.class, String.class);
            handleResponse.setAccessible(true);
            handleResponse.invoke(null, requestHolder, responseStr);
            ZCLog.d("PellatiaSDK", "invoke handle response success");
        } catch (Throwable e) {
            // The two checks are independent, so a request that is both a preload and of VIDEO
            // type gets onError twice.
            if (requestHolder.getVideoLoadType() == VideoLoadType.PRELOAD) {
                // Runs before the listener is notified, and its own failure is only logged.
                reflectDecrementAllRef();
                requestHolder.getVideoAdLoadListener().onError(ZCError.ERR_OTHEHR);
            }
            if (requestHolder.getAdType() == AdType.VIDEO) {
                requestHolder.getVideoAdLoadListener().onError(ZCError.ERR_OTHEHR);
            }
            ZCLog.d("PellatiaSDK", "invoke handle response failed -> " + Log
                    .getStackTraceString(e));
        }
    }

    /**
     * Nothing is returned here; a result arrives only if the manager calls the listener passed in.
     * On failure this method does not call the listener.
     */
    public static void reflectCreativeCidsStr(CidsListener cidsListener) {
        try {
            Method getCreativeCids = Class.forName(className).getDeclaredMethod(
                    "getCreativeCids", CidsListener.class);
            getCreativeCids.setAccessible(true);
            getCreativeCids.invoke(null, cidsListener);
            ZCLog.d("PellatiaSDK", "invoke getCreativeCids success");
        } catch (Throwable e) {
            ZCLog.d("PellatiaSDK", "invoke getCreativeCids failed -> " + Log.getStackTraceString(e));
        }
    }

    public static void reflectCreativeReset() {
        try {
            // Looked up with no parameter types, so it only matches a no-argument method.
            Method resetCreative = Class.forName(className).getDeclaredMethod("resetCreative");
            resetCreative.setAccessible(true);
            resetCreative.invoke(null);
            ZCLog.d("PellatiaSDK", "invoke resetCreativeRef success");
        } catch (Throwable e) {
            ZCLog.d("PellatiaSDK", "invoke resetCreativeRef failed -> " + Log.getStackTraceString(e));
        }
    }

    public static void reflectDecrementAllRef() {
        try {
            Method decrementAllRef = Class.forName(className).getDeclaredMethod("decrementAllRef");
            decrementAllRef.setAccessible(true);
            decrementAllRef.invoke(null);
            ZCLog.d("PellatiaSDK", "invoke decrementAllRef success");
        } catch (Throwable e) {
            ZCLog.d("PellatiaSDK", "invoke decrementAllRef failed -> " + Log.getStackTraceString(e));
        }
    }

    @Keep
    public interface CidsListener {
        void existCidsStr(String str);
    }
}
