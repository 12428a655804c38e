/*
 * Checks the wallpaper lists and their hand-off to the detail pager. The main list must show seven
 * loaded images and a nested row of two specials. A special opened by id must show its title,
 * description and four pictures. In both cases, tapping a cell must start the pager with the whole
 * list and on the tapped index. shown() counts rows only once their images have drawables. open()
 * taps a cell, checks the started intent's list size and builds the pager from it.
 */
package com.torbetra.app.ui.fragment.list;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.feng.droid.tutv.R;
import com.torbetra.market.activity.TutuWallpaperDetailActivity;
import com.torbetra.market.activity.TutuWallpaperDetailActivityTest;
import com.torbetra.market.activity.TutuWallpaperSpecialActivity;
import com.torbetra.testing.StoreServerRule;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WallpaperListFragmentTest {

    @Rule
    public StoreServerRule store = new StoreServerRule();

    /** The rows of the list that show the view with the given id, once laid out. */
    private static List<View> shown(RecyclerView list, int id) {
        // The list gets no real layout pass in the test, so it is measured and laid out by hand. A
        // tall 480 by 4000 area lets many rows bind at once.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View view = list.getChildAt(i).findViewById(id);
            // A row counts only once its image view has a drawable, so the waits also cover image
            // loading.
            if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
                out.add(list.getChildAt(i));
            }
        }
        return out;
    }

    /** Taps the cell and opens the pager it asks for, on the page the pager shows. */
    private TutuWallpaperDetailActivity open(Activity screen, View cell, int count) {
        cell.performClick();
        // Robolectric records started intents instead of launching them, so the pager is built
        // from the captured intent.
        Intent intent = shadowOf(screen).getNextStartedActivity();
        // The intent must carry the whole list, count items long, so the pager can page through
        // all of it.
        assertEquals(count, intent.getParcelableArrayListExtra(TutuWallpaperDetailActivity.EXTRA_WALLPAPER_DATA_LIST).size());
        TutuWallpaperDetailActivity pager = TutuWallpaperDetailActivityTest.open(intent);
        // The pager is ready only when its shown page's image has loaded.
        store.await(() -> TutuWallpaperDetailActivityTest.shownImage(pager).getDrawable() != null);
        return pager;
    }

    @Test
    public void theListShowsTheWallpapersAndOpensTheTappedOneInThePager() {
        AppCompatActivity host = Robolectric.setupActivity(AppCompatActivity.class);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, WallpaperListFragment.newInstance()).commitNow();
        RecyclerView list = host.findViewById(R.id.tutu_main_pull_list);
        store.await(() -> shown(list, R.id.tutu_wallpaper_list_item_ic).size() == 7);
        // The first row of the main list holds a nested horizontal list of specials with its own
        // item id.
        RecyclerView specials = list.getChildAt(0).findViewById(R.id.tutu_landscape_channel_recyclerView);
        store.await(() -> shown(specials, R.id.tutu_wallpaper_channel_item_icon).size() == 2);

        // Tapping index 2 of seven must open the pager on page 2. This proves the tapped position
        // travels with the list.
        TutuWallpaperDetailActivity pager = open(host, shown(list, R.id.tutu_wallpaper_list_item_ic).get(2), 7);
        assertEquals(2, ((ViewPager) pager.findViewById(R.id.tutu_wallpaper_detail_viewpager)).getCurrentItem());
    }

    @Test
    public void aWallpaperSpecialShowsItsPicturesUnderItsTitle() {
        AppCompatActivity host = Robolectric.setupActivity(AppCompatActivity.class);
        // start only fires an intent, and the test builds the special activity from that intent
        // itself.
        TutuWallpaperSpecialActivity.start(host, "w1");
        TutuWallpaperSpecialActivity special = Robolectric.buildActivity(TutuWallpaperSpecialActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView list = special.findViewById(R.id.tutu_main_pull_list);
        store.await(() -> shown(list, R.id.tutu_wallpaper_list_item_ic).size() == 4);
        assertEquals("Night skies", ((TextView) special.findViewById(R.id.tutu_wallpaper_special_name)).getText().toString());
        assertEquals("Stars over quiet hills.", ((TextView) special.findViewById(R.id.tutu_wallpaper_special_desc)).getText().toString());

        // Index 3 is the last of four pictures, so the pager must open on its last page.
        TutuWallpaperDetailActivity pager = open(special, shown(list, R.id.tutu_wallpaper_list_item_ic).get(3), 4);
        assertEquals(3, ((ViewPager) pager.findViewById(R.id.tutu_wallpaper_detail_viewpager)).getCurrentItem());
    }
}
