/*
 * Shows a full-screen, swipeable gallery of app screenshots passed in as a parcelable list, opened
 * at a given index. initData checks the extras, fills a RollPagerAdapter, jumps to the start index
 * without animation and keeps a "current/total" label in step with the pager. Tapping a screenshot
 * closes the gallery with a fade-out. initStatusBar also reports app start to the push agent and
 * turns off the light status bar style.
 */
package com.torbetra.market.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.welvelor.android.activity.base.BaseActivity;
import com.welvelor.android.appsupport.AppUtils;
import com.welvelor.android.appsupport.ToastUtils;
import com.feng.droid.tutv.R;
import com.torbetra.app.common.bean.AppInfoScreenShotHelper;
import com.torbetra.app.ui.banner.RollPagerAdapter;
import com.torbetra.app.view.a.ViewAnimations;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

public class TutuAppShotActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Public keys read in initData and written by start(); a caller that builds its own intent
     * must use these.
     */
    public static final String EXTRA_SCREEN_SHOT_LIST_KEY = "extra_screen_shot_list";


    public static final String EXTRA_SCREEN_SHOT_POSITION_KEY = "extra_screen_shot_position";


    private ArrayList<AppInfoScreenShotHelper> screenShots;


    private ViewPager screenShotPager;


    private RollPagerAdapter<AppInfoScreenShotHelper> screenShotAdapter;


    private TextView pageIndexText;

    private View pagerLayout;


    @Override
    public int getLayoutId() {
        return R.layout.tutu_app_screen_shot_layout;
    }

    @Override
    public void initStatusBar(Bundle savedInstanceState) {
        super.initStatusBar(savedInstanceState);
        PushAgent mPushAgent = PushAgent.getInstance(getApplicationContext());
        mPushAgent.onAppStart();

        AppUtils.setLightStatusBar(TutuAppShotActivity.this, false);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        if (getIntent() == null) {
            ToastUtils.getInstance().show(getBaseContext(), com.welvelor.app.frame.R.string.app_error);
            finish();
        } else {
            int position = getIntent().getIntExtra(EXTRA_SCREEN_SHOT_POSITION_KEY, 0);
            screenShots = getIntent().getParcelableArrayListExtra(EXTRA_SCREEN_SHOT_LIST_KEY);
            // Rejects a missing or empty list and an index past the end, for example index 3 with
            // three shots; a negative index passes this check and is clamped to 0 by Math.max
            // below.
            if (screenShots == null || screenShots.size() == 0 || position >= screenShots.size()) {
                ToastUtils.getInstance().show(getBaseContext(), com.welvelor.app.frame.R.string.app_error);
                finish();
            } else {
                pagerLayout = findViewById(R.id.tutu_screen_shot_pager_layout);
                screenShotPager = (ViewPager) findViewById(R.id.tutu_screen_shot_viewpager);
                pageIndexText = (TextView) findViewById(R.id.tutu_screen_shot_view_pager_index);
                // Keeps every page alive offscreen, so swiping back and forth does not rebuild a
                // screenshot; the limit grows with the list size.
                screenShotPager.setOffscreenPageLimit(screenShots.size());
                screenShotPager.setPageMargin(40);
                screenShotAdapter = new RollPagerAdapter<>();
                // The activity is the adapter's click listener; onClick closes the gallery only
                // for the screenshot item id.
                screenShotAdapter.setOnItemClickListener(TutuAppShotActivity.this);
                screenShotAdapter.addItems(screenShots);
                screenShotPager.setAdapter(screenShotAdapter);
                screenShotPager.setCurrentItem(Math.max(position, 0), false);
                screenShotPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Labels count from one: page 0 of 5 shows "1/5".
                        pageIndexText.setText((position + 1) + "/" + screenShots.size());
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
                // Set once for the start page, because setCurrentItem ran before the listener was
                // added and so did not trigger it.
                pageIndexText.setText((position + 1) + "/" + screenShots.size());
                ViewAnimations.fadeIn(pagerLayout, 200L);
            }
        }
    }


    public static void start(Activity context, int index, List<AppInfoScreenShotHelper> screenShots) {
        Intent intent = new Intent(context, TutuAppShotActivity.class);
        intent.putExtra(EXTRA_SCREEN_SHOT_POSITION_KEY, index);
        // The cast needs screenShots to be an ArrayList at runtime; any other List type throws
        // ClassCastException.
        intent.putParcelableArrayListExtra(EXTRA_SCREEN_SHOT_LIST_KEY, (ArrayList<? extends Parcelable>) screenShots);
        context.startActivity(intent);
        // Passing 0, 0 turns off the open animation; finish pairs it with a fade-out on close.
        context.overridePendingTransition(0, 0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tutu_app_screen_shot_item) {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.alpha_out);
    }
}
