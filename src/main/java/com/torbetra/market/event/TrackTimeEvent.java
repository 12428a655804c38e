/*
 * Immutable holder of the server's track_time value, fixed at construction.
 */
package com.torbetra.market.event;

/**
 * The server's track_time, posted with each server time reply.
 */
public class TrackTimeEvent {

    private final int trackTime;

    public TrackTimeEvent(int trackTime) {
        this.trackTime = trackTime;
    }
}
