package com.torbetra.market.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.feng.droid.tutv.R;
import com.torbetra.app.TutuApplication;
import com.torbetra.app.common.bean.ListAppBean;
import com.torbetra.app.view.downloadview.DownloadButton;
import com.torbetra.market.activity.TutuMainActivity;
import com.torbetra.market.activity.TutuManagerActivity;
import com.torbetra.market.update.UpdateManager;

import java.io.File;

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

    private static DownloadButton appButton(View root) {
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
        main.findViewById(R.id.main_bottom_bar_game).performClick();
        await(() -> appButton(main.getWindow().getDecorView()) != null);
        DownloadButton button = appButton(main.getWindow().getDecorView());
        ListAppBean bean = (ListAppBean) button.getTag();
        DownloadJobsTest.Progress progress = new DownloadJobsTest.Progress();
        EventBus.getDefault().register(progress);

        button.performClick();
        Intent[] install = new Intent[1];
        await(() -> {
            for (Intent next; install[0] == null && (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                install[0] = Intent.ACTION_VIEW.equals(next.getAction()) ? next : null;
            }
            return install[0] != null;
        });
        EventBus.getDefault().unregister(progress);
        DownloadTaskInfo task = DownloadController.getInstance().findTask(bean.getDownloadUrl());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertTrue(install[0].getData().getPath().endsWith(new File(task.getApkFilePath()).getName()));
        assertTrue(new File(task.getApkFilePath()).length() > 0);
        assertFalse(progress.sizes.isEmpty());
    }

    private TutuManagerActivity manager(int tab) {
        Intent intent = new Intent(app, TutuManagerActivity.class).putExtra("move_item", tab);
        return Robolectric.buildActivity(TutuManagerActivity.class, intent).setup().get();
    }

    private View row(TutuManagerActivity activity, String name) {
        View label = text(activity.getWindow().getDecorView(), name);
        return label == null ? null : (View) label.getParent().getParent();
    }

    private DownloadTaskInfo downloaded(ListAppBean bean) {
        DownloadController.getInstance().download(bean, true);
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
        shadowOf(Looper.getMainLooper()).idle();
        row(activity, "com.example.gemcrush").findViewById(R.id.tutu_downloading_item_selected_icon).performClick();
        activity.findViewById(R.id.tutu_downloading_actionbar_delete_select).performClick();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("delete_tag");
        dialog.getDialog().findViewById(R.id.tutu_delete_dialog_nav_sure).performClick();

        await(() -> row(activity, "com.example.gemcrush") == null);
        assertEquals(null, DownloadController.getInstance().findTask(bean.getDownloadUrl()));
        assertFalse(apk.exists());
        assertEquals(null, x.getDb(new DbManager.DaoConfig().setDbName("TutuMarket.db").setDbVersion(5))
                .selector(DownloadTaskInfo.class).where("downloadUrl", "=", bean.getDownloadUrl()).findFirst());
    }

    @Test
    public void updateTabListsAnInstalledAppTheStoreHasNewer() throws Exception {
        // The start's own check ends first, as it does long before a user installs an app.
        await(() -> TutuApplication.getInstance().getAppCore().isInitialized() && UpdateManager.getInstance().getState() == 2);
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.skyracer";
        installed.versionCode = 20;
        installed.versionName = "2.0.0";
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = installed.packageName;
        installed.applicationInfo.sourceDir = app.getCacheDir() + "/skyracer.apk";
        shadowOf(app.getPackageManager()).installPackage(installed);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.skyracer")));

        TutuManagerActivity activity = manager(1);
        await(() -> text(activity.getWindow().getDecorView(), "Sky Racer") != null);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("1 apps can be updated", shadowOf(shadowOf(nm).getNotification(6231)).getContentText());
    }

    @Test
    public void theManagersTabTitlesAreDrawnAndATapOpensTheirPage() {
        TutuMainActivity main = Robolectric.buildActivity(TutuMainActivity.class).setup().get();
        await(() -> TutuApplication.getInstance().getAppCore().isInitialized() && UpdateManager.getInstance().getState() == 2);
        main.findViewById(R.id.tutu_main_widget_download_layout).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        TutuManagerActivity activity = Robolectric.buildActivity(TutuManagerActivity.class, intent).setup().get();
        View updates = text(activity.getWindow().getDecorView(), "Updates");
        assertTrue(updates.getWidth() > 0 && updates.getHeight() > 0);
        updates.performClick();
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.tutu_manager_pager_viewpager)).getCurrentItem());
    }
}
