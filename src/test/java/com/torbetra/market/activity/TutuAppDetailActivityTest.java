/*
 * Checks the app detail screen. It covers the header and comments loaded by id, a filled download
 * button, opening from a main-screen row with its ad, sharing and the share count, the screenshot
 * viewer, the collect star across reopening, writing a comment and the write dialog surviving a
 * rotation. openController builds a screen and waits until its detail reply is bound. The other
 * helpers read texts, comment rows, shown views and the star's source resource.
 */
package com.torbetra.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.feng.droid.tutv.R;
import com.torbetra.app.presenter2.SignIn;
import com.torbetra.market.share.TutuShareActivity;
import com.torbetra.testing.StoreServerRule;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class TutuAppDetailActivityTest {

    @Rule
    public StoreServerRule store = new StoreServerRule();

    /**
     * Opens the page by app id with entry type 0, which every direct open in these tests uses.
     */
    private TutuAppDetailActivity open(String appId) {
        return open(new Intent(RuntimeEnvironment.getApplication(), TutuAppDetailActivity.class)
                .putExtra("extra_app_id", appId).putExtra("extra_entry_type", "0"));
    }

    private TutuAppDetailActivity open(Intent intent) {
        return openController(intent).get();
    }

    private ActivityController<TutuAppDetailActivity> openController(Intent intent) {
        // setup runs the activity through create, start and resume.
        ActivityController<TutuAppDetailActivity> controller = Robolectric.buildActivity(TutuAppDetailActivity.class, intent).setup();
        TutuAppDetailActivity activity = controller.get();
        // Running 300 ms of the main looper lets the page's delayed posts run before the wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The page counts as loaded once the comments layout exists and the version text starts
        // with v, which shows the detail reply has been bound.
        store.await(() -> activity.findViewById(R.id.tutu_app_detail_comment_root_layout) != null
                && text(activity, R.id.tutu_app_detail_app_version).startsWith("v"));
        // The controller is returned so callers can recreate the activity.
        return controller;
    }

    /** Mira, with Neon Drift installed, opens its page and taps write-comment. */
    private ActivityController<TutuAppDetailActivity> writeCommentAsMira() {
        SignIn.as(store, "mira", "mira1234");
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.neondrift";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        ActivityController<TutuAppDetailActivity> controller = openController(new Intent(RuntimeEnvironment.getApplication(),
                TutuAppDetailActivity.class).putExtra("extra_app_id", "1004").putExtra("extra_entry_type", "0"));
        controller.get().findViewById(R.id.tutu_app_detail_write_comment).performClick();
        // The dialog fragment is added asynchronously, so the test waits until its tag can be
        // found.
        store.await(() -> controller.get().getSupportFragmentManager().findFragmentByTag("write_app_comment") != null);
        return controller;
    }

    private static String text(TutuAppDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The texts of the comment rows the page shows. */
    private static List<String> comments(TutuAppDetailActivity activity) {
        // Each child of the comment layout is one row, and each row must hold a content TextView.
        ViewGroup rows = activity.findViewById(R.id.tutu_app_detail_comment_root_layout);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            out.add(((TextView) rows.getChildAt(i).findViewById(R.id.tutu_comment_item_content)).getText().toString());
        }
        return out;
    }

    private static int collectIcon(TutuAppDetailActivity activity) {
        ImageView star = activity.findViewById(R.id.tutu_app_detail_widget_collect_light);
        // getCreatedFromResId tells which resource the star's drawable came from, so the tests
        // compare resource ids rather than pixels.
        return shadowOf(star.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void anAppIdOpensItsNameVersionAndComments() {
        TutuAppDetailActivity activity = open("1001");
        assertEquals("Sky Racer", text(activity, R.id.tutu_app_detail_app_name));
        assertEquals("v2.1.0", text(activity, R.id.tutu_app_detail_app_version));
        // Comments arrive after the header, so the test waits for two rows before comparing them
        // in page order.
        store.await(() -> comments(activity).size() == 2);
        assertEquals(List.of("Fun, but the last track is hard.", "Best racer on my phone."), comments(activity));
    }

    /** The first shown view with the id, or null. */
    private static View shown(View root, int id) {
        // A view matches only when it has the id and isShown is true, which needs it and every
        // ancestor to be visible.
        if (root.getId() == id && root.isShown()) {
            return root;
        }
        // The loop condition also guards the cast, so a view that is not a ViewGroup is never
        // cast.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = shown(((ViewGroup) root).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Native graphics mode makes draw produce real pixels. A pixel just inside the button's corner
     * must be the main color, which shows the button is filled.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theGetButtonIsAFilledButton() {
        TutuAppDetailActivity activity = open("1001");
        View button = activity.findViewById(R.id.tutu_app_detail_header_download);
        Bitmap shot = Bitmap.createBitmap(button.getWidth(), button.getHeight(), Bitmap.Config.ARGB_8888);
        button.draw(new Canvas(shot));
        assertEquals(activity.getResources().getColor(R.color.tutu_app_main_color), shot.getPixel(2, 2));
    }

    /**
     * The tall h1000dp screen lets list rows lay out, so a shown name can be found.
     */
    @Test
    @Config(qualifiers = "h1000dp")
    public void anAppRowOnTheMainScreenOpensItsDetailWithItsAd() {
        TutuMainActivity main = Robolectric.buildActivity(TutuMainActivity.class).setup().get();
        main.findViewById(R.id.main_bottom_bar_game).performClick();
        View[] name = new View[1];
        // The one-element array lets the lambda keep the found view for use after the wait.
        store.await(() -> (name[0] = shown(main.getWindow().getDecorView(), R.id.tutu_app_list_item_name)) != null);
        View row = name[0];
        // Climbs from the name text to the RecyclerView's direct child, which is the row that
        // takes clicks.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        Intent started;
        // The tap may start other activities first, so started intents are drained until the
        // detail one is found.
        do {
            started = shadowOf(main).getNextStartedActivity();
        } while (!TutuAppDetailActivity.class.getName().equals(started.getComponent().getClassName()));

        TutuAppDetailActivity activity = open(started);
        // The detail page must show the same name as the tapped row.
        assertEquals(((TextView) name[0]).getText().toString(), text(activity, R.id.tutu_app_detail_app_name));
        // The ad block loads after the page, so its title is waited for inside the ad layout.
        store.await(() -> shown(activity.findViewById(R.id.tutu_app_detail_ad_layout), R.id.tutu_list_app_ad_title) != null);
    }

    @Test
    public void sharingFromTheMoreMenuHandsTheAppToTheChosenPlatformAndCountsIt() {
        TutuAppDetailActivity activity = open("1001");
        activity.findViewById(R.id.tutu_app_detail_widget_more_light).performClick();
        // Robolectric keeps the latest popup window, so the share item is clicked inside its
        // content view.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tutu_app_detail_window_share).performClick();
        Intent sheet = shadowOf(activity).getNextStartedActivity();
        TutuShareActivity share = Robolectric.buildActivity(TutuShareActivity.class, sheet).setup().get();
        share.findViewById(R.id.umeng_share_email_ic).performClick();
        // Robolectric does not deliver results between activities, so the share sheet's result
        // code and intent are handed back by hand.
        shadowOf(activity).receiveResult(sheet, shadowOf(share).getResultCode(), shadowOf(share).getResultIntent());

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Sky Racer"));
        // The shared text must hold the share route with platform EMAIL and end with this app's
        // id.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("r=shareAppVip/AndroidAppShare&platform=EMAIL&lang=")
                && send.getStringExtra(Intent.EXTRA_TEXT).endsWith("&appId=1001"));
        // Reporting the chooser as finished with OK is what makes the page count the share, and
        // the server then records one share entry.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null);
        store.await(() -> store.server().records("share").size() == 1);
        assertEquals("EMAIL", store.server().records("share").get(0).optString("platform"));
    }

    @Test
    public void aTappedScreenshotOpensTheViewerAtThatPicture() {
        TutuAppDetailActivity activity = open("1001");
        RecyclerView shots = activity.findViewById(R.id.tutu_app_detail_shot_image_layout);
        shots.measure(0, 0);
        // Laid out by hand at 2000 by 400 so several shots are bound; child 1 is the second
        // picture.
        shots.layout(0, 0, 2000, 400);
        shots.getChildAt(1).performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        TutuAppShotActivity shot = Robolectric.buildActivity(TutuAppShotActivity.class, viewer).setup().get();
        // 2/3 is the 1-based position of the tapped shot among three.
        assertEquals("2/3", ((TextView) shot.findViewById(R.id.tutu_screen_shot_view_pager_index)).getText().toString());
    }

    @Test
    public void collectingTogglesTheStarAndSurvivesReopening() {
        SignIn.as(store, "mira", "mira1234");
        TutuAppDetailActivity activity = open("1004");
        // Before collecting, the star shows the dark uncollected icon.
        assertEquals(R.mipmap.nav_detail_collect_ic_dark, collectIcon(activity));
        activity.findViewById(R.id.tutu_app_detail_widget_collect_light).performClick();
        store.await(() -> collectIcon(activity) == R.mipmap.nav_detail_collected_ic);
        // Finishing and opening the page again checks that the collected state comes back from the
        // server, not from the old activity.
        activity.finish();

        TutuAppDetailActivity again = open("1004");
        assertEquals(R.mipmap.nav_detail_collected_ic, collectIcon(again));
        again.findViewById(R.id.tutu_app_detail_widget_collect_light).performClick();
        // A second tap turns the star back to the uncollected icon.
        store.await(() -> collectIcon(again) == R.mipmap.nav_detail_collect_ic_dark);
    }

    @Test
    public void aLoggedInUserWritesACommentAndSeesItListed() {
        TutuAppDetailActivity activity = writeCommentAsMira().get();

        // The dialog's root is reached through its input, and the other controls are looked up
        // inside that root.
        View dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("write_app_comment")).getDialog()
                .findViewById(R.id.tutu_write_comment_dialog_input).getRootView();
        ((EditText) dialog.findViewById(R.id.tutu_write_comment_dialog_input)).setText("Smooth drifting, great music.");
        ((RatingBar) dialog.findViewById(R.id.tutu_write_comment_dialog_ratingBar)).setRating(4);
        dialog.findViewById(R.id.tutu_write_comment_dialog_nav_sure).performClick();

        // Once posted, the comment appears among the page's comment rows.
        store.await(() -> comments(activity).contains("Smooth drifting, great music."));
        // The page also shows the user's own comment block after posting.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tutu_app_detail_my_comment_layout).getVisibility());
    }

    @Test
    public void theWriteCommentDialogKeptOverARotationClosesOnCancel() {
        ActivityController<TutuAppDetailActivity> controller = writeCommentAsMira();
        // recreate destroys and rebuilds the activity; the fragment manager restores the dialog
        // fragment under the same tag.
        controller.recreate();
        TutuAppDetailActivity activity = controller.get();
        DialogFragment restored = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("write_app_comment");
        restored.getDialog().findViewById(R.id.tutu_write_comment_dialog_nav_cancel).performClick();
        // Dismissing is posted, so the looper is idled before checking that the tag is gone.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("write_app_comment"));
    }
}
