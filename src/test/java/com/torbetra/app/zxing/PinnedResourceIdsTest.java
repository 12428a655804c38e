/*
 * Checks that the launcher icon id in this package's R resolves to the app's launcher mipmap
 * resource name.
 */
package com.torbetra.app.zxing;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PinnedResourceIdsTest {

    @Test
    public void handWrittenIdsNameTheGeneratedResources() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("com.feng.droid.tutv:mipmap/ic_launcher",
                context.getResources().getResourceName(R.mipmap.ic_launcher));
    }
}
