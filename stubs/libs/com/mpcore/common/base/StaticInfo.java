// Stand-in for the mpcore offer SDK (ad services are not rebuilt): the SDK's start-up values.
package com.mpcore.common.base;

import android.content.Context;

public class StaticInfo {
    public static int debugMode = Constants.SWITCH_OFF;
    public static int locationEnabled = Constants.SWITCH_OFF;
    private static final StaticInfo instance = new StaticInfo();

    public static StaticInfo getInstance() {
        return instance;
    }

    public void init(Context context) {
        SdkContext.getInstance().setContext(context);
    }

    public void init(Context context, String appId, String appKey) {
        init(context);
    }
}
