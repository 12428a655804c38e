package com.torbetra.market.event;

/**
 * A hint for the main screen.
 */
public class HintEvent {
}
