/*
 * Tests that RollPagerView's auto-play moves on one page per play delay and wraps from the last
 * banner to the first, and that its dot indicator follows. Three banners feed a LoopPagerAdapter
 * that makes plain TextViews. Running the main looper for 3.1 s with a 1 s delay allows three
 * advances. The background colors of the dots show which one is selected.
 */
package com.welvelor.rollviewpager;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvelor.app.frame.R;
import com.welvelor.rollviewpager.adapter.LoopPagerAdapter;
import com.welvelor.rollviewpager.adapter.PagerItem;
import com.welvelor.rollviewpager.adapter.PagerViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RollPagerViewTest {

    private static class Banner implements PagerItem {
        final String title;

        Banner(String title) {
            this.title = title;
        }

        @Override
        public int getPagerLayoutId() {
            // The id is arbitrary here, because the adapter below makes a TextView whatever view
            // type it is given.
            return 1;
        }

        @Override
        public void bindPagerView(PagerViewHolder holder) {
            ((TextView) holder.getView()).setText(title);
        }
    }

    private static int dotColor(View dot) {
        // Assumes each dot's background is a GradientDrawable, and reads its fill from the default
        // color of its color state list.
        return ((GradientDrawable) dot.getBackground()).getColor().getDefaultColor();
    }

    @Test
    public void rollsOnFromTheLastPageToTheFirst() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RollPagerView pager = new RollPagerView(activity);
        final Banner[] banners = {new Banner("One"), new Banner("Two"), new Banner("Three")};
        pager.setPlayDelay(1000);
        pager.setAdapter(new LoopPagerAdapter(pager) {
            @Override
            public View createView(int viewType) {
                return new TextView(activity);
            }

            @Override
            public PagerItem getBannerItem(int position) {
                return banners[position];
            }

            @Override
            public int getRealCount() {
                return banners.length;
            }
        });
        activity.setContentView(pager);
        // The loop adapter may start away from position 0, so the check below counts from wherever
        // it starts.
        int start = pager.getViewPager().getCurrentItem();

        // With a 1000 ms delay, 3100 ms covers ticks at 1000, 2000 and 3000 ms, which is the three
        // advances asserted below.
        ShadowLooper.idleMainLooper(3100, TimeUnit.MILLISECONDS);

        // Three advances across three banners go one full round, back to the first banner.
        assertEquals(start + 3, pager.getViewPager().getCurrentItem());
        // The dot row is taken as the pager's second child; one dot per banner is expected.
        ViewGroup dots = (ViewGroup) pager.getChildAt(1);
        assertEquals(3, dots.getChildCount());
        // Back on banner one, dot 0 should be selected and dot 2 should not.
        assertEquals(activity.getResources().getColor(R.color.roll_dot_selected), dotColor(dots.getChildAt(0)));
        assertEquals(activity.getResources().getColor(R.color.roll_dot_normal), dotColor(dots.getChildAt(2)));
    }
}
