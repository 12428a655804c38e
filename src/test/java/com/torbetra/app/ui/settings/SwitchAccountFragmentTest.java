/*
 * Checks switching between stored accounts and logging out. Two logins through the real login
 * screen leave two accounts. The switch fragment then lists a row per account and marks the
 * current one. Tapping the other row must make it current and show its mobile number. Confirming
 * the exit dialog must remove that row and leave no one logged in. row() finds rows by their shown
 * name.
 */
package com.torbetra.app.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.feng.droid.tutv.R;
import com.torbetra.app.user.AccountManager;
import com.torbetra.market.activity.TutuUserActivity;
import com.torbetra.testing.StoreServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SwitchAccountFragmentTest {

    @Rule
    public StoreServerRule store = new StoreServerRule();

    /**
     * Drives the real login screen; the activity finishing is taken as a successful login.
     */
    private void logIn(String name, String password) {
        TutuUserActivity login = Robolectric.setupActivity(TutuUserActivity.class);
        ((EditText) login.findViewById(R.id.tutu_login_edit_user_name)).setText(name);
        ((EditText) login.findViewById(R.id.tutu_login_edit_password)).setText(password);
        login.findViewById(R.id.tutu_user_login_button).performClick();
        store.await(login::isFinishing);
    }

    /**
     * Returns the row whose name text matches, or null. The last wait relies on null to tell that
     * the row is gone.
     */
    private View row(LinearLayout rows, String name) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.tutu_setting_switch_account_user_name)).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    @Test
    public void switchesToAnotherStoredAccountThenLogsItOut() {
        logIn("leo", "leo12345");
        logIn("mira", "mira1234");
        TutuUserActivity host = Robolectric.setupActivity(TutuUserActivity.class);
        host.switchFragment(new SwitchAccountFragment(), null);
        // The fragment's views exist only once the switch has gone through, so the layout is
        // waited for before it is used.
        store.await(() -> host.findViewById(R.id.tutu_switch_account_user_layout) != null);
        LinearLayout rows = host.findViewById(R.id.tutu_switch_account_user_layout);
        // The second login is current, so the first account's selected mark starts hidden.
        assertEquals(View.GONE, row(rows, "leo").findViewById(R.id.tutu_setting_switch_account_select).getVisibility());

        row(rows, "leo").performClick();
        // The switch completes asynchronously; the current user name is the signal that it is
        // done.
        store.await(() -> "leo".equals(AccountManager.getInstance().getCurrentUserName()));
        assertEquals(View.VISIBLE, row(rows, "leo").findViewById(R.id.tutu_setting_switch_account_select).getVisibility());
        // After the switch, the row shows that account's mobile number.
        assertEquals("5550101", ((TextView) row(rows, "leo").findViewById(R.id.tutu_setting_switch_account_mobile)).getText().toString());

        host.findViewById(R.id.tutu_switch_exit_account).performClick();
        // logout_tag is the tag the confirm dialog is shown under, and its sure button does the
        // logout.
        DialogFragment dialog = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag("logout_tag");
        dialog.getDialog().findViewById(R.id.tutu_delete_dialog_nav_sure).performClick();
        store.await(() -> row(rows, "leo") == null);
        assertFalse(AccountManager.getInstance().isLoggedIn());
    }
}
