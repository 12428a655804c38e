/*
 * Loads a list of ranking categories through RefreshPresenter and shows one RankingPageFragment
 * per category in a ViewPager, with a tab strip above it. The presenter reports through the
 * BannerView methods: showBanners stores the list and rebuilds the tabs. showBannerProgress,
 * showBannerError and hideBanners switch between loading, retry and content through showState.
 * initView shows loading, builds tabs from the current list and requests the list only when it is
 * empty. Each page gets its category code as the ranking type and its index as the position.
 */
package com.torbetra.app.ui.ranking;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;

import com.welvelor.android.appsupport.ToastUtils;
import com.welvelor.android.ui.base.BaseFragment;
import com.feng.droid.tutv.R;
import com.torbetra.app.common.bean.CodeName;
import com.torbetra.app.mvp.view.BannerView;
import com.torbetra.app.presenter2.RefreshPresenter;
import com.torbetra.app.ui.pager.ViewPagerAdapter;
import com.torbetra.app.view.TutuLoadingView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class RankingTabsFragment extends BaseFragment implements BannerView, TutuLoadingView.OnRetryClickListener {
    private TutuLoadingView loadingView;
    private MagicIndicator indicator;
    private ViewPager viewPager;
    private ViewPagerAdapter pagerAdapter;

    private RefreshPresenter presenter;

    /**
     * Starts empty and is replaced by showBanners. The tab adapter reads this field on each call,
     * so it sees the latest list.
     */
    private List<CodeName> rankingItems = new ArrayList<>();

    public static RankingTabsFragment newInstance() {
        return new RankingTabsFragment();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_17");
        this.presenter = new RefreshPresenter(this);
        this.loadingView = (TutuLoadingView) findView(R.id.tutu_loading_layout);
        this.loadingView.setOnRetryClickListener(this);
        this.indicator = (MagicIndicator) findView(R.id.tutu_ranking_area_indicator);
        this.viewPager = (ViewPager) findView(R.id.tutu_ranking_pager_viewpager);
        this.pagerAdapter = new ViewPagerAdapter(getChildFragmentManager(), viewPager);

        this.viewPager.setAdapter(pagerAdapter);

        // Loading is shown first; the pager stays hidden until hideBanners sets state 2.
        this.showState(0);
        // With the initial empty list, this binds the indicator and pager with no pages.
        loadTabs();

        if (rankingItems.size() == 0) {
            this.presenter.refresh();
        }
    }

    /**
     * Creates one page per category with its code and index, adds the pages to the pager adapter
     * and binds a new navigator to the pager. A later call therefore rebuilds the tab strip from
     * the current list.
     */
    private void loadTabs() {
        List<BaseFragment> list = new ArrayList<>();
        for (int i = 0; i < rankingItems.size(); i++) {
            RankingPageFragment fragment = RankingPageFragment.newInstance(rankingItems.get(i).getCode(), i);
            list.add(fragment);
        }

        pagerAdapter.addItems(list);
        indicator.setBackgroundColor(Color.TRANSPARENT);

        final CommonNavigator navigator = new CommonNavigator(getContext());

        navigator.setForegroundGravity(Gravity.CENTER);
        navigator.setScrollPivotX(0.25f);

        final CommonNavigatorAdapter commonNavigatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Returns 0 if the list field is null.
                return rankingItems == null ? 0 : rankingItems.size();
            }

            @Override
            public IPagerTitleView getTitleView(final Context context, final int index) {
                SimplePagerTitleView view = new SimplePagerTitleView(context);
                view.setText(rankingItems.get(index).getName());
                view.setNormalColor(Color.parseColor("#7F7F7F"));
                view.setSelectedColor(Color.parseColor("#008EFF"));
                view.setTextSize(14);
                // Each title captures its index and selects that page on click.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                    }
                });

                return view;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(2);
                // The offset is given in dp and converted to pixels for the current screen
                // density.
                indicator.setYOffset(UIUtil.dip2px(context, 2));
                indicator.setColors(Color.parseColor("#008EFF"));
                return indicator;
            }
        };
        navigator.setAdapter(commonNavigatorAdapter);

        indicator.setNavigator(navigator);
        ViewPagerHelper.bind(indicator, viewPager);
    }

    /**
     * State 2 shows the tabs and the pager and hides the loading view. States 0 and 1 hide both
     * and show loading or retry. Any other value hides both and leaves the loading view as it is.
     */
    protected void showState(int state) {
        this.indicator.setVisibility(state == 2 ? View.VISIBLE : View.GONE);
        this.viewPager.setVisibility(state == 2 ? View.VISIBLE : View.GONE);
        switch (state) {
            case 0:
                this.loadingView.showLoading();
                break;
            case 1:
                this.loadingView.showRetry();
                break;
            case 2:
                this.loadingView.hideAll();
                break;
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.tutu_area_ranking_layout;
    }

    @Override
    public void onRetryClick(Object data) {
        presenter.refresh();
    }

    @Override
    public void showBannerError(String message) {
        // Shows the presenter's message, then the retry view, whose click calls refresh again.
        ToastUtils.getInstance().showToast(getContext(), message);
        showState(1);
    }

    @Override
    public void showBannerProgress() {
        showState(0);
    }

    @Override
    public void hideBanners() {
        showState(2);
    }

    /**
     * Does not change visibility; the pages appear only once hideBanners sets state 2.
     */
    @Override
    public void showBanners(List<CodeName> result) {
        this.rankingItems = result;
        loadTabs();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the presenter created in initView.
        presenter.detach();
    }
}
