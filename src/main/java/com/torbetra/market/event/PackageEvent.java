/*
 * Mutable event filled through setters after construction; action holds the broadcast's action
 * string and packageName the affected app, and both stay null until set.
 */
package com.torbetra.market.event;

/**
 * An app was installed or removed (action is the broadcast's action).
 */
public class PackageEvent {

    private String action;
    private String packageName;

    public void setAction(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }
}
