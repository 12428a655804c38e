package com.torbetra.app.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.torbetra.app.ad.core.TutuOpenAdActivity;
import com.torbetra.market.activity.TutuAppDetailActivity;
import com.torbetra.market.activity.TutuMainActivity;
import com.torbetra.testing.StoreServerRule;
import com.welvelor.android.tool.db.SystemShared;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AdPlacementsTest {
    @Rule
    public StoreServerRule store = new StoreServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<TutuOpenAdActivity> splash;

    @After
    public void closeSplash() {
        if (splash != null) {
            splash.destroy();
        }
    }

    @Test
    public void theOpenAdShowsTheBackendsAdAndThenTheMainScreen() {
        TutuOpenAdActivity ad = openAd();
        assertEquals(View.GONE, ad.findViewById(id("tutu_open_logo_view")).getVisibility());
        store.await(() -> tracked("show", "275"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(ad.isFinishing());
        assertNotNull(started("com.torbetra.common.permission.PermissionActivity"));
    }

    @Test
    public void aClickOnTheOfferOpensItsAppsDetail() {
        TutuOpenAdActivity ad = openAd();
        ((ViewGroup) ad.findViewById(id("tutu_open_ad_root_layout"))).getChildAt(0).performClick();

        assertTrue(ad.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        Intent detail = started(TutuAppDetailActivity.class.getName());
        assertEquals("1010", detail.getStringExtra(TutuAppDetailActivity.APP_ID_KEY));
        store.await(() -> tracked("click", "275"));
    }

    @Test
    public void theInterstitialShowsOnceTheStartupPermissionsAreGranted() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        openAd();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

        store.await(() -> started("com.google.android.gms.ads.AdActivity") != null);
    }

    private TutuOpenAdActivity openAd() {
        SystemShared.saveValue(app, "show_welcome", 0);
        Robolectric.buildActivity(TutuMainActivity.class).setup();
        Intent open = started(TutuOpenAdActivity.class.getName());
        splash = Robolectric.buildActivity(TutuOpenAdActivity.class, open).setup();
        TutuOpenAdActivity ad = splash.get();
        store.await(() -> ad.findViewById(id("tutu_open_ad_view")).getVisibility() == View.VISIBLE);
        return ad;
    }

    /** The next started activity of this class, skipping the others; null when none was started. */
    private Intent started(String className) {
        for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
            if (i.getComponent() != null && className.equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        return null;
    }

    private boolean tracked(String event, String code) {
        for (JSONObject r : store.server().records("track")) {
            if (event.equals(r.optString("event")) && code.equals(r.optString("code"))) {
                return true;
            }
        }
        return false;
    }

    private int id(String name) {
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }
}
