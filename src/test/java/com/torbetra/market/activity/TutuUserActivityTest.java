/*
 * Tests the login screen's refusals without any successful sign-in. A wrong password must show the
 * server's message and keep the screen open. The register form must enable its button only once
 * all three fields are filled, and must reject passwords that differ. type sets an EditText by id.
 */
package com.torbetra.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.feng.droid.tutv.R;
import com.torbetra.app.user.AccountManager;
import com.torbetra.testing.StoreServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TutuUserActivityTest {

    @Rule
    public StoreServerRule store = new StoreServerRule();

    private void type(TutuUserActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndKeepsTheScreen() {
        TutuUserActivity activity = Robolectric.setupActivity(TutuUserActivity.class);
        type(activity, R.id.tutu_login_edit_user_name, "mira");
        type(activity, R.id.tutu_login_edit_password, "wrong");
        activity.findViewById(R.id.tutu_user_login_button).performClick();
        // Waits for any toast at all, then checks that its text is the server's message.
        store.await(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("Wrong user name or password", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // A failed login must leave no account logged in.
        assertFalse(AccountManager.getInstance().isLoggedIn());
    }

    @Test
    public void registerStaysOffUntilEveryFieldIsFilledAndRefusesDifferingPasswords() {
        TutuUserActivity activity = Robolectric.setupActivity(TutuUserActivity.class);
        activity.findViewById(R.id.tutu_login_register_user).performClick();
        // The register form is not there right after the click, so the test waits for its button
        // to appear.
        store.await(() -> activity.findViewById(R.id.tutu_username_register_button) != null);
        type(activity, R.id.tutu_username_register_input_username, "lena");
        type(activity, R.id.tutu_username_register_input_password, "lena1234");
        // With two of the three fields filled, the button stays unclickable.
        assertFalse(activity.findViewById(R.id.tutu_username_register_button).isClickable());

        type(activity, R.id.tutu_username_register_input_password_again, "lena4321");
        assertTrue(activity.findViewById(R.id.tutu_username_register_button).isClickable());
        activity.findViewById(R.id.tutu_username_register_button).performClick();
        // The mismatch is reported right after the click, with no wait on the server, and nobody
        // gets logged in.
        assertEquals("The two passwords differ", ShadowToast.getTextOfLatestToast());
        assertFalse(AccountManager.getInstance().isLoggedIn());
    }
}
