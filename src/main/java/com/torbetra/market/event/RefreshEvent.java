package com.torbetra.market.event;

/**
 * Asks the favourite lists to load again, e.g. after the favourites were synced to the account.
 */
public class RefreshEvent {

    public boolean refresh;
}
