/*
 * Drives a PtrHTFrameLayout with synthetic drags. A long enough pull starts exactly one refresh; a
 * short pull, or a pull while refreshing, does not; and refreshComplete resets the header. drag
 * sends a down event, ten evenly spaced moves and an up event. The handler allows the pull only
 * when the content can be pulled down, and counts onRefresh calls in refreshes.
 */
package com.welvelor.pulllist.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbetra.app.ui.widget.view.PtrHTFrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PtrFrameLayoutTest {
    private int refreshes;

    private static void drag(View view, float fromY, float toY) {
        // Event times start at the current uptime and step 10 ms per move, so the whole gesture
        // spans 120 ms.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            // Moves are evenly spaced: for a drag from 10 to 40, move i is at 10 + 3i and the last
            // one is at 40.
            float y = fromY + (toY - fromY) * i / 10;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    private static String headerText(PtrFrameLayout frame) {
        // Assumes the header is the frame's first child and its label is the header's second
        // child. Any other header layout makes these casts fail.
        return ((TextView) ((ViewGroup) frame.getChildAt(0)).getChildAt(1)).getText().toString();
    }

    @Test
    public void aLongPullRefreshesOnceAndAShortOneDoesNot() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PtrHTFrameLayout frame = new PtrHTFrameLayout(activity);
        TextView content = new TextView(activity);
        content.setText("Apps");
        frame.addView(content);
        frame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout f, View c, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(f, c, header);
            }

            @Override
            public void onRefresh(PtrFrameLayout f) {
                refreshes++;
            }
        });
        activity.setContentView(frame);
        // Runs the posted layout and setup work so the header is measured before the first drag.
        ShadowLooper.idleMainLooper();

        // A 30 px pull is expected to stay short of a refresh.
        drag(frame, 10, 40);
        assertEquals(0, refreshes);
        assertFalse(frame.isRefreshing());

        drag(frame, 10, 600);
        assertEquals(1, refreshes);
        assertTrue(frame.isRefreshing());
        assertEquals("Refreshing…", headerText(frame));

        // A second long pull while still refreshing must not call onRefresh again.
        drag(frame, 10, 600);
        assertEquals(1, refreshes);

        frame.refreshComplete();
        assertFalse(frame.isRefreshing());
        assertEquals("Pull down to refresh", headerText(frame));
    }
}
