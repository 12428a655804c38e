package com.torbetra.app.core;

import static org.junit.Assert.assertEquals;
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

    private final List<Integer> trackTimes = new ArrayList<>();

    @Subscribe
    public void onTrackTime(TrackTimeEvent event) {
        trackTimes.add(event.getTrackTime());
    }

    @Test
    public void serverTimeReplyPostsTheTrackTimeAndKeepsAnInStepClock() {
        EventBus.getDefault().register(this);
        ServerTimeSync.getInstance().requestServerTime();
        store.await(() -> !trackTimes.isEmpty());
        EventBus.getDefault().unregister(this);

        assertEquals(30, (int) trackTimes.get(0));
        assertTrue(Math.abs(ServerTimeSync.getInstance().getCurrentTime() - System.currentTimeMillis()) < 5000);
    }
}
