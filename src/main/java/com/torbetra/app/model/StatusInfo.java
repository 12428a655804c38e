/*
 * Pairs a success flag with a message. Success is false and the message is null until set.
 */
package com.torbetra.app.model;

public class StatusInfo {
    private String message;
    private boolean success;

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
