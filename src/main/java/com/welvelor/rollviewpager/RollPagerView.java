/*
 * Hosts a ViewPager and a row of dot views in one frame, and highlights the dot for the selected
 * page. It advances the pager by posting rollTask every playDelay milliseconds. setAdapter
 * registers a data observer that rebuilds the dots, jumps a looping adapter to its middle start
 * position and starts playing. A touch pauses the rolling from down until up or cancel. Detaching
 * from the window removes the pending task, and reattaching restarts it when playing is set.
 */
package com.welvelor.rollviewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.welvelor.app.frame.R;
import com.welvelor.rollviewpager.adapter.BaseRollPagerAdapter;
import com.welvelor.rollviewpager.adapter.LoopPagerAdapter;

import java.lang.reflect.Field;

/**
 * A ViewPager that moves on to the next page every play delay, with a row of dots for the real
 * pages. A touch holds the rolling until it ends. Pages beside the current one show in the
 * padding.
 */
public class RollPagerView extends FrameLayout {
    private final ViewPager viewPager;
    private final LinearLayout dotsView;
    private PagerAdapter adapter;
    private int playDelay = 3000;
    /**
     * Only ever set to true, by startAutoPlay. It decides whether a touch release, a reattach or a
     * delay change restarts the roll.
     */
    private boolean playing;

    private final Runnable rollTask = new Runnable() {
        @Override
        public void run() {
            // With zero or one page there is nothing to roll, but the task still reposts itself
            // below.
            if (adapter != null && adapter.getCount() > 1) {
                // Wraps to page 0 after the last page. A looping adapter with 3 real pages reports
                // 30000, so this wrap is rarely reached.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % adapter.getCount());
            }
            // Reposts itself every time; only removeCallbacks ends the cycle.
            postDelayed(this, playDelay);
        }
    };

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // The dots follow the real page count, which can change with the data.
            initDots();
        }
    };

    public RollPagerView(Context context) {
        this(context, null);
    }

    public RollPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With clipping off, scaled neighbouring pages drawn in the pager's padding stay visible.
        setClipChildren(false);
        viewPager = new ViewPager(context);
        viewPager.setClipToPadding(false);
        viewPager.setClipChildren(false);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dotsView = new LinearLayout(context);
        // The dot size doubles as the bottom margin of the dot row.
        int margin = getResources().getDimensionPixelSize(R.dimen.roll_dot_size);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = margin;
        addView(dotsView, lp);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The pager position can be large for a looping adapter; selectDot reduces it
                // modulo the dot count.
                selectDot(position);
            }
        });
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void setAdapter(PagerAdapter adapter) {
        if (this.adapter != null) {
            // The old adapter's observer is dropped, so that adapter no longer rebuilds these
            // dots.
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        viewPager.setAdapter(adapter);
        // adapter must not be null here, because the observer is registered on it.
        adapter.registerDataSetObserver(dataObserver);
        if (adapter instanceof LoopPagerAdapter) {
            // Without this jump a looping pager would start at 0 and could not be swiped
            // backwards.
            viewPager.setCurrentItem(((LoopPagerAdapter) adapter).getStartPosition(), false);
        }
        initDots();
        // Setting an adapter always starts auto play.
        startAutoPlay();
    }

    public void setPlayDelay(int delay) {
        this.playDelay = delay;
        // A new delay would only apply from the next post, so a running roll is restarted to use
        // it at once.
        if (playing) {
            startAutoPlay();
        }
    }

    /**
     * How long one page change takes, in milliseconds.
     */
    public void setAnimationDurtion(final int duration) {
        try {
            // Swaps the ViewPager's private scroller by reflection. Any failure is printed, and
            // the default scroll speed stays.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(viewPager, new Scroller(getContext(), new Interpolator() {
                @Override
                public float getInterpolation(float t) {
                    // Ease-out curve (t-1)^5 + 1: at t = 0.5 it gives 0.96875, so most of the move
                    // happens early.
                    t -= 1.0f;
                    return t * t * t * t * t + 1.0f;
                }
            }) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
                    // The requested duration is dropped and the fixed one is used for every scroll
                    // started through this method.
                    super.startScroll(startX, startY, dx, dy, duration);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setViewPageTransformer(ViewPager.PageTransformer transformer) {
        // true asks the pager to draw pages from last to first.
        viewPager.setPageTransformer(true, transformer);
    }

    public void setPagePadding(int left, int top, int right, int bottom) {
        // Padding on the pager itself, with clipToPadding off, leaves room where the neighbouring
        // pages show.
        viewPager.setPadding(left, top, right, bottom);
    }

    public void startAutoPlay() {
        // Removing first keeps a single pending task, however often this is called.
        removeCallbacks(rollTask);
        playing = true;
        postDelayed(rollTask, playDelay);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // A down event cancels the pending roll, so the page does not move under the finger.
            removeCallbacks(rollTask);
        } else if (playing && (ev.getActionMasked() == MotionEvent.ACTION_UP
                || ev.getActionMasked() == MotionEvent.ACTION_CANCEL)) {
            // After release the roll restarts with a full delay.
            startAutoPlay();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the self-posting task once the view leaves the window.
        removeCallbacks(rollTask);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (playing) {
            startAutoPlay();
        }
    }

    private int getRealCount() {
        // Looping and non-looping roll adapters report their real pages. Any other adapter counts
        // all of its pages, and no adapter means zero.
        if (adapter instanceof LoopPagerAdapter) {
            return ((LoopPagerAdapter) adapter).getRealCount();
        } else if (adapter instanceof BaseRollPagerAdapter) {
            return ((BaseRollPagerAdapter) adapter).getRealCount();
        }
        return adapter == null ? 0 : adapter.getCount();
    }

    private void initDots() {
        dotsView.removeAllViews();
        int count = getRealCount();
        // A single page, or none, gets no dots.
        if (count <= 1) {
            return;
        }
        int size = getResources().getDimensionPixelSize(R.dimen.roll_dot_size);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.leftMargin = lp.rightMargin = size / 2;
            dotsView.addView(dot, lp);
        }
        // For a looping adapter the current item is the start position, for example 3 * 5000 =
        // 15000, which modulo 3 lights dot 0.
        selectDot(viewPager.getCurrentItem());
    }

    private void selectDot(int position) {
        int count = dotsView.getChildCount();
        for (int i = 0; i < count; i++) {
            // Each dot gets a new oval drawable colored as selected or normal. position % count
            // maps a looping position to a dot, so 15004 with 3 dots lights dot 1.
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(getResources().getColor(i == position % count
                    ? R.color.roll_dot_selected : R.color.roll_dot_normal));
            dotsView.getChildAt(i).setBackground(dot);
        }
    }
}
