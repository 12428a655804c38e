/*
 * Carries one snapshot of the update check: the state code, the list of apps with updates, and an
 * optional message, all set only in the constructors.
 */
package com.torbetra.market.event;

import com.torbetra.app.common.bean.ListUpdateHelper;

import java.util.List;

/**
 * The update check's state (0 idle, 1 checking, 2 done, 3 failed) with the current updates.
 */
public class InstallEvent {

    private int state;
    private List<ListUpdateHelper> updates;
    private String message;

    /**
     * Shorthand for events without a message, which stays null.
     */
    public InstallEvent(int state, List<ListUpdateHelper> updates) {
        this(state, updates, null);
    }

    public InstallEvent(int state, List<ListUpdateHelper> updates, String message) {
        this.state = state;
        this.updates = updates;
        this.message = message;
    }
}
