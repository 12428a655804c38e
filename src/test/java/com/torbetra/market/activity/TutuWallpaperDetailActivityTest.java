/*
 * Drives the wallpaper detail pager under Robolectric against the test store server. The activity
 * is built from an intent that carries a list of wallpapers and a start position, and the pager is
 * then laid out so its pages get real positions. `shownImage` finds the visible page by comparing
 * each child's left edge to the pager's scroll offset. The test waits for the image and the get
 * button, taps the button, and checks three things: a file named from the digest of the
 * wallpaper's URL was written, the pager stayed on the same item, and its image is still shown.
 */
package com.torbetra.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.feng.droid.tutv.R;
import com.torbetra.app.common.bean.WallpaperItemHelper;
import com.torbetra.testing.StoreServerRule;
import com.welvelor.android.codec.Digest;
import com.welvelor.android.common.AppConfig;

import java.io.File;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TutuWallpaperDetailActivityTest {

    @Rule
    public StoreServerRule store = new StoreServerRule();

    /** The pager opened on the given wallpaper of the list, as the wallpaper screens open it. */
    public static TutuWallpaperDetailActivity open(Intent intent) {
        TutuWallpaperDetailActivity pager = Robolectric.buildActivity(TutuWallpaperDetailActivity.class, intent).setup().get();
        // Laying the pager out at 480 by 800 gives its pages distinct left edges, and shownImage
        // relies on them to pick the page at the current scroll position.
        pager.findViewById(R.id.tutu_wallpaper_detail_viewpager).layout(0, 0, 480, 800);
        return pager;
    }

    /** The image of the page the pager shows. */
    public static ImageView shownImage(TutuWallpaperDetailActivity pager) {
        ViewPager viewPager = pager.findViewById(R.id.tutu_wallpaper_detail_viewpager);
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            View page = viewPager.getChildAt(i);
            // The shown page is the child whose left edge equals the scroll offset; for example,
            // position 1 of a 480-wide pager with no page margin sits at left 480 when scrollX is
            // 480.
            if (page.getLeft() == viewPager.getScrollX()) {
                return page.findViewById(R.id.tutu_wallpaper_detail_item_image);
            }
        }
        // Null until a page has been laid out at the scroll offset, which is why callers poll
        // rather than assert at once.
        return null;
    }

    @Test
    public void getSavesTheShownWallpaperAndHidesItself() {
        ArrayList<WallpaperItemHelper> wallpapers = new ArrayList<>();
        for (String id : new String[]{"w1_1", "w1_2"}) {
            WallpaperItemHelper helper = new WallpaperItemHelper();
            helper.setId(id);
            helper.setFilepath(store.server().baseUrl() + "/img/wallpaper/" + id + ".png");
            wallpapers.add(helper);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TutuWallpaperDetailActivity.class)
                .putExtra(TutuWallpaperDetailActivity.EXTRA_WALLPAPER_POSITION, 1)
                .putParcelableArrayListExtra(TutuWallpaperDetailActivity.EXTRA_WALLPAPER_DATA_LIST, wallpapers);
        TutuWallpaperDetailActivity pager = open(intent);
        View get = pager.findViewById(R.id.tutu_wallpaper_detail_get);
        // The image and the visible get button both come after setup returns, so the test polls
        // through the store rule before tapping.
        store.await(() -> shownImage(pager) != null && shownImage(pager).getDrawable() != null && get.getVisibility() == View.VISIBLE);

        get.performClick();
        store.await(() -> get.getVisibility() == View.GONE);
        // The saved file is looked up from the URL alone: the lower-cased digest of the
        // wallpaper's file path plus .png, inside AppConfig.WALLPAPER_DIR.
        File saved = new File(AppConfig.WALLPAPER_DIR + Digest.digest(wallpapers.get(1).getFilepath()).toLowerCase() + ".png");
        assertTrue(saved.length() > 0);
        // Saving must leave the pager on the wallpaper it was opened on, position 1.
        assertEquals(1, ((ViewPager) pager.findViewById(R.id.tutu_wallpaper_detail_viewpager)).getCurrentItem());
        assertNotNull(shownImage(pager).getDrawable());
    }
}
