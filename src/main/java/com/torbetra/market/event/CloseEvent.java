/*
 * Immutable carrier of one flag, fixed at construction and read back through shouldFinish by the
 * screens that receive it.
 */
package com.torbetra.market.event;

/**
 * Asks the open screens to close, e.g. before the store installs its own update.
 */
public class CloseEvent {

    private final boolean finish;

    public CloseEvent(boolean finish) {
        this.finish = finish;
    }

    public boolean shouldFinish() {
        return finish;
    }
}
