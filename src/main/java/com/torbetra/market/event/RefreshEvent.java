/*
 * A single public flag, false by default, set directly by whoever posts it.
 */
package com.torbetra.market.event;

/**
 * Asks list screens to reload; posted when collected specials were synced to the account.
 */
public class RefreshEvent {

    public boolean refresh;
}
