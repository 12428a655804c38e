/*
 * Shows one paged resource list, picked by a gs type and a table type read from the fragment
 * arguments, with ad items mixed into the list and an optional carousel header. initView reads
 * both keys. If either is empty, it shows a toast and state 0 and creates no presenter. Otherwise
 * it starts the three ad items loading and asks a ResourcePresenter for the first page, whose
 * result comes back through showListData into showItemResult. Refresh, retry and load-more reuse
 * the same presenter with the values 1, 0 and 2.
 */
package com.torbetra.app.ui.listing;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.android.appsupport.ToastUtils;
import com.welvelor.app.frame.R;
import com.welvelor.pulllist.widget.PtrFrameLayout;
import com.welvelor.recylerview.adapter.ListItem;
import com.welvelor.rollviewpager.RollPagerView;
import com.welvelor.rollviewpager.transformer.PageTransformer;
import com.torbetra.app.ads.RollAdvert;
import com.torbetra.app.common.bean.ad.AdBannerItem;
import com.torbetra.app.common.bean.ad.CarouselAdItem;
import com.torbetra.app.model.HomePageData;
import com.torbetra.app.presenter2.ResourcePresenter;
import com.torbetra.app.ui.carousel.CarouselAdapter;
import com.torbetra.app.ui.base.BaseListFragment;

import java.util.List;

public class ChannelListFragment extends BaseListFragment {

    /**
     * GS_TYPE_KEY holds GAME_LIST_KEY or APP_LIST_KEY, and TABLE_TYPE_KEY holds one of the three
     * table values. The shown subclasses write both in their newInstance factories.
     */
    public static final String GS_TYPE_KEY = "gs_type";
    public static final String GAME_LIST_KEY = "game_list";
    public static final String APP_LIST_KEY = "app_list";
    public static final String TABLE_TYPE_KEY = "table_type";
    public static final String NEW_TABLE = "new";
    public static final String FOR_YOU_TABLE = "foryou";
    public static final String SELECT_TABLE = "select";
    private String gsType;
    private String tableType;
    /**
     * Created only when both arguments are present, which is why onDestroy checks it for null.
     */
    protected ResourcePresenter presenter;
    /**
     * Three ad items, each created once and then reused. loadHeaderBeans reloads them on every
     * call, and insertHeaderBeans places them into page 1.
     */
    private AdBannerItem rollBeanA;
    private CarouselAdItem rollBeanB;
    private AdBannerItem rollBeanC;

    @Override
    public void showListData(HomePageData result) {
        showItemResult(result);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        if (getArguments() != null) {
            gsType = getArguments().getString(GS_TYPE_KEY);
            tableType = getArguments().getString(TABLE_TYPE_KEY);
        }
        if (StringUtils.isEmpty(gsType) || StringUtils.isEmpty(tableType)) {
            ToastUtils.getInstance().show(getContext(), R.string.app_error);
            showState(0);
        } else {
            // Load-more stays off until the first page arrives, because showItemResult switches it
            // back on.
            loadMoreAdapter.finishLoadMore();
            // The ad items are created here, before the first request, so insertHeaderBeans has
            // non-null items to place when page 1 arrives.
            loadHeaderBeans();
            presenter = new ResourcePresenter(this);
            presenter.loadResource(0, gsType, tableType);
        }
    }

