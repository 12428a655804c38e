package com.torbetra.app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torbetra.market.event.UserStateEvent;
import com.welvelor.android.common.AppConfig;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataLoaderTest {

    private final List<Integer> states = new CopyOnWriteArrayList<>();

    @Subscribe
    public void onState(UserStateEvent event) {
        states.add(event.getState());
    }

    @Test
    public void clearingTheCacheEmptiesItsFolder() throws Exception {
        File cached = new File(AppConfig.CACHE_DIR, "images/icon");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());
        EventBus.getDefault().register(this);

        DataLoader.getInstance().startLoad();
        for (int i = 0; i < 50 && states.size() < 2; i++) {
            Thread.sleep(20);
        }

        EventBus.getDefault().unregister(this);
        assertEquals("[0, 1]", states.toString());
        assertFalse(cached.exists());
        assertTrue(new File(AppConfig.CACHE_DIR).isDirectory());
    }
}
