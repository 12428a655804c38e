/*
 * Shows an app's forum: a collapsing header with the app's name, icon, blurred icon backdrop and
 * score sits above a list of threads loaded page by page through RecommendPresenter. initData
 * reads the HotAppForumItemHelper extra, sets up the header views, stacks three adapters and
 * starts the first load. Results come back through the FavoriteView callbacks. Progress callbacks
 * switch between the loading, retry and content states, showFavorites fills the list, and errors
 * either mark load-more as failed or fall back to the retry view. Tapping a thread opens it, and
 * tapping the icon opens the app detail screen.
 */
package com.torbetra.market.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.welvelor.android.activity.base.BaseActivity;
import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.android.appsupport.ToastUtils;
import com.welvelor.android.tool.image.ImageLoader;
import com.welvelor.recylerview.adapter.RecyclerAdapter;
import com.welvelor.recylerview.adapter.base.BaseViewHolder;
import com.welvelor.recylerview.adapter.wrapper.HeaderAndFooterWrapper;
import com.feng.droid.tutv.R;
import com.torbetra.app.common.ForumPostBean;
import com.torbetra.app.common.bean.ForumListTitle;
import com.torbetra.app.common.bean.HotAppForumItemHelper;
import com.torbetra.app.mvp.view.FavoriteView;
import com.torbetra.app.blur.BlurTransformation;
import com.torbetra.app.model.ThreadListState;
import com.torbetra.app.presenter2.RecommendPresenter;
import com.torbetra.app.ui.video.VideoListAdapter;
import com.torbetra.app.ui.widget.view.LoadMoreAdapter;
import com.torbetra.app.view.TutuLoadingView;

public class TutuAppForumActivity extends BaseActivity implements View.OnClickListener, RecyclerAdapter.OnItemClickListener, FavoriteView, LoadMoreAdapter.OnLoadMoreListener, TutuLoadingView.OnRetryClickListener {


    /**
     * Key shared by start() and initData for the parcelable app info.
     */
    private static final String EXTRA_APP_INFO_KEY = "extra_app_info";


    /**
     * Innermost adapter holding the rows; the two adapters below wrap it, and only the outermost
     * one is set on the RecyclerView.
     */
    protected VideoListAdapter threadAdapter;


    protected HeaderAndFooterWrapper headerAdapter;


    protected LoadMoreAdapter pullLoadAdapter;

    private RecommendPresenter threadPresenter;


    private HotAppForumItemHelper appHelper;

    private ImageView iconView;

    private ImageView blurImageView;


    private RatingBar scoreBar;


    private TextView scoreText;


    private TutuLoadingView loadingView;
    private RecyclerView threadListView;

    @Override
    public int getLayoutId() {
        return R.layout.tutu_app_forum_thread_layout;
    }


    @Override
    public void initData(Bundle savedInstanceState) {
        // The whole screen depends on this extra; if it is missing, the activity shows an error
        // and closes without touching any view, leaving every view field and the presenter null.
        appHelper = getIntent().getParcelableExtra(EXTRA_APP_INFO_KEY);
        if (appHelper == null) {
            ToastUtils.getInstance().show(getApplicationContext(), com.welvelor.app.frame.R.string.app_error);
            finish();
        } else {
            Toolbar toolbar = (Toolbar) findViewById(R.id.tutu_app_forum_toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.tutu_app_forum_collapsing_toolbar);
            collapsingToolbarLayout.setExpandedTitleColor(Color.WHITE);
            collapsingToolbarLayout.setCollapsedTitleTextColor(Color.BLACK);
            collapsingToolbarLayout.setTitle(appHelper.getAppName());
            loadingView = (TutuLoadingView) findViewById(R.id.tutu_loading_layout);
            loadingView.setOnRetryClickListener(this);
            threadListView = (RecyclerView) findViewById(R.id.tutu_app_forum_thread_list);
            blurImageView = (ImageView) findViewById(R.id.tutu_app_forum_blur_image);
            iconView = (ImageView) findViewById(R.id.tutu_app_forum_icon);
            iconView.setOnClickListener(this);
            scoreText = (TextView) findViewById(R.id.tutu_app_forum_score);
            scoreBar = (RatingBar) findViewById(R.id.tutu_app_forum_score_bar);
            // Must match the name passed to makeSceneTransitionAnimation in start(), so the tapped
            // view animates into this icon.
            ViewCompat.setTransitionName(iconView, "app_image");
            threadListView.setHasFixedSize(true);
            initLayoutManager();
            threadAdapter = new VideoListAdapter(getApplicationContext());
            threadAdapter.setOnItemClickListener(this);
            // Wrapping order is fixed: the load-more adapter wraps the header wrapper, which wraps
            // threadAdapter, and only the outer one is given to the list.
            headerAdapter = new HeaderAndFooterWrapper<>(threadAdapter);
            pullLoadAdapter = new LoadMoreAdapter<>(headerAdapter);
            pullLoadAdapter.setLoadMoreLayoutRes(R.layout.tutu_pull_load_more_layout);
            threadListView.setAdapter(pullLoadAdapter);
            pullLoadAdapter.finishLoadMore();
            pullLoadAdapter.setOnLoadMoreListener(this);
            pullLoadAdapter.finishLoadMore();
            // Fills the header from the intent data at once, before any network result;
            // showFavorites rebinds it when a page carries its own header.
            bindHeader(appHelper);
            showState(0);
            threadPresenter = new RecommendPresenter(this);
            // onRetryClick repeats this call with the same argument 0, and onLoadMore passes 2
            // instead.
            threadPresenter.loadRecommend(appHelper.getAppId(), 0);
        }
    }

