// Stand-in for the mpcore offer SDK (ad services are not rebuilt): its report channel, which sends nothing.
package com.mpcore.common.util.report;

public class Reporter {
    public static void report(int key, String value) {
    }
}
