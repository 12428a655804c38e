/*
 * Tests the settings screen. It checks the cache size row and clearing it through a confirm
 * dialog. It also checks that a chosen language is saved, restarts the app, and is applied to
 * later screens and to the account-safety web page. open starts the screen from a bare host
 * activity, and text reads a TextView by id. signOut runs after each test, removes all accounts
 * and saves language 0, so a chosen language does not leak into other tests.
 */
package com.torbetra.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.feng.droid.tutv.R;
import com.torbetra.app.user.AccountManager;
import com.torbetra.app.user.bean.TutuAccountInfo;
import com.torbetra.app.presenter2.SignIn;
import com.torbetra.testing.StoreServerRule;
import com.welvelor.android.appsupport.AppUtils;
import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.android.common.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.security.Permission;
import java.time.Duration;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TutuSettingActivityTest {

    @Rule
    public StoreServerRule store = new StoreServerRule();

    private TutuSettingActivity open() {
        Activity centre = Robolectric.setupActivity(Activity.class);
        TutuSettingActivity.launch(centre);
        return Robolectric.buildActivity(TutuSettingActivity.class, shadowOf(centre).getNextStartedActivity()).setup().get();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @After
    public void signOut() {
        for (TutuAccountInfo account : new ArrayList<>(AccountManager.getInstance().getAccounts())) {
            AccountManager.getInstance().removeAccountsById(account.getUserId());
        }
        AppUtils.saveLanguage(RuntimeEnvironment.getApplication(), 0);
    }

    @Test
    public void clearingTheCacheEmptiesItsFolderAndShowsTheNewSize() throws Exception {
        // Writes a 4096-byte file under the cache folder, so the row shows a known non-zero size.
        // The expected text uses the same formatSize the screen is compared against.
        File cached = new File(AppConfig.CACHE_DIR, "images/icon");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[4096]);
        }
        TutuSettingActivity settings = open();
        assertEquals(StringUtils.formatSize(4096), text(settings, R.id.tutu_setting_cache_text));

        settings.findViewById(R.id.tutu_setting_item_setting_clear_cache).performClick();
        // Clear cache opens a dialog tagged delete_tag, and only its confirm button starts the
        // delete.
        DialogFragment dialog = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("delete_tag");
        dialog.getDialog().findViewById(R.id.tutu_delete_dialog_nav_sure).performClick();

        // The row must drop to the formatted size of 0, and the written file must be gone.
        store.await(() -> StringUtils.formatSize(0).equals(text(settings, R.id.tutu_setting_cache_text)));
        assertFalse(cached.exists());
    }

    @Test
    public void aChosenLanguageIsKeptAppliedToTheScreensAndSent() {
        SignIn.as(store, "mira", "mira1234");
        TutuSettingActivity settings = open();
        settings.findViewById(R.id.tutu_setting_item_setting_language).performClick();
        // Lets the language list be shown and laid out before a row in it is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup languages = settings.findViewById(R.id.tutu_language_select_content_layout);
        // The row index 10 clicked here is the value getSavedLanguage must return after
        // submitting.
        languages.getChildAt(10).findViewById(R.id.tutu_language_select_item_name).performClick();

        // Saving ends the process (System.exit); the host stops it here.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit");
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            settings.findViewById(R.id.tutu_language_widget_submit).performClick();
            fail("the process goes on");
        } catch (SecurityException exit) {
            // the restart is what the next lines look at
        } finally {
            // Cleared in finally, so later code and tests run without the exit check even if the
            // click throws something else.
            System.setSecurityManager(null);
        }
        assertEquals(10, AppUtils.getSavedLanguage(settings));
        // The restart to TutuMainActivity with FLAG_ACTIVITY_CLEAR_TASK must have been started by
        // the submit click before the exit was refused.
        Intent restart = shadowOf(settings).getNextStartedActivity();
        assertEquals(TutuMainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        // A fresh settings screen picks up the saved language, and its locale must be "de".
        TutuSettingActivity again = open();
        assertEquals("de", again.getResources().getConfiguration().getLocales().get(0).getLanguage());
        again.findViewById(R.id.tutu_setting_item_safe_account).performClick();
        // Gives the account-safety page 300 ms of looper time to be opened and loaded into the web
        // view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        String page = shadowOf((WebView) again.findViewById(R.id.tutu_base_web_view)).getLastLoadedUrl();
        // The URL must carry lang=de and a code parameter. Passing page as the message prints the
        // URL if the check fails.
        assertTrue(page, page.contains("r=mobile/saft/index&lang=de&") && page.contains("&code="));
    }
}
