// Stand-in for the mpcore offer SDK (ad services are not rebuilt): its start-up, which has nothing to start.
package com.mpcore.startup;

import android.content.Context;

public class StartupManager {
    private static final StartupManager instance = new StartupManager();

    public static StartupManager getInstance() {
        return instance;
    }

    public void start(Context context) {
    }
}
