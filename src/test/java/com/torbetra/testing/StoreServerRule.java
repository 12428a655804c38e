/*
 * A JUnit rule that starts a StoreServer before each test, writes its URL into the app's host
 * settings and removes stored accounts, then stops the server after the test. Tests read server
 * records through server(). They step the app with await, which alternates running the main looper
 * with checking a condition. LocalHostsApplication also uses pointAt, before any server exists.
 */
package com.torbetra.testing;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.torbetra.app.user.AccountManager;
import com.torbetra.app.user.bean.TutuAccountInfo;
import com.torbetra.storeserver.StoreServer;
import com.welvelor.android.tool.db.SystemShared;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the store server (stubs/store-server) in-process on a free port for one test and points
 * the app's API, log, push and ad hosts at it through their settings.
 */
public class StoreServerRule extends ExternalResource {
    private StoreServer server;

    @Override
    protected void before() throws Throwable {
        // Port 0 leaves the choice of port to the system; the app is then pointed at whatever
        // baseUrl reports.
        server = StoreServer.create().start(0);
        pointAt(RuntimeEnvironment.getApplication(), server.baseUrl());
        // Accounts an earlier test stored belong to an earlier server.
        for (TutuAccountInfo account : new ArrayList<>(AccountManager.getInstance().getAccounts())) {
            AccountManager.getInstance().removeAccountsById(account.getUserId());
        }
    }

    /** Sets the host settings of the app's API, log, push and ad hosts to base. */
    static void pointAt(Context context, String base) {
        SystemShared.saveValue(context, "tutu_domain", base);
        SystemShared.saveValue(context, "tutu_log_url", base + "/v1/android/");
        SystemShared.saveValue(context, "tutu_push_url", base + "/index.php?");
        SystemShared.saveValue(context, "tutu_ad_url", base + "/index.php?r=");
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** The server, to read what a job leaves only there (its records). */
    public StoreServer server() {
        return server;
    }

    /** Runs the main looper until the condition holds; fails after 60 s, for a slow machine. */
    public void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            // Idling runs everything already posted to the main looper, so results that background
            // work queued there are delivered before each check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The deadline is tested only after a check, so a condition that turns true on the
            // last pass still succeeds.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("not done in 60 s");
            }
            try {
                // The 20 ms pause gives background threads time to post their results before the
                // next idle.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
