/*
 * Tests push handling against the store server. Registering records a device token there. A
 * notification-style message becomes a shown notification, and tapping it opens
 * TutuNotifyMessageActivity at position 1. The singletons are cleared first, the rule points the
 * push host at the local server, and the main looper is run by hand between steps.
 */
package com.torbetra.market.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.torbetra.market.activity.TutuNotifyMessageActivity;
import com.torbetra.testing.StoreServerRule;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushManagerTest {

    @Rule
    public StoreServerRule store = new StoreServerRule();

    /** Robolectric keeps statics between tests: drop the push singletons as a new process would. */
    private static void freshProcess() throws Exception {
        // Both classes are reset the same way; if either has no instance field, this throws
        // NoSuchFieldException.
        for (Class<?> c : new Class<?>[]{PushManager.class, PushAgent.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    @Test
    public void theDeviceIsRecordedAndAPushOpensItsMessagesTab() throws Exception {
        freshProcess();
        Application app = RuntimeEnvironment.getApplication();
        PushManager.getInstance().init(app);
        PushManager.getInstance().registerPush();
        // Registration reaches the server asynchronously. await idles the main looper until a push
        // record exists, or fails after 60 s.
        store.await(() -> !store.server().records("push").isEmpty());
        assertFalse(store.server().records("push").get(0).optString("device_token").isEmpty());

        // The assertions below expect this custom_notify_app payload with after_open go_custom to
        // end up as a notification titled by body.title and opening position 1.
        PushAgent.getInstance(app).onMessageArrived(new UMessage(new JSONObject()
                .put("display_type", "notification").put("body", new JSONObject().put("title", "Leo replied")
                        .put("text", "Try the left ramp").put("custom", "custom_notify_app").put("after_open", "go_custom"))));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Takes the first posted notification; if none was posted, get(0) throws
        // IndexOutOfBoundsException.
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Leo replied", shown.extras.getString(Notification.EXTRA_TITLE));

        shown.contentIntent.send();
        // Idles the main looper so that any work the send posted runs before the started activity
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(TutuNotifyMessageActivity.class.getName(), opened.getComponent().getClassName());
        // The default of -1 means a missing move_position extra fails the check instead of passing
        // as 0.
        assertEquals(1, opened.getIntExtra("move_position", -1));
    }
}
