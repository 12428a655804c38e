package com.torbetra.market.event;

/**
 * A notice for the main screen.
 */
public class NoticeEvent {
}
