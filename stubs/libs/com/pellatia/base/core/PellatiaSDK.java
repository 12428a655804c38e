// Stand-in for the Pellatia ad network (ad services are not rebuilt): a native request answers on the main thread with a plain fill naming the network, or an error for an empty slot id.
package com.pellatia.base.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.pellatia.base.callback.AdEventListener;
import com.pellatia.base.utils.ContextHolder;
import com.pellatia.base.utils.HttpRequester;

public class PellatiaSDK {
    public static void initialize(Context context, String slotId) {
        ContextHolder.setGlobalAppContext(context);
    }

    public static void uploadConsent(Context context, boolean consent, String type, HttpRequester.Listener listener) {
        listener.onGetDataSucceed(new byte[0]);
    }

    public static void getNativeAd(final String slotId, Context context, final AdEventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
                ZCAdvanceNative ad = new ZCAdvanceNative();
                ad.title = "Pellatia ad";
                ad.desc = "Pellatia slot " + slotId;
                ad.listener = listener;
                if (TextUtils.isEmpty(slotId)) {
                    listener.onError(ad);
                } else {
                    listener.onSuccess(ad);
                }
            }
        });
    }
}
