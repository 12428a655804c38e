/*
 * Base fragment for pull-to-refresh lists. It finds a loading view, a refresh frame and a
 * RecyclerView, then nests the item adapter inside a header/footer wrapper and a load-more
 * adapter. The view callbacks it implements drive a three-state screen: loading, retry or list.
 * Subclasses supply data by overriding showItemResult and the empty refresh, load-more and retry
 * hooks. Item clicks and banner clicks become screen launches, chosen by row layout id or by
 * banner fields. showListMessage either shows a load-failed footer, ends a refresh, or switches to
 * the retry screen, depending on whether rows already exist.
 */
package com.torbetra.app.ui.base;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welvelor.android.appsupport.AppUtils;
import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.android.appsupport.ToastUtils;
import com.welvelor.android.ui.base.BaseFragment;
import com.welvelor.pulllist.widget.PtrDefaultHandler;
import com.welvelor.pulllist.widget.PtrFrameLayout;
import com.welvelor.pulllist.widget.PtrHandler;
import com.welvelor.recylerview.adapter.ListItem;
import com.welvelor.recylerview.adapter.RecyclerAdapter;
import com.welvelor.recylerview.adapter.base.BaseViewHolder;
import com.welvelor.recylerview.adapter.wrapper.HeaderAndFooterWrapper;
import com.welvelor.rollviewpager.RollPagerView;
import com.welvelor.rollviewpager.adapter.LoopPagerAdapter;
import com.welvelor.rollviewpager.adapter.PagerItem;
import com.feng.droid.tutv.R;
import com.torbetra.app.TutuApplication;
import com.torbetra.app.common.ForumPostBean;
import com.torbetra.app.common.bean.CarouselAd;
import com.torbetra.app.common.bean.CategoryItem;
import com.torbetra.app.common.bean.DownloadHistoryHelper;
import com.torbetra.app.common.bean.ListAppBean;
import com.torbetra.app.common.bean.ListUpdateHelper;
import com.torbetra.app.common.bean.SpecialInfoHelper;
import com.torbetra.app.core.MarketCoreManager;
import com.torbetra.app.model.HomePageData;
import com.torbetra.app.mvp.view.ListView2;
import com.torbetra.app.ui.carousel.CarouselAdapter;
import com.torbetra.app.ui.video.VideoListAdapter;
import com.torbetra.app.ui.widget.view.LoadMoreAdapter;
import com.torbetra.app.ui.widget.view.PtrHTFrameLayout;
import com.torbetra.app.view.TutuLoadingView;
import com.torbetra.market.activity.TutuAppDetailActivity;
import com.torbetra.market.activity.TutuAppSpecialActivity;
import com.torbetra.market.activity.TutuForumThreadActivity;
import com.torbetra.market.activity.TutuListAppActivity;
import com.torbetra.market.activity.TutuWebActivity;
import com.torbetra.market.download.DownloadTaskInfo;
import com.umeng.analytics.MobclickAgent;

/**
 * 刷新列表Fragment
 */
