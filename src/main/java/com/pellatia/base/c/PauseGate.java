/*
 * Process-wide pause switch driven by ListenerImpl. pause clears the resumed flag; resume sets it
 * again, then runs any pendingTask once and clears it.
 */
package com.pellatia.base.c;

import java.util.concurrent.atomic.AtomicBoolean;

public final class PauseGate {

    private static final AtomicBoolean resumed = new AtomicBoolean(true);

    public static void pause() {
        resumed.set(false);
    }

    public static void resume() {
        resumed.set(true);
        if (pendingTask != null) {
            pendingTask.run();
            pendingTask = null;
        }
    }

    private static Runnable pendingTask;
}
