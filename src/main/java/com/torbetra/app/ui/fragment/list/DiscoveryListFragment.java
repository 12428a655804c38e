/*
 * Plays a list of videos loaded through SearchPresenter2 and handles playback, likes and a warning
 * when the network is not Wi-Fi. initAdapters swaps in a VideoBindController as listAdapter, and
 * every playback call depends on it through a cast. The fragment registers with EventBus in
 * initData and unregisters in onDestroy, so like-count changes and network changes reach the
 * subscriber methods only between those two calls. The autoPlay flag decides whether starting a
 * video off Wi-Fi first shows the network dialog. Confirming that dialog clears the flag, while
 * cancelling it or any network change event sets it again.
 */
package com.torbetra.app.ui.fragment.list;

import android.os.Bundle;
import android.view.View;

import com.welvelor.android.appsupport.NetworkUtil;
import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.pulllist.widget.PtrFrameLayout;
import com.welvelor.recylerview.adapter.RecyclerAdapter;
import com.welvelor.recylerview.adapter.base.BaseViewHolder;
import com.feng.droid.tutv.R;
import com.torbetra.app.common.bean.video.VideoBean;
import com.torbetra.app.common.bean.video.VideoGoodInfo;
import com.torbetra.app.common.bean.video.VideoHelper;
import com.torbetra.app.model.HomePageData;
import com.torbetra.app.presenter2.InfoPresenter;
import com.torbetra.app.presenter2.SearchPresenter2;
import com.torbetra.app.mvp.view.VideoView;
import com.torbetra.app.ui.video.VideoBindController;
import com.torbetra.app.ui.dialog.DialogManager;
import com.torbetra.app.ui.dialog.VideoDialog;
import com.torbetra.app.ui.base.BaseListFragment;
import com.torbetra.app.ui.widget.view.LoadMoreAdapter;
import com.torbetra.app.user.AccountManager;
import com.torbetra.app.view.video.VideoLikeView;
import com.torbetra.market.activity.TutuAppDetailActivity;
import com.torbetra.market.activity.TutuUserActivity;
import com.torbetra.market.activity.TutuVideoActivity;
import com.torbetra.market.event.NetworkChangeEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DiscoveryListFragment extends BaseListFragment
        implements RecyclerAdapter.OnItemViewClickListener,
        VideoView, VideoDialog.VideoDialogListener {

    /**
     * When true, starting playback off Wi-Fi asks first through the network dialog. onConfirm sets
     * it to false, so later plays skip the dialog.
     */
    private boolean autoPlay = true;
    private SearchPresenter2 videoPresenter;
    private InfoPresenter likePresenter;
    private DialogManager loginPresenter;

    /**
     * Set in onPause when a video was playing, then used and cleared by the next onResume.
     */
    private boolean wasPlaying;

    @Override
    public void showListData(HomePageData data) {
        showItemResult(data);
    }

    @Override
    public String getTitle() {
        return "DiscoveryListFragment";
    }

    public static DiscoveryListFragment newInstance() {
        return new DiscoveryListFragment();
    }


    @Override
    protected void initData(Bundle state) {
        super.initData(state);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView(Bundle state) {
        super.initView(state);

        loginPresenter = new DialogManager(getChildFragmentManager());

        // Load more stays off until the first result arrives, and showItemResult turns it back on.
        loadMoreAdapter.finishLoadMore();
        videoPresenter = new SearchPresenter2(this);
        likePresenter = new InfoPresenter(this);

        videoPresenter.loadVideos(0, "video_list");
    }


    @Override
    protected void initAdapters() {
        // Replaces the adapter the base class would build. loadMoreAdapter wraps it, and the
        // recycler view shows the wrapper.
        listAdapter = new VideoBindController(getContext());
        listAdapter.setOnItemClickListener(this);
        listAdapter.setOnItemViewClickListener(this);
        loadMoreAdapter = new LoadMoreAdapter<>(listAdapter);
        loadMoreAdapter.setLoadMoreLayoutRes(R.layout.tutu_pull_load_more_layout);
        recyclerView.setAdapter(loadMoreAdapter);
        loadMoreAdapter.enableLoadMore();
        loadMoreAdapter.setOnLoadMoreListener(this);
    }

    @Override
    public void onRefresh(PtrFrameLayout frame) {
        // Load modes: 0 for the first load and retry, 1 for pull refresh, 2 for the next page.
        videoPresenter.loadVideos(1, "video_list");
    }

    @Override
    public void onRetryClick(Object tag) {
        super.onRetryClick(tag);

        videoPresenter.loadVideos(0, "video_list");
    }

    @Override
    public void onLoadMore() {
        videoPresenter.loadVideos(2, "video_list");
    }

    @Override
    public void showItemResult(HomePageData data) {
        super.showItemResult(data);

        // A page with currentPage 1 replaces the current items and stops the refresh indicator.
        if (data.currentPage == 1) {
            refreshLayout.refreshComplete();
            listAdapter.clear();
        }

        if (data.items.size() > 0) {
            listAdapter.addItems(data.items);
        }

        loadMoreAdapter.enableLoadMore();
        // A page with fewer than 20 items is taken as the last one. For example, 20 items keep
        // load more on, while 19 items end it.
        if (data.items.size() < 20) {
            loadMoreAdapter.finishLoadMore();
        }
    }

    @Subscribe
    public void onVideoGoodInfoChanged(VideoGoodInfo goodInfo) {
        showVideos(goodInfo);
        // showVideos changes only item data; this redraws the rows so the new counts show.
        loadMoreAdapter.notifyDataSetChanged();
    }

    /**
     * The view id picks the action, and the tag type depends on it. The play cover carries a view
     * holder, the full-screen button carries a VideoHelper, the like view carries a VideoBean, and
     * the app info view carries an app id.
     */
    @Override
    public void onItemViewClick(View v) {
        Object tag = v.getTag();
        if (tag != null) {
            if (v.getId() == R.id.cover_stop_play) {
                ((VideoBindController) listAdapter).stop();
                ((VideoBindController) listAdapter).setHolder((BaseViewHolder) tag);
                if (autoPlay && !NetworkUtil.isWifiConnected(getContext())) {
                    loginPresenter.showVideoNetworkDialog(this);
                } else {
                    ((VideoBindController) listAdapter).play();
                }
            } else if (v.getId() == R.id.tutu_media_controller_full_screen) {
                ((VideoBindController) listAdapter).stop();
                VideoHelper videoHelper = (VideoHelper) tag;
                // Passes the controller's getDuration2 value to the full-screen screen through
                // setLastUpdate.
                videoHelper.setLastUpdate(((VideoBindController) listAdapter).getDuration2());
                TutuVideoActivity.start(getActivity(), videoHelper);
            } else if (v.getId() == R.id.tutu_media_controller_like_view) {
                if (AccountManager.getInstance().isLoggedIn()) {
                    VideoBean videoBean = (VideoBean) tag;
                    likePresenter.fetchInfo(videoBean.getId());
                    // Toggles the like locally without waiting for a reply. The count changes by
                    // one and never drops below zero. For example, a count of 0 while un-liking
                    // stays 0.
                    boolean addLike = videoBean.getGoodButtonFlag() != 1;
                    VideoGoodInfo goodInfo = new VideoGoodInfo();
                    goodInfo.setId(videoBean.getId());
                    goodInfo.setGoodButtons(Math.max(0, videoBean.getGoodButtons() + (addLike ? 1 : -1)));
                    goodInfo.setGoodButtonFlag(addLike ? 1 : 0);

                    // Applies the new count to every list item with the same id, then updates the
                    // bean and the clicked view directly, so the row shows the change at once.
                    showVideos(goodInfo);

                    videoBean.setGoodButtons(goodInfo.getGoodButtons());
                    ((VideoLikeView) v).updateLikeState(addLike, true);
                    ((VideoLikeView) v).setLikeCount(String.valueOf(videoBean.getGoodButtons()));
                } else {
                    TutuUserActivity.launch(getActivity());
                }
            } else if (v.getId() == R.id.tutu_app_find_item_app_info) {
                String appId = (String) tag;
                TutuAppDetailActivity.start(getActivity(), appId);
            }
        }
    }

    @Subscribe
    public void onNetworkStateChanged(NetworkChangeEvent event) {
        // Any network event sets autoPlay back to true. Only a disconnect during playback pauses
        // the video and shows the dialog.
        autoPlay = true;
        if (!event.isConnected()) {
            if (listAdapter != null && ((VideoBindController) listAdapter).isPlaying3()) {
                ((VideoBindController) listAdapter).pause3();
                loginPresenter.showVideoNetworkDialog(this);
            }
        }
    }

    @Override
    public void showVideoError(String msg) {
    }

    @Override
    public void showVideos(VideoGoodInfo goodInfo) {
        for (int i = 0; i < listAdapter.getItemCount(); i++) {
            if (listAdapter.getItems().get(i) instanceof VideoHelper) {
                VideoHelper videoHelper = (VideoHelper) listAdapter.getItems().get(i);
                if (StringUtils.isEqual(videoHelper.getId(), goodInfo.getId())) {
                    videoHelper.setGoodButtonFlag(goodInfo.getGoodButtonFlag());
                    videoHelper.setGoodButtons(goodInfo.getGoodButtons());
                }
            }
        }
    }

    @Override
    protected void reloadData() {
    }

    @Override
    public void onResume() {
        super.onResume();
        if (listAdapter != null && wasPlaying) {
            ((VideoBindController) listAdapter).resume();
            wasPlaying = false;
        }
    }

    @Override
    public void onPause() {
        // Pauses a playing video, so onResume can continue it, and stops the controller otherwise.
        super.onPause();
        if (listAdapter != null) {
            wasPlaying = ((VideoBindController) listAdapter).isPlaying3();
            if (wasPlaying) {
                ((VideoBindController) listAdapter).pause3();
            } else {
                ((VideoBindController) listAdapter).stop();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((VideoBindController) listAdapter).stop();
        videoPresenter.release();
        likePresenter.release();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCancel() {
        if (listAdapter != null) ((VideoBindController) listAdapter).stop();
        autoPlay = true;
    }

    @Override
    public void onConfirm() {
        autoPlay = false;
        if (listAdapter != null) ((VideoBindController) listAdapter).resume();
    }
}
