/*
 * Drives the store's screens under Robolectric on a 1000dp-tall configuration. It taps download
 * buttons in lists, on the detail page and in the manager's tabs, then checks tasks, files, the
 * database, dialogs and notifications. Robolectric only records activity starts, so each next
 * screen is built from a recorded intent. `started` skips unrelated recorded starts to find the
 * one a step expects. `appButton` and `text` search the decor view depth-first for shown views,
 * and `label` reads the text a DownloadButton draws on a canvas.
 */
package com.torbetra.market.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.feng.droid.tutv.R;
import com.torbetra.app.TutuApplication;
import com.torbetra.app.common.bean.ListAppBean;
import com.torbetra.app.view.downloadview.DownloadButton;
import com.torbetra.market.activity.TutuAppDetailActivity;
import com.torbetra.market.activity.TutuDialogActivity;
import com.torbetra.market.activity.TutuMainActivity;
import com.torbetra.market.activity.TutuManagerActivity;
import com.torbetra.market.update.UpdateManager;

import java.io.File;
import java.time.Duration;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.xutils.DbManager;
import org.xutils.x;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class DownloadScreensTest extends DownloadHost {
    /**
     * Relative to the working directory; installing with this certificate gives an app the same
     * signature as the store's apps.
     */
    private static final String SEED = "stubs/store-server/data/seed.cer";

    private static DownloadButton appButton(View root) {
        // Only a shown DownloadButton tagged with a ListAppBean counts, which picks an app row's
        // button and skips buttons not bound to an app.
        if (root instanceof DownloadButton && root.getTag() instanceof ListAppBean && root.isShown()) {
            return (DownloadButton) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                DownloadButton found = appButton(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void tapDownloadOnAnAppRowFetchesTheFileAndOpensTheInstaller() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        TutuMainActivity main = Robolectric.buildActivity(TutuMainActivity.class).setup().get();
        // Switches to the games tab, whose rows appear only after loading, hence the wait for a
        // button.
        main.findViewById(R.id.main_bottom_bar_game).performClick();
        await(() -> appButton(main.getWindow().getDecorView()) != null);
        DownloadButton button = appButton(main.getWindow().getDecorView());
        // The row's tag is its app bean, which supplies the download URL used to look up the task
        // after the tap.
        ListAppBean bean = (ListAppBean) button.getTag();
        DownloadJobsTest.Progress progress = new DownloadJobsTest.Progress();
        EventBus.getDefault().register(progress);

        button.performClick();
        // Waits for the installer's view intent; any other recorded starts before it are consumed
        // and dropped.
        Intent install = started(Intent.ACTION_VIEW);
        EventBus.getDefault().unregister(progress);
        DownloadTaskInfo task = DownloadController.getInstance().findTask(bean.getDownloadUrl());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().getPath().endsWith(new File(task.getApkFilePath()).getName()));
        assertTrue(new File(task.getApkFilePath()).length() > 0);
        // At least one progress event of type 4 must have arrived during the download.
        assertFalse(progress.sizes.isEmpty());
    }

    /** The next started activity with this action or class name, skipping the others. */
    private Intent started(String name) {
        // A one-slot array, because the lambda can capture only effectively final locals yet must
        // hand the match back.
        Intent[] found = new Intent[1];
        await(() -> {
            // Consumes recorded starts until one matches or none remain; starts that don't match
            // are lost, so callers must not need them later.
            for (Intent next; found[0] == null && (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                // Matches on the action, or on the component's class name when the intent has a
                // component; && binds tighter than ||, so no parentheses are needed.
                found[0] = name.equals(next.getAction())
                        || next.getComponent() != null && name.equals(next.getComponent().getClassName()) ? next : null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The label a download button draws. */
    private static String label(View button) {
        Canvas canvas = new Canvas();
        button.draw(canvas);
        // The shadow canvas records draw calls, and the first text drawn is taken as the label, so
        // any text drawn before the label would be returned instead.
        return shadowOf(canvas).getDrawnTextEvent(0).text;
    }

    private View detailButton(String appId) {
        // Opens the detail page with the app id and an entry type of "0" as extras.
        Intent intent = new Intent(app, TutuAppDetailActivity.class).putExtra("extra_app_id", appId).putExtra("extra_entry_type", "0");
        View button = Robolectric.buildActivity(TutuAppDetailActivity.class, intent).setup().get()
                .findViewById(R.id.tutu_app_detail_bottom_download);
        // Advancing the main looper 300 ms lets posted and delayed work on the page run before
        // waiting for the button's tag to be set.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        await(() -> button.getTag() != null);
        return button;
    }

    @Test
    public void theDetailPageOpensAnInstalledAppAndWarnsOfAnotherSignature() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        Robolectric.buildActivity(TutuMainActivity.class).setup();
        // Packages are installed only after the app core reports that it is initialized.
        await(() -> TutuApplication.getInstance().getAppCore().isInitialized());
        install("com.example.skyracer", 21, SEED);
        install("com.example.neondrift", 11, "src/test/resources/other.cer");
        // Elsewhere in these tests, app 1001 is built with package com.example.skyracer at version
        // 21, matching this install, and its detail button must then read Open.
        assertEquals("Open", label(detailButton("1001")));

        // the main screen under the page, as on a phone, asks once the download is done
        detailButton("1004").performClick();
        // The dialog start is found among the recorded starts by its class name.
        Intent intent = started(TutuDialogActivity.class.getName());
        TutuDialogActivity dialog = Robolectric.buildActivity(TutuDialogActivity.class, intent).setup().get();
        // neondrift was installed with other.cer rather than the store certificate, and the dialog
        // must show the sign-mismatch tip.
        assertTrue(text(dialog.getWindow().getDecorView(), app.getString(R.string.tutu_sign_not_match_tips)) != null);
    }

    private TutuManagerActivity manager(int tab) {
        // move_item selects the manager's opening tab: 0 where the tests look for download rows, 1
        // for the updates tab.
        Intent intent = new Intent(app, TutuManagerActivity.class).putExtra("move_item", tab);
        return Robolectric.buildActivity(TutuManagerActivity.class, intent).setup().get();
    }

    private View row(TutuManagerActivity activity, String name) {
        View label = text(activity.getWindow().getDecorView(), name);
        // Goes two parents up from the name label to reach the row, so this depends on how the row
        // layout nests its views.
        return label == null ? null : (View) label.getParent().getParent();
    }

    private DownloadTaskInfo downloaded(ListAppBean bean) {
        DownloadController.getInstance().download(bean, true);
        // Finishes the download, then consumes the recorded start so it cannot satisfy a later
        // wait.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        shadowOf(app).getNextStartedActivity();
        return DownloadController.getInstance().findTask(bean.getDownloadUrl());
    }

    @Test
    public void deleteRemovesTheTaskAndItsFile() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        ListAppBean bean = app("1005", "com.example.gemcrush", 520, "apk");
        File apk = new File(downloaded(bean).getApkFilePath());
        assertTrue(apk.isFile());

        TutuManagerActivity activity = manager(0);
        await(() -> row(activity, "com.example.gemcrush") != null);
        activity.findViewById(R.id.tutu_downloading_actionbar_delete_editor).performClick();
        // Idling the main looper lets edit mode take effect before a row's selection icon is
        // tapped.
        shadowOf(Looper.getMainLooper()).idle();
        row(activity, "com.example.gemcrush").findViewById(R.id.tutu_downloading_item_selected_icon).performClick();
        activity.findViewById(R.id.tutu_downloading_actionbar_delete_select).performClick();
        // The confirmation is a DialogFragment under the tag delete_tag, and its sure button
        // confirms the deletion.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("delete_tag");
        dialog.getDialog().findViewById(R.id.tutu_delete_dialog_nav_sure).performClick();

        await(() -> row(activity, "com.example.gemcrush") == null);
        assertEquals(null, DownloadController.getInstance().findTask(bean.getDownloadUrl()));
        assertFalse(apk.exists());
        // Reads TutuMarket.db directly, with the same name and version 5, so a task kept only in
        // the database still fails the test.
        assertEquals(null, x.getDb(new DbManager.DaoConfig().setDbName("TutuMarket.db").setDbVersion(5))
                .selector(DownloadTaskInfo.class).where("downloadUrl", "=", bean.getDownloadUrl()).findFirst());
    }

    @Test
    public void aQueuedTaskThatStartsCanBePausedFromItsRow() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        ListAppBean[] beans = {app("1005", "com.example.gemcrush", 520, "apk"), app("1008", "com.example.wordgarden", 310, "apk"),
                app("1010", "com.example.empirebuilder", 400, "apk"), app("1001", "com.example.skyracer", 21, "apk")};
        // The store answers nothing while the test holds it: three downloads run, the fourth waits in the queue.
        synchronized (server.server()) {
            for (ListAppBean bean : beans) {
                DownloadController.getInstance().download(bean, true);
            }
            // findTask is checked for null first, because the fourth task may not be registered
            // yet when polling starts.
            await(() -> DownloadController.getInstance().findTask(beans[3].getDownloadUrl()) != null
                    && DownloadController.getInstance().findTask(beans[3].getDownloadUrl()).getStatus() == 2);
            DownloadTaskInfo queued = DownloadController.getInstance().findTask(beans[3].getDownloadUrl());
            TutuManagerActivity activity = manager(0);
            await(() -> row(activity, "com.example.skyracer") != null);
            // The button is taken while its task is queued and reused after it starts, so the row
            // must keep the same view.
            View button = row(activity, "com.example.skyracer").findViewById(R.id.tutu_download_item_button);

            // Pausing a running one lets the queued one start.
            row(activity, "com.example.gemcrush").findViewById(R.id.tutu_download_item_button).performClick();
            // Pausing gemcrush from its row must bring the queued task to status 1 before its own
            // button is tried.
            await(() -> queued.getStatus() == 1);
            assertTrue(button.isClickable());
            button.performClick();
            // After the tap the task must reach 6, the status a paused task shows in
            // DownloadJobsTest.
            await(() -> queued.getStatus() == 6);
        }
    }

    @Test
    public void updateTabUpdatesAnInstalledAppTheStoreHasNewerThroughTheInstaller() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        // The start's own check ends first, as it does long before a user installs an app.
        await(() -> TutuApplication.getInstance().getAppCore().isInitialized() && UpdateManager.getInstance().getState() == 2);
        // Version 20 is below the 21 these tests use for skyracer elsewhere, which makes it the
        // one out-of-date app.
        install("com.example.skyracer", 20, SEED);

        TutuManagerActivity activity = manager(1);
        await(() -> text(activity.getWindow().getDecorView(), "Sky Racer") != null);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification 6231's text must count exactly one app.
        assertEquals("1 apps can be updated", shadowOf(shadowOf(nm).getNotification(6231)).getContentText());
        DownloadButton button = appButton(activity.getWindow().getDecorView());
        assertEquals("Update", label(button));
        button.performClick();
        // The update goes through the same path as a download and ends with a view intent on an
        // .apk.
        assertTrue(started(Intent.ACTION_VIEW).getData().getPath().endsWith(".apk"));
    }

    @Test
    public void theManagersTabTitlesAreDrawnAndATapOpensTheirPage() {
        TutuMainActivity main = Robolectric.buildActivity(TutuMainActivity.class).setup().get();
        await(() -> TutuApplication.getInstance().getAppCore().isInitialized() && UpdateManager.getInstance().getState() == 2);
        main.findViewById(R.id.tutu_main_widget_download_layout).performClick();
        // Tapping the download widget only records a start, and the manager is built from that
        // intent.
        Intent intent = shadowOf(main).getNextStartedActivity();
        TutuManagerActivity activity = Robolectric.buildActivity(TutuManagerActivity.class, intent).setup().get();
        View updates = text(activity.getWindow().getDecorView(), "Updates");
        // A nonzero size shows the tab title was laid out, not merely added.
        assertTrue(updates.getWidth() > 0 && updates.getHeight() > 0);
        updates.performClick();
        // Tapping the title must move the pager to page 1, the page move_item 1 opens.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.tutu_manager_pager_viewpager)).getCurrentItem());
    }
}
