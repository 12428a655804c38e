/*
 * Tests AppUtils' language choice. With a de-DE device locale the code is de-DE, and after two
 * saved choices the later one, 2, gives zh-HK.
 */
package com.welvelor.android.appsupport;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class LanguageSettingTest {

    @Test
    @Config(qualifiers = "de-rDE")
    public void chosenLanguageIsKeptAndTheNewestChoiceCounts() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("de-DE", AppUtils.getLanguageCode(context));

        // Two saves in a row; only the second should take effect.
        AppUtils.saveLanguage(context, 12);
        AppUtils.saveLanguage(context, 2);

        assertEquals("zh-HK", AppUtils.getLanguageCode(context));
    }
}
