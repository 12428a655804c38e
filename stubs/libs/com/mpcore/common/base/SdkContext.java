// Stand-in for the mpcore offer SDK (ad services are not rebuilt): the SDK's context, set by StaticInfo.init, and its main-thread poster.
package com.mpcore.common.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SdkContext {
    private static final SdkContext instance = new SdkContext();
    private Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static SdkContext getInstance() {
        return instance;
    }

    public static boolean isInitialized() {
        return instance.context != null;
    }

    void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void postDelayed(Runnable task, long delayMillis) {
        handler.postDelayed(task, delayMillis);
    }
}
