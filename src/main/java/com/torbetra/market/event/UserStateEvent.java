/*
 * Immutable holder of a state code fixed at construction and read back through getState.
 */
package com.torbetra.market.event;

/**
 * DataLoader's state: 0 while the cache is cleared, 1 when done.
 */
public class UserStateEvent {

    private final int state;

    public UserStateEvent(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
