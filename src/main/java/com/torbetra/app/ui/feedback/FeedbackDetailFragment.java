/*
 * Shows one feedback thread: a header for the related app and a list of replies. The feedback id
 * comes from the fragment arguments, and each request passes it to
 * FeedbackPresenter.loadFeedbackDetail together with the current user id and name, using 0 for the
 * first load and retry, 1 for refresh and 2 for load-more. Results arrive through the RankingView
 * callbacks: showRanking fills the list and binds the header, and errors are passed on to the base
 * list's message handling. Tapping the header opens the app detail screen for the related id.
 */
package com.torbetra.app.ui.feedback;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.android.tool.image.ImageLoader;
import com.welvelor.pulllist.widget.PtrFrameLayout;
import com.feng.droid.tutv.R;
import com.torbetra.app.common.bean.SearchResult;
import com.torbetra.app.model.TitledItemList;
import com.torbetra.app.presenter2.FeedbackPresenter;
import com.torbetra.app.mvp.view.RankingView;
import com.torbetra.app.ui.base.BaseListFragment;
import com.torbetra.app.user.AccountManager;
import com.torbetra.market.activity.TutuAppDetailActivity;

public class FeedbackDetailFragment extends BaseListFragment implements View.OnClickListener, RankingView {

    private FeedbackPresenter feedbackPresenter;
    private String      feedbackId;
    private View        relateInfoLayout;

    private TextView  appNameView;
    private TextView        appScoreView;
    private ImageView       appIconView;
    private RatingBar       appRatingBar;
    /**
     * Set only by bindFeedbackInfo; the click handler reads its related id.
     */
    private SearchResult feedbackInfo;

    @Override
    public int getLayoutId() {
        return R.layout.tutu_feedback_detail_layout;
    }

    @Override
    protected void initView(Bundle bundle) {
        super.initView(bundle);
        // Must run before the first request so feedbackId is set; with no arguments it stays null
        // and is sent as null.
        loadFeedbackInfo();

        feedbackPresenter = new FeedbackPresenter(this);
        findView(R.id.tutu_feedback_detail_widget_back).setOnClickListener(this);
        relateInfoLayout = findView(R.id.tutu_feedback_detail_item_relate_info_layout);
        relateInfoLayout.setOnClickListener(this);
        // Hidden until a detail with a related id other than "0" is bound, so it cannot be tapped
        // before feedbackInfo is set.
        relateInfoLayout.setVisibility(View.GONE);
        appNameView      = (TextView) findView(R.id.tutu_feedback_detail_item_app_name);
        appScoreView     = (TextView) findView(R.id.tutu_feedback_detail_item_app_score);
        appIconView      = (ImageView) findView(R.id.tutu_feedback_detail_item_app_icon);
        appRatingBar     = (RatingBar) findView(R.id.tutu_feedback_detail_item_app_score_rating_bar);
        // Initial load with mode 0, the same call retry makes.
        feedbackPresenter.loadFeedbackDetail(0, AccountManager.getInstance().getCurrentUserId(), AccountManager.getInstance().getCurrentUserName(), feedbackId);
    }

    void loadFeedbackInfo() {
        if (getArguments() != null) {
            feedbackId = getArguments().getString("feedback_id");
        }
    }

    @Override
    public void onRefresh(PtrFrameLayout frame) {
        feedbackPresenter.loadFeedbackDetail(1, AccountManager.getInstance().getCurrentUserId(), AccountManager.getInstance().getCurrentUserName(), feedbackId);
    }

    @Override
    public void onLoadMore() {
        feedbackPresenter.loadFeedbackDetail(2, AccountManager.getInstance().getCurrentUserId(), AccountManager.getInstance().getCurrentUserName(), feedbackId);
    }

    @Override
    public void onRetryClick(Object data) {
        feedbackPresenter.loadFeedbackDetail(0, AccountManager.getInstance().getCurrentUserId(), AccountManager.getInstance().getCurrentUserName(), feedbackId);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.tutu_feedback_detail_widget_back) {
            getActivity().onBackPressed();

        }else if (v.getId() == R.id.tutu_feedback_detail_item_relate_info_layout) {
            // Safe to dereference because the layout only becomes visible after bindFeedbackInfo
            // has stored feedbackInfo.
            TutuAppDetailActivity.start(getActivity(), feedbackInfo.getRelateId());
        }
    }

    @Override
    public void onRankingEmpty() {

    }

    @Override
    public void showRankingError(String message) {
        // Uses BaseListFragment's handling, so errors follow the base list's toast and state
        // logic.
        showListMessage(message);
    }

    @Override
    public void showRankingProgress() {

    }

    @Override
    public void hideRankingProgress() {
        showState(0);
    }

    @Override
    public void showRanking(TitledItemList titledItemList) {
        // State 2 shows the list and hides the loading view (see BaseListFragment.showState).
        showState(2);
        // A thread always comes as page 1, so each result replaces the old replies.
        if(titledItemList.getPageIndex() == 1) {
            refreshLayout.refreshComplete();
            if(listAdapter.getDataCount() > 0) {
                listAdapter.clear();
            }
        }
        // The detail is optional; without one the header keeps whatever was bound before.
        if(null != titledItemList.getDetail()){
            bindFeedbackInfo(titledItemList.getDetail());
        }
        if(titledItemList.getSubItems().size() > 0) {
            listAdapter.addItems(titledItemList.getSubItems());
        }
        // Load-more is turned off after every result.
        loadMoreAdapter.finishLoadMore();
    }

    /**
     * Stores the detail and fills the related-app header: hidden for relate id "0"; otherwise the
     * title is shown, plus the icon when one is set.
     */
    private synchronized void bindFeedbackInfo(SearchResult feedbackInfo) {
        this.feedbackInfo = feedbackInfo;
        // 关联 id 为 "0" 时没有关联应用
        if(StringUtils.isEqual(feedbackInfo.getRelateId(), "0")) {
            relateInfoLayout.setVisibility(View.GONE);
        }else {
            relateInfoLayout.setVisibility(View.VISIBLE);
            appNameView.setText(feedbackInfo.getTitle());
            String icon = feedbackInfo.getIcon();
            if(!StringUtils.isEmpty(icon)) {
                appIconView.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().loadStringWithRatio(appIconView, 15.0F, icon, R.mipmap.list_default_icon);
            }else {
                appIconView.setVisibility(View.GONE);
            }

            // With no score, the score text and rating bar keep their previous values.
            if(!StringUtils.isEmpty(feedbackInfo.getScore())) {
                appScoreView.setText(feedbackInfo.getScore());
                try {
                    // Example: "4.5" shows four and a half stars; a score that is not a number
                    // keeps its raw text but sets the rating to 0.
                    appRatingBar.setRating(Float.parseFloat(feedbackInfo.getScore()));
                }catch (Exception e) {
                    appRatingBar.setRating(0);
                }
            }
        }

    }

    @Override
    public void onRankingRetry() {

    }

    @Override
    public void showRankingMessage(String message) {

    }
}
