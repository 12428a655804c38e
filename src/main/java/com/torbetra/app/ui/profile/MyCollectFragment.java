/*
 * Builds a ViewPager with three pages in a fixed order, AppCollectFragment, SpecialCollectFragment
 * and CardCollectFragment, under a MagicIndicator tab strip whose titles come from the
 * tutu_my_collect_channel string array. initView must fill channels and pager before it calls
 * initIndicator, because the navigator adapter is built from both. ViewPagerHelper.bind links the
 * indicator to the pager so swiping and tab selection follow each other.
 */
package com.torbetra.app.ui.profile;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;

import com.welvelor.android.ui.base.BaseFragment;
import com.feng.droid.tutv.R;
import com.torbetra.app.ui.channel.zero.ZeroBadgeChannelAdapter;
import com.torbetra.app.ui.pager.ViewPagerAdapter;
import com.torbetra.app.ui.basic.TutuBaseFragment;
import com.torbetra.app.ui.collect.AppCollectFragment;
import com.torbetra.app.ui.collect.CardCollectFragment;
import com.torbetra.app.ui.collect.SpecialCollectFragment;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

/**
 * 我的收藏
 */
public class MyCollectFragment extends TutuBaseFragment implements View.OnClickListener {

    /**
     * Tab titles are read from resources in initView and handed to the navigator adapter together
     * with the pager.
     */
    private String[] channels;
    private ViewPager pager;
    private MagicIndicator indicator;
    private ViewPagerAdapter pagerAdapter;
    private ZeroBadgeChannelAdapter navigatorAdapter;


    @Override
    public String getTitle() {
        return "MyCollectFragment";
    }

    @Override
    public int getLayoutId() {
        return R.layout.tutu_my_collect_layout;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        channels = getResources().getStringArray(R.array.tutu_my_collect_channel);
        findView(R.id.tutu_my_collect_widget_back).setOnClickListener(this);
        pager = (ViewPager) findView(R.id.tutu_my_collect_pager_viewpager);
        indicator = (MagicIndicator) findView(R.id.tutu_my_collect_widget_indicator);
        // The child fragment manager is used because the pages are nested inside this fragment.
        pagerAdapter = new ViewPagerAdapter(getChildFragmentManager(), pager);
        List<BaseFragment> list = new ArrayList<>();
        list.add(new AppCollectFragment());
        list.add(new SpecialCollectFragment());
        list.add(new CardCollectFragment());
        pagerAdapter.addItems(list);
        initIndicator();
    }

    private void initIndicator() {
        indicator.setBackgroundColor(0);
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        // With adjust mode off, titles keep their own width instead of sharing the strip evenly.
        // The pivot of 0.25 scrolls the selected title toward a quarter of the strip's width.
        commonNavigator.setAdjustMode(false);
        commonNavigator.setForegroundGravity(Gravity.CENTER);
        commonNavigator.setScrollPivotX(0.25f);
        navigatorAdapter = new ZeroBadgeChannelAdapter(pager, channels);
        commonNavigator.setAdapter(navigatorAdapter);
        indicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(indicator, pager);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tutu_my_collect_widget_back)
            getTutuActivity().onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
