/*
 * Runs the download engine end to end in Robolectric against the store served through
 * DownloadHost. It covers pausing and resuming, a Wi-Fi-only download on mobile data, unpacking
 * data packages and the self-update check. Each test sets the connection with network and queues
 * work through DownloadController or DownloadTaskManager. It then runs pending services with
 * runServices and polls with await, often until an activity is started. Holding the server
 * object's monitor keeps the store from answering, which lets a test look at a task before its
 * transfer can finish.
 */
package com.torbetra.market.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.feng.droid.tutv.R;
import com.torbetra.app.common.bean.ListAppBean;
import com.welvelor.android.appsupport.FileUtils;
import com.welvelor.android.common.AppConfig;
import com.torbetra.market.activity.TutuNewVersionActivity;
import com.torbetra.market.update.TutuUpdateService;
import com.torbetra.market.download.manager.DownloadTaskManager;
import com.welvelor.android.tool.db.SystemShared;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class DownloadJobsTest extends DownloadHost {

    /**
     * Collects task progress from EventBus download events of type 4, so the resume test can see
     * where the transfer restarted.
     */
    public static class Progress {
        public final java.util.List<Long> sizes = new java.util.ArrayList<>();

        @org.greenrobot.eventbus.Subscribe
        public void onDownload(DownloadItem item) {
            if (item.getType() == 4) {
                sizes.add(item.getTask().getProgress());
            }
        }
    }

    @Test
    public void pauseThenResumeContinuesFromThePartialFile() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        runServices();
        ListAppBean bean = app("1010", "com.example.empirebuilder", 400, "apk");
        byte[] file = served(bean.getDownloadUrl());
        // The services run while the store is held, so the transfer can only proceed after this
        // block.
        synchronized (server.server()) {
            DownloadController.getInstance().download(bean, true);
            runServices();
        }
        // The engine works on while the main looper waits; the user pauses once the file is there.
        File part = null;
        // Polls the download folder every 20 ms, for up to 60 s, for a file as long as the served
        // one; part stays null if none appears.
        for (long end = System.currentTimeMillis() + 60000; part == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
            for (File f : new File(AppConfig.DOWNLOAD_DIR).listFiles()) {
                part = f.length() == file.length ? f : part;
            }
        }
        // After cancelTask the task is still found, and it holds status 6, the same status the
        // Wi-Fi-only test sees while its task waits.
        DownloadController.getInstance().cancelTask(bean.getDownloadUrl());
        runServices();
        DownloadTaskInfo task = DownloadController.getInstance().findTask(bean.getDownloadUrl());
        assertEquals(6, task.getStatus());

        // As if the pause had come half-way.
        new java.io.RandomAccessFile(part, "rw").setLength(file.length / 2);
        Progress progress = new Progress();
        org.greenrobot.eventbus.EventBus.getDefault().register(progress);
        // With Wi-Fi up, updateWifiOnly sets the paused task going again; the test then waits
        // until an activity is started.
        DownloadController.getInstance().updateWifiOnly(bean.getDownloadUrl(), true);
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        org.greenrobot.eventbus.EventBus.getDefault().unregister(progress);
        // The first progress event already exceeds the truncated length, so the bytes on disk were
        // kept and the rest appended. The final file must still match the served bytes exactly.
        assertTrue(progress.sizes.get(0) > file.length / 2);
        assertArrayEquals(file, Files.readAllBytes(new File(task.getApkFilePath()).toPath()));
    }

    @Test
    public void wifiOnlyDownloadWaitsOnMobileDataAndRunsOnWifi() throws Exception {
        network(ConnectivityManager.TYPE_MOBILE);
        runServices();
        ListAppBean bean = app("1008", "com.example.wordgarden", 310, "apk");
        // The store answers nothing while the test holds it, so the download can't end first.
        synchronized (server.server()) {
            DownloadController.getInstance().download(bean, true);
            // hasWaitingTask turning true marks the task as held back on mobile data.
            await(() -> DownloadController.getInstance().hasWaitingTask(bean.getDownloadUrl()));
        }
        DownloadTaskInfo task = DownloadController.getInstance().findTask(bean.getDownloadUrl());
        assertEquals(6, task.getStatus());

        // Switching to Wi-Fi alone is enough for the waiting task to run to its end, status 5,
        // with the full served file.
        network(ConnectivityManager.TYPE_WIFI);
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(5, task.getStatus());
        assertArrayEquals(served(bean.getDownloadUrl()), Files.readAllBytes(new File(task.getApkFilePath()).toPath()));
    }

    @Test
    public void dataPackageUnpacksItsDataAndInstallsItsApk() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        // A tpk package on Wi-Fi. Once status 17 is reached, the obb data must sit in Android/obb
        // under the package name, the apk must be non-empty and the package file itself must be
        // deleted.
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
    public void aQueuedDataPackageWhoseFileIsGoneDoesNotHoldUpTheNextOne() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        // auto_download_unzip set to 0 lets the loop below wait for status 5 on each package;
        // unpacking then starts through addTask.
        SystemShared.saveValue(app, "auto_download_unzip", 0);
        ListAppBean[] beans = {app("1014", "com.example.starlegends", 130, "tpk"),
                app("1013", "com.example.dungeondeep", 95, "tpk"), app("1011", "com.example.kartmania", 202, "tpk")};
        DownloadTaskInfo[] tasks = new DownloadTaskInfo[3];
        for (int i = 0; i < 3; i++) {
            DownloadController.getInstance().download(beans[i], true);
            String url = beans[i].getDownloadUrl();
            await(() -> DownloadController.getInstance().findTask(url).getStatus() == 5);
            tasks[i] = DownloadController.getInstance().findTask(url);
        }
        // Deleting the second package's file before queuing gives the queue a task that cannot
        // unpack.
        new File(tasks[1].getFileSavePath()).delete();
        // The user taps unpack on all three rows (DetailClickListener); the second and third wait behind the first.
        for (DownloadTaskInfo task : tasks) {
            DownloadTaskManager.getInstance().addTask(task);
        }
        // The third task reaching 17 shows the queue moved past the second, which stops at 16.
        await(() -> tasks[2].getStatus() == 17);
        assertEquals(16, tasks[1].getStatus());
    }

    @Test
    public void selfUpdateCheckShowsTheNewVersion() throws Exception {
        TutuUpdateService.startCheckUpdate(app);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The check counts as done once notification 6232 is posted, with the update string as its
        // content title.
        await(() -> shadowOf(nm).getNotification(6232) != null);
        assertEquals(app.getString(R.string.notify_tutu_update), shadowOf(shadowOf(nm).getNotification(6232)).getContentTitle());

        // Sending its content intent starts an activity; the test opens TutuNewVersionActivity
        // with that intent and reads the notes it shows.
        shadowOf(nm).getNotification(6232).contentIntent.send();
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        TutuNewVersionActivity activity = Robolectric.buildActivity(TutuNewVersionActivity.class, intent).setup().get();
        TextView notes = (TextView) activity.findViewById(R.id.tutu_update_new_version_content);
        assertEquals("Faster downloads and forum pictures.", notes.getText().toString());

        network(ConnectivityManager.TYPE_WIFI);
        // Clicking the update-now button on Wi-Fi must end in an install intent for an .apk file.
        activity.findViewById(R.id.tutu_update_now_button).performClick();
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().getPath().endsWith(".apk"));
    }

    @Test
    public void selfUpdateServiceStopsOnceItsCheckIsAnswered() throws Exception {
        // Only create() runs here, so each startCommand below is sent by the test with its own
        // start id.
        ServiceController<TutuUpdateService> service = Robolectric.buildService(TutuUpdateService.class,
                new Intent(app, TutuUpdateService.class).setAction(TutuUpdateService.ACTION_CHECK_UPDATE)).create();
        synchronized (server.server()) {
            service.startCommand(0, 1);
            // A start with no action while the check waits for its reply leaves the check running.
            service.withIntent(new Intent(app, TutuUpdateService.class)).startCommand(0, 2);
            assertFalse(shadowOf(service.get()).isStoppedBySelf());
        }
        // Once the store is released the check gets its answer, and the service must then stop
        // itself.
        await(() -> shadowOf(service.get()).isStoppedBySelf());
    }
}
