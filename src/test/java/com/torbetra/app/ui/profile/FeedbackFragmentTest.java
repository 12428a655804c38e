/*
 * Checks that feedback written from the user centre shows up in the feedback list. The test opens
 * the feedback page, waits for its empty marker, writes and submits a message, then waits until
 * some TextView under the list holds that exact text. Its await advances the main looper on every
 * poll, because the screen's slides and refresh run as delayed posts.
 */
package com.torbetra.app.ui.profile;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.feng.droid.tutv.R;
import com.torbetra.market.activity.TutuUserCenterActivity;
import com.torbetra.testing.StoreServerRule;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedbackFragmentTest {

    @Rule
    public StoreServerRule store = new StoreServerRule();

    /**
     * Depth-first search of the view tree that stops at the first TextView whose whole text equals
     * the given one.
     */
    private static boolean shows(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Lets the screen's timed steps (page slides, the list's refresh) run while waiting. */
    private void await(java.util.function.BooleanSupplier shown) {
        store.await(() -> {
            // Each poll moves the main looper 100 ms ahead, so delayed posts run; without this the
            // check would keep seeing the screen as it was.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shown.getAsBoolean();
        });
    }

    @Test
    public void writtenFeedbackAppearsInTheList() {
        TutuUserCenterActivity centre = Robolectric.setupActivity(TutuUserCenterActivity.class);
        centre.findViewById(R.id.user_center_davice).performClick();
        // Idling runs the posted work from the click, so the feedback page is in place before the
        // empty check.
        shadowOf(Looper.getMainLooper()).idle();
        // With no feedback yet, the empty marker must be showing first.
        await(() -> centre.findViewById(R.id.tutu_feed_back_not_have).isShown());

        centre.findViewById(R.id.tutu_feed_back_click).performClick();
        // The write form opens through posted work as well, so the looper is idled before its
        // fields are used.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) centre.findViewById(R.id.tutu_feed_back_write_edit)).setText("Dark mode, please");
        centre.findViewById(R.id.tutu_feed_back_write_widget_submit).performClick();

        await(() -> shows(centre.findViewById(R.id.tutu_main_pull_list), "Dark mode, please"));
    }
}
