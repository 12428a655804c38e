/*
 * Checks the comment screens. The all-comments screen for an app must list that app's comments
 * with the order selector on its first choice. A signed-in user must be able to write a comment on
 * a special and see it in the list with the input cleared afterwards. Rows are read through the
 * list helper of the list activity test.
 */
package com.torbetra.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.feng.droid.tutv.R;
import com.torbetra.app.presenter2.SignIn;
import com.torbetra.testing.StoreServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TutuAppCommentActivityTest {

    @Rule
    public StoreServerRule store = new StoreServerRule();

    @Test
    public void allCommentsListsTheAppsComments() {
        // The screen takes its app from these three extras: id, package name and version.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TutuAppCommentActivity.class)
                .putExtra("extra_app_id", "1001").putExtra("extra_package_name", "com.example.skyracer")
                .putExtra("extra_app_version", "2.1.0");
        TutuAppCommentActivity activity = Robolectric.buildActivity(TutuAppCommentActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.tutu_main_pull_list);
        // Waits for one known comment, then checks that a second one from the same reply is there
        // too.
        store.await(() -> TutuListAppActivityTest.rows(list, R.id.tutu_comment_item_content).contains("Best racer on my phone."));
        assertTrue(TutuListAppActivityTest.rows(list, R.id.tutu_comment_item_content).contains("Fun, but the last track is hard."));
        // The order selector starts on the most-liked choice.
        assertEquals("Most liked", ((TextView) activity.findViewById(R.id.tutu_all_comment_order)).getText().toString());
    }

    @Test
    public void aSpecialCommentIsWrittenAndListed() {
        // Writing needs a logged-in user, so the test signs in first.
        SignIn.as(store, "leo", "leo12345");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TutuCommentActivity.class).putExtra("special_id", "1");
        TutuCommentActivity activity = Robolectric.buildActivity(TutuCommentActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.tutu_main_pull_list);
        // The special starts with one comment. Waiting for it makes sure the list has loaded
        // before anything is written.
        store.await(() -> TutuListAppActivityTest.rows(list, R.id.tutu_comment_item_content).size() == 1);

        ((EditText) activity.findViewById(R.id.tutu_all_comment_write_edit)).setText("Kart Mania belongs here too.");
        activity.findViewById(R.id.tutu_all_comment_write_send).performClick();
        store.await(() -> TutuListAppActivityTest.rows(list, R.id.tutu_comment_item_content).contains("Kart Mania belongs here too."));
        // Sending clears the input once the comment is posted.
        assertEquals("", ((EditText) activity.findViewById(R.id.tutu_all_comment_write_edit)).getText().toString());
    }
}
