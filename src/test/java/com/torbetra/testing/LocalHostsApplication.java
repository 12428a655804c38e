/*
 * Before TutuApplication.onCreate runs, writes host settings for port 9 on the loopback address,
 * so anything sent during start fails locally.
 */
package com.torbetra.testing;

import com.torbetra.app.TutuApplication;

/**
 * The app as every test starts it (robolectric.properties): what its start sends goes to a closed
 * port on this machine, not to the default hosts, until a test's StoreServerRule points it on.
 */
public class LocalHostsApplication extends TutuApplication {
    @Override
    public void onCreate() {
        StoreServerRule.pointAt(this, "http://127.0.0.1:9");
        super.onCreate();
    }
}
