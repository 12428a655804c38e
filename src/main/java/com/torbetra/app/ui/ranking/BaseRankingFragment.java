/*
 * Shows one ranking as a paged list, loaded through SettingPresenter with the ranking type from
 * the fragment arguments. initView reads the type and a tab position, sends an analytics event
 * chosen by positions 0 to 4, and requests the first page. Refresh, retry and load more each
 * request again with their own code. Results come back through showListData to showItemResult.
 * Subclass factories supply the arguments, so the type must be set before the view is built.
 */
package com.torbetra.app.ui.ranking;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.android.appsupport.ToastUtils;
import com.welvelor.app.frame.R;
import com.welvelor.pulllist.widget.PtrFrameLayout;
import com.welvelor.rollviewpager.RollPagerView;
import com.welvelor.rollviewpager.transformer.PageTransformer;
import com.torbetra.app.model.HomePageData;
import com.torbetra.app.presenter2.SettingPresenter;
import com.torbetra.app.ui.carousel.CarouselAdapter;
import com.torbetra.app.ui.base.BaseListFragment;
import com.umeng.analytics.MobclickAgent;

public class BaseRankingFragment extends BaseListFragment {

    /**
     * Argument key for the ranking type; its value is passed to the presenter with every request.
     */
    public static final String KEY_RANKING_TYPE = "ranking_type";

    public static final String TYPE_GAME = "game";

    public static final String TYPE_APP = "app";

    private SettingPresenter presenter;

    private String rankingType;

    /**
     * Tab index read from the arguments. A Bundle returns 0 for a missing int key, so fragments
     * created without one send the case 0 event.
     */
    private int position;

    @Override
    public void showListData(HomePageData result) {
        showItemResult(result);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        if (getArguments() != null) {
            rankingType = getArguments().getString(KEY_RANKING_TYPE);

            position = getArguments().getInt("position");
        }

        // With a missing or empty type, no request is sent and presenter is not created. Only the
        // error toast and showState(0) happen.
        if (StringUtils.isEmpty(rankingType)) {
            ToastUtils.getInstance().show(getContext(), R.string.app_error);
            showState(0);
        } else {
            // Positions outside 0 to 4 send no event.
            switch (position) {
                case 0:
                    MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_18");
                    break;
                case 1:
                    MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_19");
                    break;
                case 2:
                    MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_20");
                    break;
                case 3:
                    MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_21");
                    break;
                case 4:
                    MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_22");
                    break;
            }
            this.presenter = new SettingPresenter(this);

            // The second argument is 0 here and in onRetryClick, 1 in onRefresh and 2 in
            // onLoadMore.
            presenter.toggleSetting(getRankingType(), 0);

        }
    }

    /**
     * Builds a banner header from the app's own layout, which is why the app R class is written
     * out in full while the imported R supplies app_error. The banner gets its padding, play
     * delay, animation duration and page transformer before its adapter is set, and is then added
     * as a list header.
     */
    protected void setupHeader() {
        LayoutInflater inflater = (LayoutInflater)getActivity().
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(com.feng.droid.tutv.R.layout.tutu_viewpager_pager_header_layout, null);

        headerBanner = (RollPagerView) contentView.findViewById(com.feng.droid.tutv.R.id.tutu_main_home_ad_layout);
        headerBanner.setPagePadding(50, 0, 50, 0);
        headerBanner.setPlayDelay(7000);
        headerBanner.setAnimationDurtion(300);
        headerBanner.setViewPageTransformer(new PageTransformer());
        bannerAdapter = new CarouselAdapter<>(headerBanner);
        headerBanner.setAdapter(bannerAdapter);
        wrapperAdapter.addHeaderView(contentView);
    }

    protected String getRankingType() {
        return this.rankingType;
    }

    /**
     * A result with currentPage 1 counts as a fresh first page, so existing rows are cleared before
     * the new ones are added.
     */
    @Override
    public void showItemResult(HomePageData result) {
        super.showItemResult(result);
        if (result.currentPage == 1) {
            refreshLayout.refreshComplete();
            listAdapter.clear();
        }
        if (result.items.size() > 0) {
            listAdapter.addItems(result.items);
        }
        loadMoreAdapter.enableLoadMore();
        // Load more stops once the row count reaches result.dataCount. For example, 40 rows with
        // dataCount 40 disables it.
        if (listAdapter.getItems().size() >= result.dataCount) {
            loadMoreAdapter.finishLoadMore();
        }
    }

    @Override
    public void onRefresh(PtrFrameLayout ptrFrameLayout) {
        super.onRefresh(ptrFrameLayout);
        presenter.toggleSetting(getRankingType(), 1);
    }

    @Override
    public void onRetryClick(Object data) {
        super.onRetryClick(data);
        presenter.toggleSetting(getRankingType(), 0);
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        presenter.toggleSetting(getRankingType(), 2);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (loadMoreAdapter != null) {
            loadMoreAdapter.notifyDataSetChanged();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // presenter is null when the type was missing, so the check is needed here.
        if (presenter != null) {
            presenter.detach();
        }
    }


}
