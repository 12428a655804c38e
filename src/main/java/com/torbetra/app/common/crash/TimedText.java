/*
 * Pairs the text of a stored crash report with the timestamp used to delete it.
 */
package com.torbetra.app.common.crash;

public class TimedText {
    public String text;
    public long timestamp;

    public TimedText() {
    }

    public TimedText(long timestamp, String text) {
        this.text = text;
        this.timestamp = timestamp;
    }
}
