// Stand-in for the mpcore offer SDK (ad services are not rebuilt): its event tracking, which sends nothing.
package com.mpcore.common.tracking.report;

public class EventReporter {
    public static void report(int key, String value) {
    }
}
