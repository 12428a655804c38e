/*
 * Shows one notification message: a header for the related forum post or app, and a
 * pull-to-refresh list of sub-items. The data is loaded through VotePresenter using the message id
 * and type. The presenter reports back through the PasswordView callbacks. showPasswordResult
 * fills the header, replaces the list and posts MessageRefreshEvent so badge counts elsewhere are
 * re-read. Refresh, load-more and retry each call vote with a different third argument (1, 0 and
 * 2).
 */
package com.torbetra.market.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.android.appsupport.ToastUtils;
import com.welvelor.android.tool.image.ImageLoader;
import com.welvelor.pulllist.widget.PtrFrameLayout;
import com.feng.droid.tutv.R;
import com.torbetra.app.common.bean.SearchResult;
import com.torbetra.app.model.InfoItemList;
import com.torbetra.app.presenter2.VotePresenter;
import com.torbetra.app.mvp.view.PasswordView;
import com.torbetra.market.event.MessageRefreshEvent;

import org.greenrobot.eventbus.EventBus;

public class TutuNotifyMessageDetailActivity extends TutuBaseListActivity implements View.OnClickListener, PasswordView {
    private View scoreLayout;
    private View relateInfoLayout;
    private TextView appNameView;
    private TextView postContentView;
    private RatingBar ratingBar;
    private TextView appScoreView;
    private ImageView appIconView;
    /**
     * Set by showMessage when the first result arrives; until then clicks on the related-info row
     * are ignored.
     */
    private SearchResult message;
    private String msgId;
    private String msgType;
    private VotePresenter presenter;

    @Override
    public int getLayoutId() {
        return R.layout.tutu_notify_message_detail_layout;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        readIntentData();
        // Without an id nothing can be loaded, so the screen closes before the presenter is built;
        // that is why onDestroy checks presenter for null.
        if (StringUtils.isEmpty(msgId)) {
            ToastUtils.getInstance().showToast(getContext(), com.welvelor.app.frame.R.string.app_error);
            finish();
        } else {
            presenter = new VotePresenter(this);
            findViewById(R.id.tutu_notify_message_widget_back).setOnClickListener(this);
            relateInfoLayout = findViewById(R.id.tutu_notify_message_item_relate_info_layout);
            scoreLayout = findViewById(R.id.tutu_notify_message_item_app_score_layout);
            relateInfoLayout.setOnClickListener(this);
            // Hidden until a result carrying message info arrives.
            relateInfoLayout.setVisibility(View.GONE);
            appNameView = (TextView) findViewById(R.id.tutu_notify_message_item_app_name);
            postContentView = (TextView) findViewById(R.id.tutu_notify_message_item_post_content);
            ratingBar = (RatingBar) findViewById(R.id.tutu_notify_message_item_app_score_rating_bar);
            appScoreView = (TextView) findViewById(R.id.tutu_notify_message_item_app_score);
            appIconView = (ImageView) findViewById(R.id.tutu_notify_message_item_app_icon);
            // Same loading state that showPasswordProgress sets; the first vote call passes the
            // same argument as onLoadMore.
            setLoadingState(2);
            presenter.vote(msgId, msgType, 0);
        }
    }

    void readIntentData() {
        if (getIntent() != null) {
            msgId = getIntent().getStringExtra("extra_notify_msg_id");
            msgType = getIntent().getStringExtra("extra_notify_msg_type");
        }
    }

