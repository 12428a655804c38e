/*
 * Checks that the shared VerificationCodeCache counts a code down once per second to its listeners
 * on the main looper, ends with -1 and then no longer returns the code. One test starts from a
 * stored code, the other from startCountdown.
 */
package com.torbetra.app.user.verify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VerificationCodeCacheTest {

    @Test
    public void codeCountsDownOnTheMainLooperThenIsInvalidated() throws Exception {
        final List<Integer> ticks = new ArrayList<>();
        VerificationCodeCache cache = VerificationCodeCache.getInstance();
        cache.addListener((phone, seconds) -> ticks.add(seconds));
        VerificationCode code = new VerificationCode();
        // phonekeyTime 2 sets where the countdown starts, so the expected ticks are 2, 1, 0 and
        // then -1.
        code.fillFromJson(new JSONObject("{\"phonekeyTime\":2}"));
        code.setPhone("register_mobile");

        cache.putCode("register_mobile", code);
        // Sleeps and idles the main looper until -1 arrives or 60 seconds pass, so a stalled
        // countdown fails the assertion instead of hanging the test.
        for (long end = System.currentTimeMillis() + 60000; !ticks.contains(-1) && System.currentTimeMillis() < end; ) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(Arrays.asList(2, 1, 0, -1), ticks);
        assertNull(cache.getCode("register_mobile"));
    }

    @Test
    public void aCountdownStartedForAPhoneCountsDownForThatPhoneThenIsInvalidated() throws Exception {
        final List<Integer> ticks = new ArrayList<>();
        VerificationCodeCache cache = VerificationCodeCache.getInstance();
        cache.addListener((phone, seconds) -> {
            // The cache is one shared instance, so only ticks for this phone are kept.
            if ("register_email".equals(phone)) {
                ticks.add(seconds);
            }
        });

        cache.startCountdown("register_email", 1);
        for (long end = System.currentTimeMillis() + 60000; !ticks.contains(-1) && System.currentTimeMillis() < end; ) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(Arrays.asList(1, 0, -1), ticks);
        assertNull(cache.getCode("register_email"));
    }
}
