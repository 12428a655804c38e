/*
 * Drives the store's main screen end to end. launch starts the login activity with a launch intent
 * and builds the main screen from the intent that activity forwards, so the start's action and
 * data survive. Whatever the main screen starts afterwards is read from the application's queue of
 * started activities. find and awaitShown look up visible text anywhere in the window, so each
 * test waits on what a user would see: welcome and open-ad routing, deep links, tabs, banners,
 * refresh and paging, the search hint, back to exit, startup permissions and QR scans.
 */
package com.torbetra.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.feng.droid.tutv.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.torbetra.app.ad.core.TutuOpenAdActivity;
import com.torbetra.app.common.bean.ListAppBean;
import com.torbetra.app.common.bean.SpecialInfoHelper;
import com.torbetra.app.model.HomePageData;
import com.torbetra.app.ui.fragment.list.ChosenListFragment;
import com.torbetra.common.permission.PermissionHelper;
import com.torbetra.market.notify.ResolveExtra;
import com.torbetra.testing.StoreServerRule;
import com.welvelor.android.tool.db.SystemShared;
import com.welvelor.pulllist.widget.PtrFrameLayout;
import com.welvelor.rollviewpager.RollPagerView;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class TutuMainActivityTest {

    @Rule
    public StoreServerRule server = new StoreServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    private TutuMainActivity launch(Intent intent) {
        Robolectric.buildActivity(TutuAppLoginActivity.class, intent).setup();
        Intent forwarded = shadowOf(app).getNextStartedActivity();
        // The login activity must forward to the main screen; any other next activity fails here,
        // before the main screen is built.
        assertEquals(TutuMainActivity.class.getName(), forwarded.getComponent().getClassName());
        return Robolectric.buildActivity(TutuMainActivity.class, forwarded).setup().get();
    }

    private static View find(View view, String text) {
        // isShown is false for a view in a hidden page or tab, or under a hidden parent, so a
        // hidden subtree is cut off at its root without visiting its children.
        if (!view.isShown()) {
            return null;
        }
        // contentEquals compares against the CharSequence itself, so styled text matches on its
        // characters alone.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void awaitShown(TutuMainActivity main, String text) {
        server.await(() -> find(main.getWindow().getDecorView(), text) != null);
    }

    @Test
    public void firstStartShowsTheWelcomeAndTheHomeListFromTheStore() {
        TutuMainActivity main = launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        // A first start opens the welcome screen on top, while the home list behind it still loads
        // from the store.
        assertEquals(TutuWelcomeActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        awaitShown(main, "Star Legends");
        awaitShown(main, "Chatter");
    }

    @Test
    public void theTopBarStartsBelowTheStatusBar() {
        TutuMainActivity main = launch(new Intent(Intent.ACTION_MAIN));
        // The bar is taken as the icon's grandparent; its top on screen must be at or below the
        // status bar height dimension.
        View bar = (View) main.findViewById(R.id.tutu_main_user_center_icon).getParent().getParent();
        int[] onScreen = new int[2];
        bar.getLocationOnScreen(onScreen);
        assertTrue(onScreen[1] >= main.getResources().getDimensionPixelSize(R.dimen.tutu_status_bar_height));
    }

    @Test
    public void aHomeBannerOpensItsTargetAndAPullReloadsTheList() {
        TutuMainActivity main = launch(new Intent(Intent.ACTION_MAIN));
        awaitShown(main, "Star Legends");
        View page = main.findViewById(R.id.tutu_home_pager_viewpager);
        ViewPager banners = ((RollPagerView) page.findViewById(R.id.tutu_main_home_ad_layout)).getViewPager();
        View shown = null;
        for (int i = 0; i < banners.getChildCount(); i++) {
            // The pager scrolls its pages sideways, so a page's left edge minus scrollX is its
            // on-screen position, and the last page at or before the left padding is the one in
            // view. For example, with scrollX 720, pages at 0, 360, 720 and 1080 and no padding
            // give -720, -360, 0 and 360, so the page at 720 is picked.
            if (banners.getChildAt(i).getLeft() - banners.getScrollX() <= banners.getPaddingLeft()) {
                shown = banners.getChildAt(i);
            }
        }
        shown.performClick();
        // the store's banners are specials and apps
        Intent target = shadowOf(app).getNextStartedActivity();
        // Whichever banner is in view, either target is accepted as long as it carries a non-empty
        // id.
        if (TutuAppSpecialActivity.class.getName().equals(target.getComponent().getClassName())) {
            assertFalse(((SpecialInfoHelper) target.getParcelableExtra("extra_spacial_info")).getId().isEmpty());
        } else {
            assertEquals(TutuAppDetailActivity.class.getName(), target.getComponent().getClassName());
            assertFalse(target.getStringExtra("extra_app_id").isEmpty());
        }

        PtrFrameLayout refresh = page.findViewById(R.id.tutu_main_refresh_view);
        refresh.autoRefresh();
        // autoRefresh starts at once, so refreshing is already true here; the test then waits for
        // it to end and for the home rows to return.
        assertTrue(refresh.isRefreshing());
        server.await(() -> !refresh.isRefreshing());
        awaitShown(main, "Star Legends");
    }

    @Test
    public void eachTabShowsItsList() {
        TutuMainActivity main = launch(new Intent(Intent.ACTION_MAIN));
        // Home comes last, so switching back to it from another tab is checked as well.
        int[] tabs = {R.id.main_bottom_bar_game, R.id.main_bottom_bar_soft, R.id.main_bottom_bar_ranking,
                R.id.main_bottom_bar_forum, R.id.main_bottom_bar_home};
        String[] rows = {"Shadow Ninja", "Chatter", "Gem Crush", "Download stuck at 99%", "Star Legends"};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            awaitShown(main, rows[i]);
        }
    }

    @Test
    public void theSearchHintTurnsThroughTheStoresKeywordsAndBackExitsOnTheSecondPress() {
        TutuMainActivity main = launch(new Intent(Intent.ACTION_MAIN));
        awaitShown(main, "Search apps and games");
        // the hint turns every 10 s once the keywords are in; the search opens with the one shown
        TextSwitcher hint = main.findViewById(R.id.main_search_edit_anim);
        server.await(() -> {
            // Each poll moves the main looper's clock on by one second, so the hint's timed turns
            // fire while the test waits.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // the switcher's current view on a phone, its other view under Robolectric
            return "puzzle".contentEquals(((TextView) hint.getCurrentView()).getText())
                    || "puzzle".contentEquals(((TextView) hint.getNextView()).getText());
        });
        hint.performClick();
        Intent search = shadowOf(app).getNextStartedActivity();
        assertEquals(TutuSearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("puzzle", search.getStringExtra("extra_search_key"));

        main.onBackPressed();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void theHomeListLoadsItsSecondPageAtTheEnd() {
        TutuMainActivity main = launch(new Intent(Intent.ACTION_MAIN));
        awaitShown(main, "Star Legends");
        RecyclerView list = main.findViewById(R.id.tutu_home_pager_viewpager).findViewById(R.id.tutu_main_pull_list);
        server.await(() -> {
            // Scrolling to the last item on each poll lets the list ask for its next page. As
            // pages are added the item count grows and the next poll scrolls further, until
            // "Friend Map" is shown.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return find(list, "Friend Map") != null;
        });
    }

    @Test
    public void aShortFirstHomePageIsShownInPlaceOfTheFullOne() throws Exception {
        TutuMainActivity main = launch(new Intent(Intent.ACTION_MAIN));
        awaitShown(main, "Chatter");
        // a first page of three apps, too short for the ad slots, handed over as the list's request does
        // (the store's own first page is always full)
        HomePageData page = new HomePageData();
        page.currentPage = 1;
        page.dataCount = 3;
        for (String name : new String[]{"Sky Racer", "Block Quest", "Castle Siege"}) {
            page.items.add(ListAppBean.fromJson(new JSONObject().put("app_name", name)));
        }
        // The home list is the first child fragment of the fragment tagged "HomeFragment".
        ChosenListFragment home = (ChosenListFragment) main.getSupportFragmentManager().findFragmentByTag("HomeFragment")
                .getChildFragmentManager().getFragments().get(0);
        home.showListData(page);
        awaitShown(main, "Sky Racer");
        awaitShown(main, "Castle Siege");
        // The old first page's row "Chatter" is gone, so the short page replaced the list rather
        // than being added to it.
        assertNull(find(main.getWindow().getDecorView(), "Chatter"));
    }

    @Test
    public void aDeepLinkOpensItsTarget() {
        // The app id comes from the link's app_id query parameter; the welcome screen is started
        // first and the app detail right after it.
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse("tutu://open?type=app&app_id=1001")));
        assertEquals(TutuWelcomeActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(TutuAppDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1001", detail.getStringExtra("extra_app_id"));
    }

    @Test
    public void laterStartsShowTheOpenAdThenTheLinkAndAskForPermissions() {
        // Saving "show_welcome" as 0 makes this a later start, so the open ad is shown in place of
        // the welcome screen.
        SystemShared.saveValue(app, "show_welcome", 0);
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse("tutu://open?type=post&relate_id=7")));
        Intent ad = shadowOf(app).getNextStartedActivity();
        assertEquals(TutuOpenAdActivity.class.getName(), ad.getComponent().getClassName());
        ResolveExtra extra = ad.getParcelableExtra(TutuOpenAdActivity.EXTRA_OBJ);
        // The test sends the ad's broadcast itself, restricted to this package and carrying the
        // link's ResolveExtra, instead of running the ad screen; the permission screen is then
        // started before the thread.
        app.sendBroadcast(new Intent("com.torbetra.ad.OPEN_AD_EXTRA").setPackage(app.getPackageName())
                .putExtra("extra_obj", extra));
        server.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(PermissionHelper.PermissionActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        Intent thread = shadowOf(app).getNextStartedActivity();
        assertEquals(TutuForumThreadActivity.class.getName(), thread.getComponent().getClassName());
        // relate_id 7 from the link becomes the thread's "extra_tid".
        assertEquals("7", thread.getStringExtra("extra_tid"));
    }

    @Test
    public void refusedStartupPermissionsCloseTheStore() {
        TutuMainActivity main = launch(new Intent(Intent.ACTION_MAIN));
        // A broadcast without a link still leads to the permission screen.
        app.sendBroadcast(new Intent("com.torbetra.ad.OPEN_AD_EXTRA").setPackage(app.getPackageName()));
        server.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        PermissionHelper.PermissionActivity ask = Robolectric.buildActivity(PermissionHelper.PermissionActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        String[] asked = shadowOf(ask).getLastRequestedPermission().requestedPermissions;
        assertEquals(4, asked.length);
        // Four permissions are asked for, and denying only the second one, under request code 1,
        // is enough to finish the main screen.
        ask.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(main.isFinishing());
    }

    @Test
    public void aScanRoutesByKind() throws Exception {
        TutuMainActivity main = launch(new Intent(Intent.ACTION_MAIN));
        // The queue is emptied first so the welcome screen started by launch is not taken for a
        // scan's result.
        shadowOf(app).clearNextStartedActivities();

        scan("https://example.org/page");
        server.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.org/page", browser.getDataString());

        // Text starting with "tutucenter-" opens the user screen, and text matching neither rule
        // only shows a toast.
        scan("tutucenter-42");
        server.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(TutuUserActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        scan("hello");
        server.await(() -> "Unknown QR code".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(main);
    }

    /** Hands the capture screen a picture of a QR code, as its camera would. */
    private void scan(String text) throws Exception {
        // The 200 by 200 matrix is painted pixel for pixel, black for set modules and white
        // otherwise. The bitmap goes to the capture screen under "data", which then decodes and
        // routes it as the tests above await.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        Bitmap picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                // matrix.get takes the column then the row, matching setPixel's x then y.
                picture.setPixel(x, y, matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        Robolectric.buildActivity(TutuCaptureActivity.class, new Intent().putExtra("data", picture)).setup();
    }
}
