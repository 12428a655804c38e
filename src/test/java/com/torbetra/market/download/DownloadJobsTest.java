package com.torbetra.market.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.feng.droid.tutv.R;
import com.torbetra.app.common.bean.ListAppBean;
import com.welvelor.android.appsupport.FileUtils;
import com.torbetra.market.activity.TutuManagerActivity;
import com.torbetra.market.activity.TutuNewVersionActivity;
import com.torbetra.market.update.TutuUpdateService;
import com.torbetra.testing.StoreServerRule;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.xutils.DbManager;
import org.xutils.x;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class DownloadJobsTest {
    @Rule
    public StoreServerRule server = new StoreServerRule();

    @BeforeClass
    public static void freshProcess() throws Exception {
        FreshProcess.reset();
    }

    @After
    public void endProcess() throws Exception {
        FreshProcess.reset();
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

    /** The phone's part: runs the services the app started, as the system would. */
    @SuppressWarnings("unchecked")
    private void runServices() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            try {
                String name = intent.getComponent().getClassName();
                if (!services.containsKey(name)) {
                    services.put(name, Robolectric.buildService((Class<? extends Service>) Class.forName(name)).create());
                }
                services.get(name).withIntent(intent).startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
    }

    private void await(java.util.function.BooleanSupplier condition) {
        server.await(() -> {
            runServices();
            return condition.getAsBoolean();
        });
    }

    private void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private byte[] served(String url) throws Exception {
        try (java.io.InputStream in = new URL(url).openStream()) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    private ListAppBean app(String id, String pkg, int versionCode, String type) {
        ListAppBean bean = new ListAppBean();
        bean.setAppId(id);
        bean.setAppName(pkg);
        bean.setPackageName(pkg);
        bean.setFileVersion(String.valueOf(versionCode));
        bean.setVersionCode(versionCode);
        bean.setFileType(type);
        bean.setDownloadUrl(server.server().baseUrl() + "/files/" + id + "_" + versionCode + "." + type);
        return bean;
    }

    private TutuManagerActivity manager(int tab) {
        Intent intent = new Intent(app, TutuManagerActivity.class).putExtra("move_item", tab);
        return Robolectric.buildActivity(TutuManagerActivity.class, intent).setup().get();
    }

    /** The first view under root showing this text, or null. */
    private static View text(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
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
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.skyracer";
        installed.versionCode = 20;
        installed.versionName = "2.0.0";
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = installed.packageName;
        shadowOf(app.getPackageManager()).installPackage(installed);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.skyracer")));

        TutuManagerActivity activity = manager(1);
        await(() -> text(activity.getWindow().getDecorView(), "Sky Racer") != null);
    }

    @Test
    public void wifiOnlyDownloadWaitsOnMobileDataAndRunsOnWifi() throws Exception {
        network(ConnectivityManager.TYPE_MOBILE);
        runServices();
        ListAppBean bean = app("1008", "com.example.wordgarden", 310, "apk");
        // The store answers nothing while the test holds it, so the download can't end first.
        synchronized (server.server()) {
            DownloadController.getInstance().download(bean, true);
            await(() -> DownloadController.getInstance().hasWaitingTask(bean.getDownloadUrl()));
        }
        DownloadTaskInfo task = DownloadController.getInstance().findTask(bean.getDownloadUrl());
        assertEquals(6, task.getStatus());

        network(ConnectivityManager.TYPE_WIFI);
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(5, task.getStatus());
        assertArrayEquals(served(bean.getDownloadUrl()), Files.readAllBytes(new File(task.getApkFilePath()).toPath()));
    }

    @Test
    public void dataPackageUnpacksItsDataAndInstallsItsApk() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        ShadowStatFs.registerStats(app.getFilesDir(), 100000, 50000, 50000);
        ListAppBean bean = app("1014", "com.example.starlegends", 130, "tpk");
        DownloadController.getInstance().download(bean, true);
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        DownloadTaskInfo task = DownloadController.getInstance().findTask(bean.getDownloadUrl());
        assertEquals(17, task.getStatus());
        File data = new File(FileUtils.getSdcardPath() + "Android/obb/com.example.starlegends/main.com.example.starlegends.obb");
        assertTrue(data.isFile());
        assertTrue(new File(task.getApkFilePath()).length() > 0);
        assertFalse(new File(task.getFileSavePath()).exists());
    }

    @Test
    public void selfUpdateCheckShowsTheNewVersion() throws Exception {
        TutuUpdateService.startCheckUpdate(app);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        await(() -> shadowOf(nm).getNotification(6232) != null);
        assertEquals(app.getString(R.string.notify_tutu_update), shadowOf(shadowOf(nm).getNotification(6232)).getContentTitle());

        shadowOf(nm).getNotification(6232).contentIntent.send();
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        TutuNewVersionActivity activity = Robolectric.buildActivity(TutuNewVersionActivity.class, intent).setup().get();
        TextView notes = (TextView) activity.findViewById(R.id.tutu_update_new_version_content);
        assertEquals("Faster downloads and forum pictures.", notes.getText().toString());

        network(ConnectivityManager.TYPE_WIFI);
        activity.findViewById(R.id.tutu_update_now_button).performClick();
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().getPath().endsWith(".apk"));
    }
}
