// Stand-in for the mpcore offer SDK (ad services are not rebuilt): its switch values and package-event names.
package com.mpcore.common.base;

import android.content.Intent;

public class Constants {
    public static final int SWITCH_ON = 1;
    public static final int SWITCH_OFF = 0;

    public static class PackageEvent {
        public static final String ACTION_ADDED = Intent.ACTION_PACKAGE_ADDED;
        public static final String ACTION_REMOVED = Intent.ACTION_PACKAGE_REMOVED;
        public static final String CMD_ADDED = "package_added";
        public static final String CMD_REMOVED = "package_removed";
    }
}
