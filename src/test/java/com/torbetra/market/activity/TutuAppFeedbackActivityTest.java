/*
 * Drives the app feedback screen against the test store server. A plain activity launches it
 * through the static start helper, and the intent that helper fires is used to build the screen,
 * so the app id and name arrive as extras. Choices in the question grid are tapped, and submission
 * is tried first without text and then with it. The stored feedback record is then read back from
 * the server.
 */
package com.torbetra.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.feng.droid.tutv.R;
import com.torbetra.testing.StoreServerRule;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TutuAppFeedbackActivityTest {

    @Rule
    public StoreServerRule store = new StoreServerRule();

    /**
     * Taps the clickable item inside the grid child at the zero-based position question, so 1 is
     * the second choice and 7 the eighth.
     */
    private void pick(TutuAppFeedbackActivity screen, int question) {
        ViewGroup grid = screen.findViewById(R.id.tutu_app_info_feed_back_square);
        grid.getChildAt(question).findViewById(R.id.tutu_app_info_feed_back_item).performClick();
    }

    @Test
    public void aReportNeedsTextOnlyForOtherAndIsStoredForTheApp() {
        Activity detail = Robolectric.setupActivity(Activity.class);
        TutuAppFeedbackActivity.start(detail, "1001", "Sky Racer");
        Intent started = shadowOf(detail).getNextStartedActivity();
        TutuAppFeedbackActivity screen = Robolectric.buildActivity(TutuAppFeedbackActivity.class, started).setup().get();

        pick(screen, 7);
        screen.findViewById(R.id.tutu_app_info_feed_back_widget_submit).performClick();
        // Choice 7 with an empty text box sends nothing, so the server's feedback records are
        // still empty.
        assertTrue(store.server().records("feedback").isEmpty());

        pick(screen, 1);
        ((EditText) screen.findViewById(R.id.tutu_app_info_feed_back_edit)).setText("stops at 50%");
        screen.findViewById(R.id.tutu_app_info_feed_back_widget_submit).performClick();
        // The record is read only once the screen is finishing, which the test takes as the sign
        // that the submission completed.
        store.await(screen::isFinishing);

        JSONObject stored = store.server().records("feedback").get(0);
        assertEquals("1001", stored.optString("entity_id"));
        assertEquals("Sky Racer", stored.optString("entity_name"));
        // Grid position 1 is stored as type "2", one more than the index.
        assertEquals("2", stored.optString("type"));
        assertEquals("stops at 50%", stored.optString("content"));
        assertEquals("Thanks, your report was sent", ShadowToast.getTextOfLatestToast());
    }
}
