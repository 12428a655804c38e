/*
 * Holds two independent flags, visible and enabled, both false until set; neither setter touches
 * the other flag.
 */
package com.torbetra.app.model;

public class FlagState {

    private boolean visible;
    private boolean enabled;


    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
