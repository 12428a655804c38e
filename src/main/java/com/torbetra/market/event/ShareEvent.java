/*
 * Holds the chosen platform's label in a public field that the constructor sets and receivers read
 * directly.
 */
package com.torbetra.market.event;

/**
 * A platform picked on the share sheet, named by its label (R.string.share_qq and the like).
 */
public class ShareEvent {

    public String platform;

    public ShareEvent(String platform) {
        this.platform = platform;
    }
}