public abstract class  BaseListFragment extends BaseFragment implements PtrHandler,
        RecyclerAdapter.OnItemClickListener, LoopPagerAdapter.OnBannerClickListener,
        ListView2, LoadMoreAdapter.OnLoadMoreListener,
        TutuLoadingView.OnRetryClickListener {

    /**
     * Taken from the application in initView, so it is null until then.
     */
    protected MarketCoreManager core;

    protected PtrHTFrameLayout refreshLayout;
    protected RecyclerView recyclerView;
    /**
     * Innermost adapter that holds the real rows. Indexes into its getItems() do not count header
     * rows.
     */
    protected VideoListAdapter listAdapter;
    protected HeaderAndFooterWrapper wrapperAdapter;
    /**
     * Outermost adapter, set on the RecyclerView. It wraps wrapperAdapter, which wraps
     * listAdapter.
     */
    protected LoadMoreAdapter loadMoreAdapter;

    protected RollPagerView headerBanner;
    /**
     * Not created here. onBannerClick reads bannerAdapter, so a subclass that shows banners must
     * assign it first.
     */
    protected CarouselAdapter<PagerItem> bannerAdapter;

    protected TutuLoadingView loadingView;

    @Override
    public void showListData(HomePageData data) {
        // Routed to showItemResult, which is empty here, so subclasses only need to override that
        // method.
        this.showItemResult(data);
    }

    @Override
    public int getLayoutId() {
        return R.layout.tutu_main_base_list_layout;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Needs the fragment to be attached to an activity whose application is a TutuApplication;
        // otherwise the cast throws.
        core = ((TutuApplication) getActivity().getApplication()).getAppCore();

        loadingView = (TutuLoadingView) findView(R.id.tutu_loading_layout);
        loadingView.setOnRetryClickListener(this);
        refreshLayout = (PtrHTFrameLayout) findView(R.id.tutu_main_refresh_view);
        recyclerView = (RecyclerView) findView(R.id.tutu_main_pull_list);

        recyclerView.setHasFixedSize(true);

        // The layout manager and adapters are set only after the views are found. Both methods are
        // protected so subclasses can replace them.
        initLayoutManager();
        initAdapters();

        refreshLayout.setPtrHandler(this);
        refreshLayout.setRefreshEnable(true);
        // The frame itself only pulls to refresh. Paging is driven by loadMoreAdapter, whose
        // listener is this fragment's onLoadMore.
        refreshLayout.setLoadMoreEnable(false);

        // Starts in the list state. showLoadingStart later switches to the loading state.
        showState(2);
    }

    protected void initAdapters() {
        listAdapter = new VideoListAdapter(getContext());
        listAdapter.setOnItemClickListener(this);
        // Positions reported through this chain include the wrapper's header rows. onItemClick
        // subtracts the header count before indexing listAdapter.
        wrapperAdapter = new HeaderAndFooterWrapper<>(listAdapter);
        loadMoreAdapter = new LoadMoreAdapter<>(wrapperAdapter);
        loadMoreAdapter.setLoadMoreLayoutRes(R.layout.tutu_pull_load_more_layout);
        recyclerView.setAdapter(loadMoreAdapter);
        // The footer is enabled by default. onLoadMore is empty here until a subclass overrides
        // it.
        loadMoreAdapter.enableLoadMore();
        loadMoreAdapter.setOnLoadMoreListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds every row on each resume without fetching anything new.
        reloadData();
    }

    protected void reloadData() {
        // Guards against calls made before initAdapters has built the adapter chain.
        if(loadMoreAdapter != null){
            loadMoreAdapter.notifyDataSetChanged();
        }
    }

    protected void initLayoutManager() {
        LinearLayoutManager lm = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(lm);
    }

    private void initScrollListener() {
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    // 0: 加载中, 1: 加载失败, 2: 显示列表
    protected void showState(int state) {
        // The refresh frame is visible only in state 2; in states 0 and 1 the loading view takes
        // its place. Any other value hides the frame and leaves the loading view unchanged.
        refreshLayout.setVisibility(state == 2
                ? View.VISIBLE
                : View.GONE);
        switch (state) {
            case 0:
                loadingView.showLoading();
                break;

            case 1:
                loadingView.showRetry();
                break;

            case 2:
                loadingView.hideAll();
                break;

            default:
                break;
        }
    }

    @Override
    public void onBannerClick(View item, int position, PagerItem data) {

        // Only items whose pager layout id is 1 are cast to CarouselAd. Their getRating() value
        // picks the target: "app" opens app detail, "special" opens the special page, and "url"
        // uses getImage() as the address. A blank address shows a failure toast. A getDisplayUrl()
        // of inner_url opens the in-app web screen; anything else goes to AppUtils.openUrl.
        if(bannerAdapter.getBannerItem(position).getPagerLayoutId() == 1){
            CarouselAd carouselAd = (CarouselAd) bannerAdapter.getBannerItem(position);
            if(StringUtils.isEqual("app", carouselAd.getRating())){
                // 跳转应用
                TutuAppDetailActivity.start(getActivity(), carouselAd.getHeadline());
            } else if(StringUtils.isEqual("special", carouselAd.getRating())){
                // 跳转专题
                TutuAppSpecialActivity.start(getActivity(), SpecialInfoHelper.fromInfo(carouselAd));
            }else if(StringUtils.isEqual("url", carouselAd.getRating())){
                // 内部和外部地址
                if(StringUtils.isBlank(carouselAd.getImage())){
                    // 启动失败
                    ToastUtils.getInstance().showToast(getContext(),
                            R.string.carouse_ad_click_failed);
                } else if(StringUtils.isEqual(carouselAd.getDisplayUrl(), "inner_url")){
                    // 内链地址
                    TutuWebActivity.launch(getActivity(), carouselAd.getImage());
                } else{
                    // 外链地址
                    AppUtils.openUrl(getContext(), carouselAd.getImage());
                }
            }
        }

        // Runs whatever the banner type: positions 0 to 4 each log their own analytics event, and
        // later positions log nothing.
        switch(position) {
            case 0:
                MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_70");
                break;
            case 1:
                MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_71");
                break;
            case 2:
                MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_72");
                break;
            case 3:
                MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_73");
                break;
            case 4:
                MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_74");
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(View itemView, BaseViewHolder holder, int position) {
        if(wrapperAdapter != null){
            // Turns an adapter position into an index into listAdapter's items, clamped at 0. For
            // example, with 1 header row a click at position 3 reads item 2, and a click on the
            // header itself maps to item 0.
            position = Math.max(0, position - wrapperAdapter.getHeadersCount());
        }

        // The holder's layout id decides which bean type each branch casts the item to, and every
        // cast relies on that pairing. The first branch is shared by two layouts, checks
        // instanceof as well, and ignores any other item type.
        if(holder.getLayoutId()
                == R.layout.tutu_app_list_item_layout
                || holder.getLayoutId()
                == R.layout.tutu_ranking_app_list_layout){
            ListItem listItem = listAdapter.getItems().get(position);
            if(listItem instanceof ListAppBean){
                ListAppBean appBean = (ListAppBean) listItem;
                TutuAppDetailActivity.start(getActivity(),
                        holder.getView(R.id.tutu_app_list_item_icon), appBean);
            }
        } else if(holder.getLayoutId()
                == R.layout.tutu_manager_history_item_layout){
            DownloadHistoryHelper helper = (DownloadHistoryHelper)
                    listAdapter.getItems().get(position);
            TutuAppDetailActivity.start(getActivity(),
                    holder.getView(R.id.tutu_manager_history_item_icon), helper);
        } else if(holder.getLayoutId()
                == R.layout.tutu_downloading_item_layout){
            DownloadTaskInfo info = (DownloadTaskInfo) listAdapter.getItems().get(position);
            TutuAppDetailActivity.start(getActivity(),
                    holder.getView(R.id.tutu_downloading_item_icon), info);
        } else if(holder.getLayoutId()
                == R.layout.tutu_special_item_layout){
            SpecialInfoHelper helper = (SpecialInfoHelper)
                    listAdapter.getItems().get(position);
            TutuAppSpecialActivity.start(getActivity(), helper);
        } else if(holder.getLayoutId()
                == R.layout.tutu_manager_update_item_layout){
            ListUpdateHelper helper = (ListUpdateHelper) listAdapter.getItems().get(position);
            TutuAppDetailActivity.start(getActivity(),
                    holder.getView(R.id.tutu_manager_update_item_icon), helper);
        } else if(holder.getLayoutId()
                == R.layout.tutu_classify_list_item_layout){
            // Category rows read their bean from the holder instead of by index, so the header
            // offset plays no part here.
            CategoryItem helper = (CategoryItem) holder.getItem();
            TutuListAppActivity.launch(getActivity(),
                    helper.getName(), helper.getCode(),
                    "code_category");
        } else if(holder.getLayoutId()
                == R.layout.tutu_forum_list_item_layout){
            ForumPostBean helper =
                    (ForumPostBean) listAdapter.getItems().get(position);
            TutuForumThreadActivity.start(getActivity(), helper.getTid());
        }
    }

    @Override
    public boolean onItemLongClick(View itemView, RecyclerView.ViewHolder holder, int position) {
        return false;
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Pull-down is allowed only when the library's default check reports that the content can
        // be pulled down.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    /**
     * Empty hooks for load more, refresh and retry; subclasses override them to start the matching
     * request.
     */
    @Override
    public void onLoadMore() {
    }

    @Override
    public void onRefresh(PtrFrameLayout frame) {
    }

    @Override
    public void onRetryClick(Object data) {
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void showLoadingStart() {
        showState(0);
    }

    @Override
    public void hideListProgress() {
        showState(2);
    }

    @Override
    public void showListError(String msg) {
        ToastUtils.getInstance().showToast(getContext(), msg);
        // Always switches to the retry screen, even if rows are already shown, unlike
        // showListMessage.
        showState(1);
    }

    /**
     * Empty by default; it receives everything passed to showListData.
     */
    public void showItemResult(HomePageData data){
    }

    @Override
    public void showListMessage(String message){
        ToastUtils.getInstance().showToast(getContext(), message);
        // When rows exist the list stays: a refresh in progress is ended, otherwise the load-more
        // footer shows its failed state. When there are no rows, the retry screen replaces the
        // list.
        if(listAdapter.getDataCount() > 0){
            if(!refreshLayout.isRefreshing()) {
                loadMoreAdapter.setLoadFailed();
            } else{
                refreshLayout.refreshComplete();
            }
        } else{
            showState(1);
        }
    }
}
