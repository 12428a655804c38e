/*
 * Checks that a crash report stored in the database before start is uploaded when CrashHandler
 * initializes, and removed locally afterwards.
 */
package com.torbetra.app.common.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.torbetra.app.db.DbManager;
import com.torbetra.testing.StoreServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    @Rule
    public StoreServerRule store = new StoreServerRule();

    @Test
    public void aStoredCrashReportIsSentAtTheNextStart() {
        Context app = RuntimeEnvironment.getApplication();
        // Stores the report as though an earlier run had crashed.
        DbManager.getInstance(app).insertCrashLog("java.lang.IllegalStateException: boom");

        CrashHandler.getInstance().init(app);

        // The local log empties once sending is done.
        store.await(() -> DbManager.getInstance(app).getCrashLogs().isEmpty());
        // Exactly one crash record reaches the server, carrying the message and the relate type
        // crash_log.
        assertEquals(1, store.server().records("crash").size());
        assertTrue(store.server().records("crash").get(0).optString("message").contains("boom"));
        assertEquals("crash_log", store.server().records("crash").get(0).optString("relate_type"));
    }
}
