// Stand-in for Umeng push's PushAgent, written from the app's callers: the served SDK's classes don't
// verify on a JVM and need libraries that aren't served, and the push service is a host service.
package com.umeng.message;

import android.content.Context;

public class PushAgent {

    private static PushAgent instance;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    /** Counts an app start for the push service's statistics; there is no service here. */
    public void onAppStart() {
    }
}
