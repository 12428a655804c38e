/*
 * Robolectric tests that run the app's screens against a StoreServerRule backend and check that ad
 * placements show, are tracked and fill. Each test builds the activity under test and waits on
 * conditions through store.await, checking views or the requests the server recorded. The helpers
 * find rows by adapter position, find views by type and id name, and read the server's composition
 * and track records. The open ad activity is kept in splash so that it is destroyed after each
 * test.
 */
package com.torbetra.app.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbetra.app.ad.core.TutuOpenAdActivity;
import com.torbetra.common.permission.PermissionHelper;
import com.torbetra.market.activity.TutuAppDetailActivity;
import com.torbetra.market.activity.TutuMainActivity;
import com.torbetra.testing.StoreServerRule;
import com.welvelor.android.tool.db.SystemShared;
import com.welvelor.rollviewpager.RollPagerView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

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
    /**
     * Set by openAd and destroyed after each test, so its countdown does not run on into later
     * tests.
     */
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
        // The logo view is hidden while the ad itself shows.
        assertEquals(View.GONE, ad.findViewById(id("tutu_open_logo_view")).getVisibility());
        // The server must have recorded a show event for this placement code.
        store.await(() -> tracked("show", "275"));

        // The ad finishes on its own countdown; ticking advances the clock until it does.
        ticking(() -> ad.isFinishing());
        // Idling the main looper runs what the finish posted, including the start of the next
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
        // The next screen is the permission activity.
        assertNotNull(started(PermissionHelper.PermissionActivity.class.getName()));
    }

    @Test
    public void aClickOnTheOfferOpensItsAppsDetail() {
        TutuOpenAdActivity ad = openAd();
        ((ViewGroup) ad.findViewById(id("tutu_open_ad_root_layout"))).getChildAt(0).performClick();

        // The click finishes the ad screen at once.
        assertTrue(ad.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        Intent detail = started(TutuAppDetailActivity.class.getName());
        // The detail screen receives the app id of the offer that the backend served.
        assertEquals("1010", detail.getStringExtra("extra_app_id"));
        store.await(() -> tracked("click", "275"));
    }

    @Test
    public void theInterstitialShowsOnceTheStartupPermissionsAreGranted() {
        // Grants the startup permissions up front, so the flow can go on to the interstitial.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        openAd();
        // Passes once the ads library's AdActivity has been started.
        ticking(() -> started("com.google.android.gms.ads.AdActivity") != null);
    }

    @Test
    public void anInFeedSlotOnTheHomeListFillsFromTheBackendsComposition() {
        // Row 11 is read through row, which scrolls there first, since only rows that are laid out
        // have a holder.
        RecyclerView list = homeList();
        // the home page puts its carousel ad slot (242) at item 10, after the header
        store.await(() -> "Bralavo ad".equals(text(row(list, 11), "tutu_app_carouse_ad_app_title")));
    }

    @Test
    public void theHomeCarouselHoldsTheAdCardAndItFillsFromTheBackend() {
        RecyclerView list = homeList();
        // The pager is reached through the RollPagerView in the list.
        ViewPager pager = ((RollPagerView) list.findViewById(id("tutu_main_home_ad_layout"))).getViewPager();
        // the card is the fourth page, after three of the six banners
        pager.setCurrentItem(pager.getCurrentItem() + 3);
        store.await(() -> "Bralavo ad".equals(text(pager, "tutu_app_carouse_ad_app_title")));
        // The backend must also have received a composition request with this code.
        assertTrue(composed("139"));
    }

    @Test
    public void theGamesAndAppsListsShowBannersAndFillTheirSlots() {
        // Built visible so that views report isShown, which find requires.
        TutuMainActivity main = Robolectric.buildActivity(TutuMainActivity.class).setup().visible().get();
        for (String tab : new String[]{"main_bottom_bar_game", "main_bottom_bar_soft"}) {
            // Switches tab by clicking the bottom bar item.
            main.findViewById(id(tab)).performClick();
            // An array, so that the lambda can store the view it found.
            View[] list = new View[1];
            // Waits for a shown RollPagerView that holds the carousel image.
            store.await(() -> (list[0] = find(main.getWindow().getDecorView(), RollPagerView.class)) != null
                    && list[0].findViewById(id("tutu_carouse_ad_image")) != null);
            // Climbs the parents from the carousel up to the list that holds it.
            while (!(list[0] instanceof RecyclerView)) {
                list[0] = (View) list[0].getParent();
            }
            // the second slot (246 for games, 249 for apps) sits at item 10, after the banner header
            store.await(() -> "Bralavo ad".equals(text(row((RecyclerView) list[0], 10), "tutu_app_carouse_ad_app_title")));
        }
    }

    @Test
    public void aPlacementTheBackendDoesNotKnowLeavesItsSlotHidden() {
        RecyclerView list = homeList();
        // Waits until the backend has been asked to compose this slot.
        store.await(() -> composed("243"));
        // the third banner slot (243) sits at item 16, after the header
        View[] row = new View[1];
        // Rows come back null until they are laid out, so this waits for one.
        store.await(() -> (row[0] = row(list, 17)) != null);
        // A slot the backend leaves empty hides its content and collapses to zero height.
        assertEquals(View.GONE, ((ViewGroup) row[0]).getChildAt(0).getVisibility());
        assertEquals(0, row[0].getHeight());
    }

    private RecyclerView homeList() {
        TutuMainActivity main = Robolectric.buildActivity(TutuMainActivity.class).setup().visible().get();
        RecyclerView[] list = new RecyclerView[1];
        store.await(() -> (list[0] = (RecyclerView) find(main.getWindow().getDecorView(), RecyclerView.class)) != null
                && list[0].getAdapter().getItemCount() > 17);
        return list[0];
    }

    private View row(RecyclerView list, int position) {
        // Scrolling first and letting the looper run lays the row out, since off-screen positions
        // have no holder.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // Null when the row is not laid out yet, which callers read as not ready.
        return holder == null ? null : holder.itemView;
    }

    private String text(View row, String idName) {
        // Null on a missing row or view, so a condition comparing this text just reads false.
        TextView view = row == null ? null : (TextView) row.findViewById(id(idName));
        return view == null ? null : view.getText().toString();
    }

    private View find(View view, Class<?> type) {
        // Depth-first; only shown views count, so views in hidden tabs are passed over.
        if (type.isInstance(view) && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private boolean composed(String code) {
        // A composition record matches when its codes field equals the code exactly.
        for (JSONObject r : store.server().records("composition")) {
            if (code.equals(r.optString("codes"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Lets the clock run a second at a time until the condition holds: the open ad's five-second
     * countdown starts again when its picture is ready, which a slow machine may report late.
     */
    private void ticking(BooleanSupplier condition) {
        // Each check first advances the clock by one second.
        store.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return condition.getAsBoolean();
        });
    }

    private TutuOpenAdActivity openAd() {
        // Sets show_welcome to 0 before starting the main screen, whose started open ad intent is
        // picked up below.
        SystemShared.saveValue(app, "show_welcome", 0);
        Robolectric.buildActivity(TutuMainActivity.class).setup();
        Intent open = started(TutuOpenAdActivity.class.getName());
        // The open ad activity is built from the intent the main screen started, so it gets that
        // intent's extras.
        splash = Robolectric.buildActivity(TutuOpenAdActivity.class, open).setup();
        TutuOpenAdActivity ad = splash.get();
        // Returns only once the ad view is visible.
        store.await(() -> ad.findViewById(id("tutu_open_ad_view")).getVisibility() == View.VISIBLE);
        return ad;
    }

    /** The next started activity of this class, skipping the others; null when none was started. */
    private Intent started(String className) {
        // Each call consumes started intents, so non-matching ones are gone for later calls.
        for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
            if (i.getComponent() != null && className.equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        return null;
    }

    private boolean tracked(String event, String code) {
        for (JSONObject r : store.server().records("track")) {
            // A track record matches on both event and code.
            if (event.equals(r.optString("event")) && code.equals(r.optString("code"))) {
                return true;
            }
        }
        return false;
    }

    private int id(String name) {
        // Looks ids up by name at runtime; an unknown name gives 0.
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }
}
