/*
 * The empty constructor leaves packageName null for a refresh of everything, while the other names
 * the one app.
 */
package com.torbetra.market.event;

/**
 * Asks badges and lists to refresh; carries the package name when one app changed.
 */
public class MessageRefreshEvent {

    private String packageName;

    public MessageRefreshEvent() {
    }

    public MessageRefreshEvent(String packageName) {
        this.packageName = packageName;
    }
}
