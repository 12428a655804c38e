/*
 * Builds the home page list: a header, ad slots and a paged list filled from CategoryPresenter2
 * under the key "home_list". The header holds an auto-playing banner carousel and a hidden app
 * grid. initView creates the presenter, the header and the ad slots before the first load.
 * Refresh, retry and load more each ask the presenter again, using mode 1, 0 or 2. Every result
 * comes back through showItemResult, which fills the carousel, the grid and the list. After the
 * banners arrive, the carousel adapter is rebuilt so that a fixed ad card can be placed among
 * them.
 */
package com.torbetra.app.ui.fragment.list;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;

import com.welvelor.pulllist.widget.PtrFrameLayout;
import com.welvelor.recylerview.adapter.ListItem;
import com.welvelor.rollviewpager.RollPagerView;
import com.welvelor.rollviewpager.adapter.PagerItem;
import com.welvelor.rollviewpager.transformer.PageTransformer;
import com.feng.droid.tutv.R;
import com.torbetra.app.ads.RollAdvert;
import com.torbetra.app.common.bean.LandscapeChannelGroup;
import com.torbetra.app.common.bean.ListAppBean;
import com.torbetra.app.common.bean.ad.AdBannerItem;
import com.torbetra.app.common.bean.ad.CarouselAdItem;
import com.torbetra.app.model.HomePageData;
import com.torbetra.app.presenter2.CategoryPresenter2;
import com.torbetra.app.ui.carousel.CarouselAdapter;
import com.torbetra.app.ui.base.BaseListFragment;
import com.torbetra.app.ui.widget.gridview.PopularItemView;
import com.torbetra.app.ui.widget.view.SquareGridView;
import com.torbetra.market.activity.TutuAppDetailActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class ChosenListFragment extends BaseListFragment implements
    SquareGridView.OnChildClickListener {
  // Key of the home page list
  private static final String CHANNEL_KEY = "home_list";
  /**
   * Created in initView and released in onDestroy, so it can only be used between those two calls.
   */
  private CategoryPresenter2 presenter;

  private SquareGridView gridView;
  private ViewStub stubView;
  /**
   * Three list ad slots. Each one is created once and then reloaded on every initBanners call.
   */
  private AdBannerItem adSlot1;
  private CarouselAdItem adSlot2;
  private AdBannerItem adSlot3;

  @Override
  public void showListData(HomePageData data) {
    showItemResult(data);
  }

  @Override
  public String getTitle() {
    return "ChosenListFragment";
  }

  public static ChosenListFragment newInstance() {
    return new ChosenListFragment();
  }

  @Override
  protected void initView(Bundle state) {
    super.initView(state);
    MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_6");

    presenter = new CategoryPresenter2(this);

    initHeader();
    initEmpty();
    initBanners();

    // Loads the first page (mode 0) only after the header and ad slots exist, so that
    // showItemResult can use both.
    presenter.loadCategory(CHANNEL_KEY, 0);
  }

  protected void initHeader() {
    LayoutInflater inflater =
        (LayoutInflater) getActivity()
            .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    View header = inflater.inflate(R.layout.tutu_viewpager_pager_header_layout, null);

    // The stub is inflated only on the first call. The stubView field keeps later calls from
    // inflating it again.
    if (null == stubView) {
      stubView = (ViewStub) header.findViewById(R.id.tutu_hot_grid_view_stub);
      stubView.inflate();
    }
    // The grid starts empty and hidden. It becomes visible only when showApps receives apps.
    gridView = (SquareGridView) header.findViewById(R.id.tutu_home_hot_channel_square);
    gridView.setOnSquareGridChildClickListener(this);
    gridView.removeAllViews();
    gridView.setVisibility(View.GONE);

    headerBanner = (RollPagerView) header.findViewById(R.id.tutu_main_home_ad_layout);

    int resourceId = R.dimen.tutu_caroul_ad_margin;
    int margin = (int) headerBanner.getResources().getDimension(resourceId);
    // The same dimension resource gives the left and right padding of each page. The top and
    // bottom padding are zero.
    headerBanner.setPagePadding(margin, 0, margin, 0);

    // Each banner page stays for 7000 ms, and the change between pages animates over 300 ms.
    headerBanner.setPlayDelay(7000);
    headerBanner.setAnimationDurtion(300);
    headerBanner.setViewPageTransformer(new PageTransformer());

    bannerAdapter = new CarouselAdapter<>(headerBanner);
    bannerAdapter.setOnItemClickListener(this);
    headerBanner.setAdapter(bannerAdapter);

    // The header is attached to the wrapping adapter, so it sits above all list items.
    wrapperAdapter.addHeaderView(header);
  }

  /**
   * Called from both initView and onRefresh. A refresh reuses the existing slot objects and only
   * asks each one to load again.
   */
  private void initBanners() {
    if (adSlot1 == null) {
      adSlot1 = new AdBannerItem(getContext());
      adSlot1.setAdPositionCode("241");
    }
    adSlot1.loadAd();

    if (adSlot2 == null) {
      adSlot2 = new CarouselAdItem(getContext());
      adSlot2.setAdPositionCode("242");
    }
    adSlot2.loadAd();

    if (adSlot3 == null) {
      adSlot3 = new AdBannerItem(getContext());
      adSlot3.setAdPositionCode("243");
    }
    adSlot3.loadAd();
  }

  private void clearGrid() {
    if (gridView != null) gridView.removeAllViews();
  }

  /**
   * Rebuilds the grid with one PopularItemView per app, in the order the apps arrive. Each view
   * carries its app as its tag, and onChildClick reads that tag. An empty list still makes the
   * grid visible, with no cells in it.
   */
  private void showApps(List<ListAppBean> apps) {
    if (gridView != null) {
      clearGrid();
      for (ListAppBean app : apps) {
        PopularItemView itemView = PopularItemView.newInstance(getContext());
        gridView.addView(itemView);
        itemView.setPopularAppModel(app);
        itemView.setTag(app);
      }
      gridView.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onRetryClick(Object tag) {
    super.onRetryClick(tag);
    presenter.loadCategory(CHANNEL_KEY, 0);
  }

  @Override
  public void onRefresh(PtrFrameLayout frame) {
    super.onRefresh(frame);
    presenter.loadCategory(CHANNEL_KEY, 1);
    initBanners();
  }

  @Override
  public void onLoadMore() {
    super.onLoadMore();
    presenter.loadCategory(CHANNEL_KEY, 2);
  }

  @Override
  public void showItemResult(HomePageData data) {
    super.showItemResult(data);
    // A page with currentPage 1 replaces what is shown: old banners, grid cells and list items are
    // dropped and the refresh indicator stops. An empty list needs no clearing.
    if (data.currentPage == 1) {
      refreshLayout.refreshComplete();
      if (listAdapter.getItemCount() > 0) {
        bannerAdapter.clearItems();
        clearGrid();
        listAdapter.clear();
      }
    }

    // Setting the banners comes before insertAdCard, which reads them back from bannerAdapter.
    if (data.banners != null) {
      bannerAdapter.setItems(data.banners);
      insertAdCard();
    }

    if (data.apps != null) {
      showApps(data.apps);
    }

    // The channel group goes in at index 0 before addSpecialItems runs, so the ad positions count
    // it as a list entry.
    if (data.forumItems != null) {
      LandscapeChannelGroup group = new LandscapeChannelGroup(getActivity());
      data.items.add(0, group);
      group.bindChannels(data.forumItems);
    }

    if (data.items.size() > 0) {
      if (data.currentPage == 1) {
        // Ads are inserted only into a page with currentPage 1, never into later pages.
        addSpecialItems(data.items);
      }
      listAdapter.addItems(data.items);
    }

    loadMoreAdapter.enableLoadMore();
    // Load more ends once the adapter holds at least data.dataCount items. Inserted ads and the
    // channel group count toward that total.
    if (listAdapter.getItems().size() >= data.dataCount) {
      loadMoreAdapter.finishLoadMore();
    }
  }

  void addSpecialItems(List<ListItem> items) {
    // Inserts run in order, so each later index already counts the earlier ad. An ad is skipped
    // when the list is too short for its index.
    if (adSlot1 != null && items.size() >= 4) items.add(4, adSlot1);
    // Example: 12 items plus the channel group make 13 entries. adSlot1 goes in at index 4, making
    // 14. adSlot2 goes in at index 10, making 15. adSlot3 is skipped, because 15 is less than 16.
    if (adSlot2 != null && items.size() >= 10) items.add(10, adSlot2);
    if (adSlot3 != null && items.size() >= 16) items.add(16, adSlot3);
  }

  /**
   * Places the ad card at index 3 when there are more than 4 banners, and at the end otherwise.
   * With 2 banners it goes at index 2, with 4 at index 4, and with 6 at index 3. The contains
   * check keeps an equal card from being added twice. A new adapter is then built on the same
   * carousel and given the combined list, which replaces the bannerAdapter field that later
   * clearItems calls use.
   */
  void insertAdCard() {
    int index = 3;
    if (bannerAdapter.getRealCount() <= 4) {
      index = bannerAdapter.getRealCount();
    }

    RollAdvert adCard = new RollAdvert();
    adCard.setPositionCode("139");

    List<PagerItem> images = bannerAdapter.getItems();
    if (!images.contains(adCard)) {
      images.add(index, adCard);
    }
    bannerAdapter = new CarouselAdapter<>(headerBanner);
    bannerAdapter.setOnItemClickListener(this);
    headerBanner.setAdapter(bannerAdapter);
    bannerAdapter.setItems(images);
    headerBanner.startAutoPlay();
  }

  void initEmpty() {
  }

  /**
   * Grid cells carry a ListAppBean tag set by showApps. A PopularItemView starts the detail screen
   * with its icon view and the bean. Any other child starts it with only the app id.
   */
  @Override
  public void onChildClick(View child, int position) {
    if (child != null) {
      ListAppBean tag = (ListAppBean) child.getTag();
      if (tag != null) {
        if (child instanceof PopularItemView) {
          TutuAppDetailActivity.start(getActivity(),
              child.findViewById(R.id.tutu_channel_item_icon), tag);
        } else {
          TutuAppDetailActivity.start(getActivity(), tag.getAppId());
        }
      }
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    presenter.release();
  }
}
