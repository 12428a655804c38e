/*
 * Drives the notification screens end to end against the test store server. One user posts a reply
 * and a like, then a second user signs in, and the test follows the badge count on the main screen
 * into the tabbed message screen and on to a reply's detail page. send blocks each API call until
 * the server answers. tab finds a fragment's view by its class. signOut removes every stored
 * account after each test, so the next test starts logged out.
 */
package com.torbetra.market.activity;

import static com.torbetra.market.activity.ForumTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.feng.droid.tutv.R;
import com.torbetra.app.user.AccountManager;
import com.torbetra.app.user.bean.TutuAccountInfo;
import com.torbetra.app.presenter2.SignIn;
import com.torbetra.app.request.TutuApi;
import com.torbetra.app.ui.message.AppMessageFragment;
import com.torbetra.app.ui.message.ForumMessageFragment;
import com.torbetra.app.ui.message.SystemMessageFragment;
import com.torbetra.testing.StoreServerRule;
import com.welvelor.android.net.ApiResponseHandler;

import java.util.function.Consumer;

import org.json.JSONObject;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TutuNotifyMessageActivityTest {

    @Rule
    public StoreServerRule store = new StoreServerRule();

    /**
     * Runs one API call and waits for its answer. The status is 0 until onResult fires, then
     * becomes 1 for code 1 and -1 for any other code. The wait therefore ends on either outcome,
     * and the assert then fails the test on anything but 1.
     */
    private void send(Consumer<ApiResponseHandler> request) {
        // A one-element array, because the anonymous handler can only write through an effectively
        // final local.
        int[] status = {0};
        request.accept(new ApiResponseHandler() {
            @Override
            public void onResult(int code, JSONObject data, String msg) {
                status[0] = code == 1 ? 1 : -1;
            }
        });
        store.await(() -> status[0] != 0);
        assertEquals(1, status[0]);
    }

    /**
     * Returns the view of the first attached fragment that is an instance of kind. It returns null
     * when no such fragment exists or its view is not created yet, which is why callers check for
     * null inside their waits.
     */
    private static View tab(TutuNotifyMessageActivity screen, Class<?> kind) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (kind.isInstance(f)) {
                return f.getView();
            }
        }
        return null;
    }

    @After
    public void signOut() {
        // Loops over a copy, so removing accounts does not change the list being walked.
        for (TutuAccountInfo account : new ArrayList<>(AccountManager.getInstance().getAccounts())) {
            AccountManager.getInstance().removeAccountsById(account.getUserId());
        }
    }

    @Test
    public void aReplyAndALikeAreCountedOnTheMainBadgeAndListedUnderTheirTabs() {
        // leo creates the reply and the like, and mira signs in last, so the main screen below is
        // built for mira.
        SignIn.as(store, "leo", "leo12345");
        send(h -> TutuApi.getInstance().requestSavePostReply("Try the left ramp", "1", null, h));
        send(h -> TutuApi.getInstance().requestSaveAppCommentSupport("1001", "1", "1", null, h));
        SignIn.as(store, "mira", "mira1234");

        TutuMainActivity main = Robolectric.buildActivity(TutuMainActivity.class).setup().get();
        TextView badge = main.findViewById(R.id.tutu_main_widget_message_notify);
        // Polls until the badge reads exactly 3, not merely non-empty.
        store.await(() -> "3".equals(badge.getText().toString()));

        TutuNotifyMessageActivity.launchAtPosition(main, 1);
        Intent open = shadowOf(main).getNextStartedActivity();
        // Other activities started by main may be queued ahead, so intents are skipped until the
        // one for TutuNotifyMessageActivity comes up.
        while (!TutuNotifyMessageActivity.class.getName().equals(open.getComponent().getClassName())) {
            open = shadowOf(main).getNextStartedActivity();
        }
        TutuNotifyMessageActivity screen = Robolectric.buildActivity(TutuNotifyMessageActivity.class, open).setup().get();
        // The position passed to launchAtPosition must be the pager's current page right after
        // setup.
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.tutu_notify_message_pager_viewpager)).getCurrentItem());
        store.await(() -> tab(screen, AppMessageFragment.class) != null
                && text(tab(screen, AppMessageFragment.class), "liked your comment") != null);
        store.await(() -> tab(screen, ForumMessageFragment.class) != null
                && text(tab(screen, ForumMessageFragment.class), "Try the left ramp") != null);
        assertEquals("replied to your post", text(tab(screen, ForumMessageFragment.class), "replied to your post").getText());
        // The like must be listed only under the app tab and never under the forum tab.
        assertNull(text(tab(screen, ForumMessageFragment.class), "liked your comment"));
        // Clicking the reply's row starts the detail screen, which is built from the next intent
        // the notify screen started.
        View reply = ForumTestSupport.row(tab(screen, ForumMessageFragment.class).findViewById(R.id.tutu_main_pull_list), "Try the left ramp");
        reply.performClick();
        TutuNotifyMessageDetailActivity detail = Robolectric.buildActivity(TutuNotifyMessageDetailActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        store.await(() -> text(detail.findViewById(R.id.tutu_main_pull_list), "Try the left ramp") != null);
        // The detail header shows the app name that belongs to the replied post.
        assertEquals("Sky Racer shortcuts", ((TextView) detail.findViewById(R.id.tutu_notify_message_item_app_name)).getText().toString());

        // The system tab is checked last and must list the welcome message.
        store.await(() -> tab(screen, SystemMessageFragment.class) != null
                && text(tab(screen, SystemMessageFragment.class), "Welcome to the store! Check the new forum.") != null);
    }
}
