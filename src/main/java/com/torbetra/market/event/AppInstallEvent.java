/*
 * Carries only the package name of the app whose signature clash blocked the install, and getData
 * returns it unchanged.
 */
package com.torbetra.market.event;

/**
 * A downloaded app can't be installed over the installed one: their signatures differ.
 */
public class AppInstallEvent {

    private String packageName;

    public AppInstallEvent(String packageName) {
        this.packageName = packageName;
    }

    public String getData() {
        return packageName;
    }
}
