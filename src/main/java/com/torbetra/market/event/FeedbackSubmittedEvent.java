/*
 * Mutable event built empty and filled through setters: type holds a tag such as TYPE, and success
 * records whether the send worked.
 */
package com.torbetra.market.event;

/**
 * Posted once a feedback has been sent, so the feedback list reloads.
 */
public class FeedbackSubmittedEvent {

    public static final String TYPE = "feedback_submitted";

    private String type;

    private boolean success;

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