    /**
     * First hides both detail panels, then shows exactly one: the post text for type "forum" and
     * the score row for every other type. Later steps read that visibility to decide which fields
     * to fill.
     */
    synchronized private void showMessage(SearchResult messageItem) {
        this.message = messageItem;
        relateInfoLayout.setVisibility(View.VISIBLE);
        scoreLayout.setVisibility(View.GONE);
        postContentView.setVisibility(View.GONE);
        if (StringUtils.isEqual(messageItem.getType(), "forum")) {
            postContentView.setVisibility(View.VISIBLE);
        } else {
            scoreLayout.setVisibility(View.VISIBLE);
        }
        appNameView.setText(messageItem.getTitle());
        String iconUrl = messageItem.getIcon();
        // An empty icon URL hides the icon; otherwise it loads with 15 as the corner radius and
        // the default icon as placeholder.
        if (!StringUtils.isEmpty(iconUrl)) {
            appIconView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadRadiusString(appIconView, 15, iconUrl, R.mipmap.list_default_icon);
        } else {
            appIconView.setVisibility(View.GONE);
        }
        // An empty description leaves any text from a previous result in place.
        if (postContentView.getVisibility() == View.VISIBLE && !StringUtils.isEmpty(messageItem.getDesc())) {
            postContentView.setText(messageItem.getDesc());
        }
        if (scoreLayout.getVisibility() == View.VISIBLE && !StringUtils.isEmpty(messageItem.getScore())) {
            appScoreView.setText(messageItem.getScore());
            // A score such as "4.5" sets 4.5 stars; a non-numeric score such as "n/a" still shows
            // as text, but the stars drop to 0.
            try {
                ratingBar.setRating(Float.parseFloat(messageItem.getScore()));
            } catch (Exception e) {
                ratingBar.setRating(0f);
            }
        }
    }

    @Override
    public void initList() {
        recyclerView.setLayoutManager(createLayoutManager());
    }

    @Override
    public void onRefresh(PtrFrameLayout frame) {
        presenter.vote(msgId, msgType, 1);
    }

    @Override
    public void onLoadMore() {
        presenter.vote(msgId, msgType, 0);
    }

    @Override
    public void onRetryClick(Object tag) {
        presenter.vote(msgId, msgType, 2);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tutu_notify_message_widget_back) {
            finish();
        } else if (v.getId() == R.id.tutu_notify_message_item_relate_info_layout && message != null) {
            if (StringUtils.isEqual(message.getType(), "forum")) {
                TutuForumThreadActivity.start(this, message.getRelateId());
            } else if (StringUtils.isEqual(message.getType(), "app")) {
                TutuAppDetailActivity.start(this, message.getRelateId());
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        // Only a request; the VM may ignore it.
        System.gc();
    }

    public static void launch(Activity activity, String msgId, String msgType) {
        Intent intent = new Intent(activity, TutuNotifyMessageDetailActivity.class);
        intent.putExtra("extra_notify_msg_id", msgId);
        intent.putExtra("extra_notify_msg_type", msgType);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    public void onPasswordSuccess() {
        setLoadingState(0);
    }

    @Override
    public void showPasswordProgress() {
        setLoadingState(2);
    }

    @Override
    public void showPasswordError(String msg) {
        ToastUtils.getInstance().showToast(getContext(), msg);
        // With items already shown, a failure during load-more marks the footer as failed, while a
        // failed pull-to-refresh just stops the spinner. With an empty list the whole screen
        // switches to loading state 1.
        if (listPresenter.getItemCount() > 0) {
            if (!refreshLayout.isRefreshing()) {
                loadMoreAdapter.setLoadFailed();
            } else {
                refreshLayout.refreshComplete();
            }
        } else {
            setLoadingState(1);
        }
    }

    @Override
    public void showPasswordResult(InfoItemList result) {
        // The header is updated only when the result carries info, so a result without info keeps
        // the last header.
        if (result.getInfo() != null) {
            showMessage(result.getInfo());
        }
        refreshLayout.refreshComplete();
        // Every result replaces the list contents rather than appending to them.
        if (listPresenter.getItemCount() > 0) {
            listPresenter.clear();
        }
        if (result.getSubItems().size() > 0) {
            listPresenter.addItems(result.getSubItems());
        }
        loadMoreAdapter.enableLoadMore();
        // A result with fewer than 20 sub-items, for example 7, ends load-more; exactly 20 leaves
        // it enabled.
        if (result.getSubItems().size() < 20) {
            loadMoreAdapter.finishLoadMore();
        }
        // Tells subscribers such as the message pager to re-read their badge counts.
        EventBus.getDefault().post(new MessageRefreshEvent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is null when initData closed the screen early for a missing id.
        if (presenter != null) {
            presenter.detachView();
        }
    }
}