    /**
     * Inflates the carousel header and sets up the RollPagerView: side padding from a dimension, a
     * 7 second play delay, a 300 ms animation and a page transformer. It then binds a
     * CarouselAdapter that reports clicks to this fragment and adds the layout as a header of the
     * wrapper adapter. Subclasses call it after super.initView.
     */
    protected void initAdHeader() {
        View adLayout = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                com.feng.droid.tutv.R.layout.tutu_viewpager_pager_header_layout, null);
        headerBanner = (RollPagerView) adLayout.findViewById(com.feng.droid.tutv.R.id.tutu_main_home_ad_layout);
        int margin = (int) headerBanner.getResources().getDimension(com.feng.droid.tutv.R.dimen.tutu_caroul_ad_margin);
        headerBanner.setPagePadding(margin, 0, margin, 0);
        headerBanner.setPlayDelay(7 * 1000);
        headerBanner.setAnimationDurtion(300);
        headerBanner.setViewPageTransformer(new PageTransformer());
        bannerAdapter = new CarouselAdapter<>(headerBanner);
        bannerAdapter.setOnItemClickListener(this);
        headerBanner.setAdapter(bannerAdapter);
        wrapperAdapter.addHeaderView(adLayout);
    }

    /**
     * Each item gets its position code on first creation, chosen by whether gsType equals the game
     * list key; any other type gets the second code. Every call reloads all three, so refresh and
     * retry fetch fresh ads.
     */
    private void loadHeaderBeans() {
        if (rollBeanA == null) {
            rollBeanA = new AdBannerItem(getContext());
            rollBeanA.setAdPositionCode(StringUtils.isEqual(GAME_LIST_KEY, gsType) ? "245" : "248");
        }
        rollBeanA.loadAd();
        if (rollBeanB == null) {
            rollBeanB = new CarouselAdItem(getContext());
            rollBeanB.setAdPositionCode(StringUtils.isEqual(GAME_LIST_KEY, gsType) ? "246" : "249");
        }
        rollBeanB.loadAd();
        if (rollBeanC == null) {
            rollBeanC = new AdBannerItem(getContext());
            rollBeanC.setAdPositionCode(StringUtils.isEqual(GAME_LIST_KEY, gsType) ? "247" : "250");
        }
        rollBeanC.loadAd();
    }

    /**
     * Both accessors return null when the arguments lacked the key.
     */
    protected String getTableType() {
        return tableType;
    }

    protected String getGsType() {
        return gsType;
    }

    @Override
    public void showItemResult(HomePageData result) {
        super.showItemResult(result);
        // Page 1 replaces the content: the refresh spinner stops, and old banners and list items
        // are cleared only if the list already held data.
        if (result.currentPage == 1) {
            refreshLayout.refreshComplete();
            if (listAdapter.getDataCount() > 0) {
                if (bannerAdapter != null && bannerAdapter.getItems().size() > 0) bannerAdapter.clearItems();
                listAdapter.clear();
            }
        }
        // Banners update only when a carousel exists and the page brings some. On page 1 the ads
        // are inserted into result.items itself, before that list is added to the adapter.
        if (bannerAdapter != null && result.banners != null && result.banners.size() > 0) {
            bannerAdapter.setItems(result.banners);
            if (result.currentPage == 1) insertHeaderBeans(result.items);
        }

        // result.items must be non-null, while recommendItems and hotItems may be null.
        if (result.items.size() > 0) {
            listAdapter.addItems(result.items);
        }

        // Recommended and hot items, when present, are appended after the regular items and also
        // end the refresh and load-more states. The enableLoadMore call below turns load-more back
        // on.
        if (result.recommendItems != null && result.recommendItems.size() > 0) {
            refreshLayout.refreshComplete();
            loadMoreAdapter.finishLoadMore();
            listAdapter.addItems(result.recommendItems);
        }
        if (result.hotItems != null && result.hotItems.size() > 0) {
            refreshLayout.refreshComplete();
            loadMoreAdapter.finishLoadMore();
            listAdapter.addItems(result.hotItems);
        }
        // Load-more is enabled on every page and then turned off when the held count is reached.
        // For example, 17 items plus 3 ads against a dataCount of 20 already stops it.
        loadMoreAdapter.enableLoadMore();
        // Load-more stops once the number of items held, ads included, reaches dataCount.
        if (listAdapter.getItems().size() >= result.dataCount) loadMoreAdapter.finishLoadMore();
    }

    @Override
    public void onRefresh(PtrFrameLayout ptrFrameLayout) {
        super.onRefresh(ptrFrameLayout);
        loadHeaderBeans();
        presenter.loadResource(1, gsType, tableType);
    }

    @Override
    public void onRetryClick(Object item) {
        super.onRetryClick(item);
        loadHeaderBeans();
        presenter.loadResource(0, gsType, tableType);
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        presenter.loadResource(2, gsType, tableType);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) presenter.destroy();
    }

    // Places the ad items at positions 3, 9 and 15 of the list when it is long enough
    void insertHeaderBeans(List<ListItem> items) {
        // The indices count ads already inserted. With 8 items, A goes to index 3 (9 items), B is
        // appended at index 9 (10 items), and C is skipped because 10 is below 15. With 13 items,
        // all three are placed.
        if (items.size() >= 3) {
            if (rollBeanA != null) items.add(3, rollBeanA);
            if (items.size() >= 9) {
                if (rollBeanB != null) items.add(9, rollBeanB);
                if (items.size() >= 15 && rollBeanC != null) items.add(15, rollBeanC);
            }
        }
    }

    // After a delay, rebuilds the banner adapter with an advert page inserted
    void insertAdItem() {
        // The Handler uses the calling thread's looper and runs 3 seconds later. At that point it
        // reads bannerAdapter and headerBanner, so initAdHeader must have run.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The advert goes to index 3 when the carousel has more than four pages, otherwise
                // to the end; with 3 pages it is appended at index 3.
                int index = bannerAdapter.getCount() > 4 ? 3 : bannerAdapter.getCount();
                RollAdvert itemA = new RollAdvert();
                List items = bannerAdapter.getItems();
                if (!items.contains(itemA)) items.add(index, itemA);
                // A new adapter is attached before the items are set, and auto-play restarts only
                // after the items are in place.
                bannerAdapter = new CarouselAdapter<>(headerBanner);
                bannerAdapter.setOnItemClickListener(ChannelListFragment.this);
                headerBanner.setAdapter(bannerAdapter);
                bannerAdapter.setItems(items);
                headerBanner.startAutoPlay();
            }
        }, 3000);
    }
}
