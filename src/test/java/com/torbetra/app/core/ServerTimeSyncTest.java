/*
 * Checks that asking ServerTimeSync for the server's time leads to a TrackTimeEvent on the default
 * EventBus, and that the clock it then reports stays close to the device clock. The test
 * subscribes itself to the bus, fires the request, waits through the rule until the handler has
 * collected an event, then unregisters and checks the clock.
 */
package com.torbetra.app.core;

import static org.junit.Assert.assertTrue;

import com.torbetra.market.event.TrackTimeEvent;
import com.torbetra.testing.StoreServerRule;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServerTimeSyncTest {

    @Rule
    public StoreServerRule store = new StoreServerRule();

    private final List<TrackTimeEvent> trackTimes = new ArrayList<>();

    @Subscribe
    public void onTrackTime(TrackTimeEvent event) {
        trackTimes.add(event);
    }

    @Test
    public void serverTimeReplyPostsTheTrackTimeAndKeepsAnInStepClock() {
        // Registering must come before the request, or an event posted early would be missed and
        // the wait below would not see it.
        EventBus.getDefault().register(this);
        ServerTimeSync.getInstance().requestServerTime();
        store.await(() -> !trackTimes.isEmpty());
        EventBus.getDefault().unregister(this);

        // The synced clock may differ from the device clock by less than 5000 ms.
        assertTrue(Math.abs(ServerTimeSync.getInstance().getCurrentTime() - System.currentTimeMillis()) < 5000);
    }
}
