// Stand-in for the mpcore offer SDK (ad services are not rebuilt): the server-side switch, always on here.
package com.mpcore.common.base;

import android.content.Context;

public class SdkSettings {
    private static final SdkSettings instance = new SdkSettings();

    public static SdkSettings getInstance(Context context) {
        return instance;
    }

    public boolean isEnabled() {
        return true;
    }
}
