/*
 * Tests the user centre through account changes: registering a user name, logging out through a
 * confirm dialog, logging back in, and renaming the account. The field centre holds the screen
 * each test builds. shownName reads its name row. openLogin taps that row to start and build the
 * login screen. confirm presses the sure button of a dialog found by tag. The assertions compare
 * what the screen shows with AccountManager and, for the rename, with the profile fetched back
 * from the server.
 */
package com.torbetra.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.feng.droid.tutv.R;
import com.torbetra.app.request.TutuApi;
import com.torbetra.app.user.AccountManager;
import com.torbetra.testing.StoreServerRule;
import com.welvelor.android.net.ApiResponseHandler;

import io.reactivex.disposables.CompositeDisposable;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TutuUserCenterActivityTest {

    @Rule
    public StoreServerRule store = new StoreServerRule();

    /**
     * Set by each test before any helper runs, because every helper reads it.
     */
    private TutuUserCenterActivity centre;

    private String shownName() {
        return ((TextView) centre.findViewById(R.id.tutu_user_center_name)).getText().toString();
    }

    /** Taps the name, which opens the login screen while nobody is logged in. */
    private TutuUserActivity openLogin() {
        centre.findViewById(R.id.tutu_user_center_name).performClick();
        // While nobody is logged in, the name row must start the login screen, and the assert
        // fails at once if it starts anything else.
        Intent next = shadowOf(centre).getNextStartedActivity();
        assertEquals(TutuUserActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(TutuUserActivity.class, next).setup().get();
    }

    private static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private void confirm(String tag) {
        DialogFragment dialog = (DialogFragment) centre.getSupportFragmentManager().findFragmentByTag(tag);
        dialog.getDialog().findViewById(R.id.tutu_delete_dialog_nav_sure).performClick();
    }

    @Test
    public void registerByUserNameThenLogOutAndLogInShowTheAccount() {
        TutuMainActivity main = Robolectric.buildActivity(TutuMainActivity.class).setup().get();
        main.findViewById(R.id.tutu_main_user_center_icon).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        // Other activities started by main may be queued ahead, so intents are skipped until the
        // one for TutuUserCenterActivity comes up.
        while (!TutuUserCenterActivity.class.getName().equals(open.getComponent().getClassName())) {
            open = shadowOf(main).getNextStartedActivity();
        }
        centre = Robolectric.buildActivity(TutuUserCenterActivity.class, open).setup().get();
        // "Log in" is what the name row shows while nobody is logged in.
        assertEquals("Log in", shownName());

        TutuUserActivity register = openLogin();
        register.findViewById(R.id.tutu_login_register_user).performClick();
        store.await(() -> register.findViewById(R.id.tutu_username_register_input_username) != null);
        type(register, R.id.tutu_username_register_input_username, "nova");
        type(register, R.id.tutu_username_register_input_password, "nova1234");
        type(register, R.id.tutu_username_register_input_password_again, "nova1234");
        register.findViewById(R.id.tutu_username_register_button).performClick();
        // The centre screen stays in the background and must show nova once registration has
        // logged that account in.
        store.await(() -> "nova".equals(shownName()));
        assertEquals("nova", AccountManager.getInstance().getCurrentUserName());

        centre.findViewById(R.id.tutu_user_center_exit_account).performClick();
        // The exit button opens the dialog tagged logout_tag. Confirming it logs out and hides the
        // exit button.
        confirm("logout_tag");
        store.await(() -> "Log in".equals(shownName()));
        assertFalse(AccountManager.getInstance().isLoggedIn());
        assertEquals(View.GONE, centre.findViewById(R.id.tutu_user_center_exit_account).getVisibility());

        TutuUserActivity login = openLogin();
        type(login, R.id.tutu_login_edit_user_name, "nova");
        type(login, R.id.tutu_login_edit_password, "nova1234");
        login.findViewById(R.id.tutu_user_login_button).performClick();
        store.await(() -> "nova".equals(shownName()));
        assertEquals("nova", AccountManager.getInstance().getCurrentUserName());
    }

    @Test
    public void aNewNameIsSavedOnTheBackendAndInTheStoredAccount() throws Exception {
        // This test builds the centre screen directly, without going through the main screen.
        centre = Robolectric.setupActivity(TutuUserCenterActivity.class);
        TutuUserActivity login = openLogin();
        type(login, R.id.tutu_login_edit_user_name, "sam");
        type(login, R.id.tutu_login_edit_password, "sam12345");
        login.findViewById(R.id.tutu_user_login_button).performClick();
        store.await(() -> "sam".equals(shownName()));

        centre.findViewById(R.id.tutu_user_center_editor_user_info).performClick();
        // The editor page appears asynchronously, and its name row is only used once it exists and
        // is clickable.
        store.await(() -> centre.findViewById(R.id.personal_information_user_name) != null
                && centre.findViewById(R.id.personal_information_user_name).isClickable());
        centre.findViewById(R.id.personal_information_user_name).performClick();
        DialogFragment dialog = (DialogFragment) centre.getSupportFragmentManager().findFragmentByTag("modify_user_name_tag");
        View sure = dialog.getDialog().findViewById(R.id.tutu_modify_user_name_dialog_nav_sure);
        // An empty name is refused with a toast, and the dialog stays open for the second click.
        sure.performClick();
        assertEquals("Enter a new name", ShadowToast.getTextOfLatestToast());

        ((EditText) dialog.getDialog().findViewById(R.id.tutu_modify_user_name_edit)).setText("Sam Stone");
        sure.performClick();
        // The stored account takes the new name once the rename is accepted, and the row must show
        // it too.
        store.await(() -> "Sam Stone".equals(AccountManager.getInstance().getCurrentUserName()));
        TextView row = centre.findViewById(R.id.personal_information_user_name)
                .findViewById(R.id.tutu_personal_information_click_item_content);
        assertEquals("Sam Stone", row.getText().toString());

        // Fetches the profile straight from the API, so the check covers the name stored on the
        // backend and not only the local account.
        JSONObject[] profile = new JSONObject[1];
        TutuApi.getInstance().requestUserCenterInfo(AccountManager.getInstance().getCurrentUserId(),
                new CompositeDisposable(), new ApiResponseHandler() {
                    @Override
                    public void onResult(int status, JSONObject data, String msg) {
                        profile[0] = data;
                    }
                });
        // profile[0] is set only when a response arrives with data, so the wait ends on the
        // server's answer.
        store.await(() -> profile[0] != null);
        assertEquals("Sam Stone", profile[0].getString("tutu_name"));
    }
}
