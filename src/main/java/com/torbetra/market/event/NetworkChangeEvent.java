/*
 * A mutable pair of flags, built empty and filled through setters; both start false, so an event
 * posted without setting them reads as disconnected and not Wi-Fi.
 */
package com.torbetra.market.event;

/**
 * The connection changed: whether there is one, and whether it is Wi-Fi.
 */
public class NetworkChangeEvent {

    private boolean connected;
    private boolean wifi;

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setWifi(boolean wifi) {
        this.wifi = wifi;
    }

    public boolean isWifi() {
        return wifi;
    }
}
