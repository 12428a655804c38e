/*
 * Immutable carrier of the dialog's message text, set once in the constructor and returned by
 * getData.
 */
package com.torbetra.market.event;

/**
 * Asks the main screen to show a message dialog.
 */
public class DialogRequestEvent {

    private final String data;

    public DialogRequestEvent(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
