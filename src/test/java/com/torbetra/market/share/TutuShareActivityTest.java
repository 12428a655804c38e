package com.torbetra.market.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.feng.droid.tutv.R;
import com.torbetra.market.activity.TutuAppDetailActivity;
import com.torbetra.testing.StoreServerRule;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TutuShareActivityTest {

    @Rule
    public StoreServerRule store = new StoreServerRule();

    @Test
    public void sharingAnAppOpensTheChooserWithItsLinkAndCountsTheShare() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), TutuAppDetailActivity.class)
                .putExtra("extra_app_id", "1001").putExtra("extra_entry_type", "0");
        TutuAppDetailActivity detail = Robolectric.buildActivity(TutuAppDetailActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        store.await(() -> "Sky Racer".equals(((TextView) detail.findViewById(R.id.tutu_app_detail_app_name)).getText().toString()));

        detail.findViewById(R.id.tutu_app_detail_widget_more_light).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tutu_app_detail_window_share).performClick();
        Intent sheetIntent = shadowOf(detail).getNextStartedActivity();
        TutuShareActivity sheet = Robolectric.buildActivity(TutuShareActivity.class, sheetIntent).setup().get();
        sheet.findViewById(R.id.umeng_share_twitter_ic).performClick();
        assertTrue(sheet.isFinishing());
        shadowOf(detail).receiveResult(sheetIntent, Activity.RESULT_OK, shadowOf(sheet).getResultIntent());

        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("/index.php?r=shareAppVip/AndroidAppShare&platform=TWITTER&lang=")
                && text.endsWith("&appId=1001"));

        shadowOf(detail).receiveResult(chooser, Activity.RESULT_OK, null);
        store.await(() -> !store.server().records("share").isEmpty());
        JSONObject shared = store.server().records("share").get(0);
        assertEquals("1001", shared.optString("entity_id"));
        assertEquals("TWITTER", shared.optString("platform"));
        assertEquals("Shared", ShadowToast.getTextOfLatestToast());
    }
}