    // 0: loading, 1: retry, 2: content
    public void showState(int state) {
        threadListView.setVisibility(state == 2 ? View.VISIBLE : View.INVISIBLE);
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

    /**
     * 绑定头部
     */
    void bindHeader(HotAppForumItemHelper item) {
        scoreText.setText(item.getScore());
        // The score string is shown unchanged and also parsed for the rating bar, so "4.5" rates
        // four and a half; a score that is not a number makes Float.parseFloat throw
        // NumberFormatException.
        scoreBar.setRating(Float.parseFloat(item.getScore()));
        // Both images load only when an icon URL is present; otherwise the views keep what the
        // layout gives them.
        if (!StringUtils.isEmpty(item.getAppIcon())) {
            ImageLoader.getInstance().loadRadiusString(iconView,
                    (int) getResources().getDimension(R.dimen.tutu_forum_hot_app_icon_radius), item.getAppIcon(), 0);
            // The same icon is loaded a second time through a BlurTransformation built with 200 to
            // form the backdrop behind the header.
            BlurTransformation transformation = new BlurTransformation(200);
            ImageLoader.getInstance().loadStringWithTransform(blurImageView, item
                    .getAppIcon(), 0, transformation);
        }
    }


    public void initLayoutManager() {
        threadListView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
    }


    public static void start(Activity context, View transitionView, HotAppForumItemHelper appInfo) {
        Intent intent = new Intent(context, TutuAppForumActivity.class);
        intent.putExtra(EXTRA_APP_INFO_KEY, appInfo);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // transitionView belongs to the calling activity; its bounds are where the shared-element
        // animation starts.
        ActivityCompat.startActivity(context, intent, ActivityOptionsCompat.makeSceneTransitionAnimation(context,
                transitionView, "app_image").toBundle());
    }


    @Override
    public void onItemClick(View itemView, BaseViewHolder holder, int position) {

        // Only thread rows open a thread; title rows use another layout and are ignored. The row
        // is cast to ForumPostBean to read its tid.
        if (holder.getLayoutId() == R.layout.tutu_forum_list_item_layout) {
            TutuForumThreadActivity.start(this, ((ForumPostBean) threadAdapter.getItems().get(position)).getTid());
        }
    }

    @Override
    public boolean onItemLongClick(View itemView, RecyclerView.ViewHolder holder, int position) {
        return false;
    }

    @Override
    public void onLoadMore() {
        // Asks the presenter for more rows with argument 2; the result arrives in showFavorites.
        threadPresenter.loadRecommend(appHelper.getAppId(), 2);
    }


    @Override
    public Context getContext() {
        return getApplicationContext();
    }


    @Override
    public void showFavoriteError(String error) {
        ToastUtils.getInstance().show(getContext(), error);
        // With rows already listed, the error only flags the load-more footer as failed; with an
        // empty list the whole screen switches to the retry view.
        if (threadAdapter.getItemCount() > 0) {
            pullLoadAdapter.setLoadFailed();
        } else {
            showState(1);
        }
    }

    @Override
    public void showFavoriteProgress() {
        showState(0);
    }

    @Override
    public void hideFavoriteProgress() {
        showState(2);

    }


    @Override
    public void showFavorites(ThreadListState pages) {
        // Rows are built in a fixed order. Page 1 first clears the old rows. If there are posts, a
        // hot-stick title and the posts follow, then a new-post title on page 1 only, then the
        // regular items. For example, page 1 with 2 posts and 10 items gives 1 + 2 + 1 + 10 = 14
        // rows.
        if (pages.getHeader() != null) {
            bindHeader(pages.getHeader());
        }
        if (pages.getPage() == 1) {
            threadAdapter.clear();
        }
        if (pages.getPosts().size() > 0) {
            ForumListTitle forumListTitle = new ForumListTitle();
            forumListTitle.setTitleResId(R.string.forum_hot_stick);
            threadAdapter.addItem(forumListTitle);
            threadAdapter.addItems(pages.getPosts());
        }
        if (pages.getPage() == 1) {
            ForumListTitle forumListTitle = new ForumListTitle();
            forumListTitle.setTitleResId(R.string.new_post);
            threadAdapter.addItem(forumListTitle);
        }
        if (pages.getItems().size() > 0) {
            threadAdapter.addItems(pages.getItems());
        }
        // Load-more is switched on for every page and switched off again just below when the
        // condition holds.
        pullLoadAdapter.enableLoadMore();
        // A page with fewer rows than the page size is the last one.
        if (pages.getItems().size() < pages.getTotalPages()) {
            pullLoadAdapter.finishLoadMore();
        }
    }

    @Override
    public void onRetryClick(Object object) {
        threadPresenter.loadRecommend(appHelper.getAppId(), 0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tutu_app_forum_icon) {
            TutuAppDetailActivity.start(this, appHelper.getAppId());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // threadPresenter is null when initData closed early for a missing extra, hence the check.
        if (threadPresenter != null) {
            threadPresenter.detachView();
        }
    }
}
