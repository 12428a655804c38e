/*
 * Plays short videos in a full-screen list that pages vertically. The intent's video is shown
 * first. Each later page is requested from the search presenter with the id of the video on screen
 * as the anchor, comes back through showListData and is appended. Whenever scrolling settles, the
 * scroll listener calls playCurrentItem, which swaps the playing holder and may ask for the next
 * page; the shared loading and hasMore flags limit those requests. Off Wi-Fi, playback waits on a
 * network dialog whose onConfirm and onCancel callbacks set playOnMobileData. An accelerometer
 * listener, registered only between onResume and onPause, reports the device orientation to the
 * adapter.
 */
package com.torbetra.market.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.PagerSnapHelper;
import android.view.View;
import android.view.WindowManager;

import com.welvelor.android.activity.base.BaseActivity;
import com.welvelor.android.appsupport.NetworkUtil;
import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.android.appsupport.ToastUtils;
import com.welvelor.recylerview.adapter.RecyclerAdapter;
import com.welvelor.recylerview.adapter.base.BaseViewHolder;
import com.feng.droid.tutv.R;
import com.torbetra.app.common.bean.video.VideoBean;
import com.torbetra.app.common.bean.video.VideoHelper;
import com.torbetra.app.common.bean.video.VideoGoodInfo;
import com.torbetra.app.model.HomePageData;
import com.torbetra.app.presenter2.InfoPresenter;
import com.torbetra.app.presenter2.SearchPresenter2;
import com.torbetra.app.mvp.view.ListView2;
import com.torbetra.app.mvp.view.VideoView;
import com.torbetra.app.ui.video.VideoPlayController;
import com.torbetra.app.ui.dialog.DialogManager;
import com.torbetra.app.ui.dialog.VideoDialog;
import com.torbetra.app.user.AccountManager;
import com.torbetra.app.view.video.VideoLikeView;
import com.torbetra.market.event.NetworkChangeEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Full-screen video player that pages vertically. It starts with the single video from the intent,
 * then appends pages from the video list presenter, using a video id as the anchor.
 */
public class TutuVideoActivity extends BaseActivity implements View.OnClickListener, RecyclerAdapter.OnItemViewClickListener, ListView2, VideoView, VideoDialog.VideoDialogListener {

    /**
     * Accelerometer readings that arrive sooner than this after the last handled one are dropped,
     * so orientation is checked at most once every two seconds.
     */
    private static final long SENSOR_INTERVAL_MS = 2000;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PLAYING = 1;
    private static final int STATE_ERROR = 2;
    private static final String EXTRA_VIDEO = "extra_video";
    protected RecyclerView recyclerView;
    protected VideoPlayController adapter;
    private SensorManager sensorManager;
    /**
     * Time of the last accelerometer reading that was handled; starting at 0 lets the first
     * reading through.
     */
    private long lastSensorTime = 0;
    /**
     * Position of the item whose holder is playing; -1 means none yet, so the first settle always
     * counts as a change and starts playback.
     */
    private int currentPosition = -1;
    private SearchPresenter2 videoPageLoader;
    private InfoPresenter likeManager;
    /**
     * Id of the intent's video, used as the anchor for the first page request.
     */
    private String currentVideoId;
    /**
     * True while a page request is outstanding. It is set before each loadVideosAfter call and
     * cleared in onVideoListLoaded or showListMessage, so a settle near the end does not send a
     * second request.
     */
    private boolean loading = false;
    /**
     * Becomes false once a page arrives with fewer than 20 items, which stops further page
     * requests.
     */
    private boolean hasMore = true;
    private VideoHelper videoHelper;
    private DialogManager fragmentHelper;
    /**
     * While true, starting playback off Wi-Fi shows the network dialog instead of playing.
     * onConfirm sets it false so later items play without asking; onCancel and every network
     * change set it back to true.
     */
    private boolean playOnMobileData = true;

    @Override
    public void showListData(HomePageData data) {
        onVideoListLoaded(data);
    }

    @Override
    public int getLayoutId() {
        return R.layout.tutu_video_play_list_layout;
    }

    @Override
    public void initStatusBar(Bundle savedInstanceState) {
        super.initStatusBar(savedInstanceState);
        // Registered here and unregistered in onDestroy, so onNetworkStateChanged receives events
        // for the whole life of the activity.
        EventBus.getDefault().register(this);
        fragmentHelper = new DialogManager(getSupportFragmentManager());
        // Keeps the display on during playback and hides the status bar for full-screen video.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        findViewById(R.id.tutu_video_list_widget_back).setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.tutu_video_list);
        recyclerView.addOnScrollListener(scrollListener);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getBaseContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        // PagerSnapHelper makes each fling settle on a single item, so the first visible position
        // taken in playCurrentItem is the page the user landed on.
        PagerSnapHelper pageScrollHelper = new PagerSnapHelper();
        pageScrollHelper.attachToRecyclerView(recyclerView);
        adapter = new VideoPlayController(getBaseContext());
        adapter.setOnItemViewClickListener(this);
        recyclerView.setAdapter(adapter);
        // The adapter must be attached first, since loadVideoFromIntent puts the intent's video
        // into it.
        loadVideoFromIntent();
        if (videoHelper == null) {
            ToastUtils.getInstance().show(getBaseContext(), com.welvelor.app.frame.R.string.app_error);
            finish();
        } else {
            likeManager = new InfoPresenter(this);
            videoPageLoader = new SearchPresenter2(this);
            sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
            // Marked as loading before the first request, so the delayed playCurrentItem call does
            // not send a duplicate while this one is in flight.
            loading = true;
            videoPageLoader.loadVideosAfter(0, currentVideoId, "screen");
        }
    }

    /**
     * Seeds the list with the intent's video, flagged as the first item. Playback starts after 500
     * ms so the item view exists and is laid out before playCurrentItem looks it up.
     */
    private void loadVideoFromIntent() {
        videoHelper = getIntent().getParcelableExtra(EXTRA_VIDEO);
        videoHelper.setListItemMode(true);
        currentVideoId = videoHelper.getId();
        List<VideoHelper> helpers = new ArrayList<>();
        helpers.add(videoHelper);
        adapter.setItems(helpers);
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                playCurrentItem();
            }
        }, 500);
    }

    public void onVideoListLoaded(HomePageData pageBean) {
        // Items are appended after the existing ones, so the intent's video stays at position 0.
        if (pageBean.items.size() > 0) {
            adapter.addItems(pageBean.items);
            adapter.notifyDataSetChanged();
        }
        // A full page of 20 means more may follow: 20 items keeps hasMore true, while 19 sets it
        // false and ends paging.
        hasMore = (pageBean.items.size() >= 20);
        loading = false;
    }

    @Subscribe
    public void onNetworkStateChanged(NetworkChangeEvent event) {
        // Any network change re-arms the mobile data prompt. Moving off Wi-Fi pauses a video that
        // is playing and asks through the dialog whether to continue; a player that is paused or
        // idle is left as it is.
        playOnMobileData = true;
        if (!event.isWifi() && adapter != null) {
            if (adapter.isPlaying2()) {
                adapter.pause2();
                fragmentHelper.showVideoNetworkDialog(this);
            }
        }
    }

    /**
     * Runs when scrolling settles. If the settled position changed, it stops the previous player
     * and starts the one at that position, found by the layout manager. Within three items of the
     * end, it also requests the next page.
     */
    private void playCurrentItem() {
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        final int position = manager.findFirstVisibleItemPosition();
        if (position >= 0) {
            if (currentPosition != position) {
                // The old holder is stopped before currentPosition and the current holder change,
                // so two videos never play at once.
                adapter.stop();
                currentPosition = position;
                View target = manager.findViewByPosition(currentPosition);
                if (target != null) {
                    BaseViewHolder holder = (BaseViewHolder) recyclerView.getChildViewHolder(target);
                    adapter.setCurrentHolder(holder);
                    // Off Wi-Fi with the prompt armed, the holder is set but not started; the
                    // dialog's onConfirm resumes it, or onCancel stops it.
                    if (playOnMobileData && !NetworkUtil.isWifiConnected(getApplicationContext())) {
                        fragmentHelper.showVideoNetworkDialog(this);
                    } else {
                        adapter.play();
                    }
                }
            }
        }
        //进行预加载
        if (position >= adapter.getItemCount() - 3 && !loading && hasMore) {
            // Guards the lookup below: position is -1 when nothing is visible, which can still
            // pass the test above when fewer than three items are loaded.
            if (position < 0 || position >= adapter.getItemCount()) {
                return;
            }
            // The anchor is the item on screen, not necessarily the last one. With 10 items
            // loaded, settling on position 7 sends the id of item 7.
            VideoHelper bean = (VideoHelper) adapter.getItems().get(position);
            final String lastId = bean.getId();
            loading = true;
            videoPageLoader.loadVideosAfter(0, lastId, "screen");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is removed again in onPause, so orientation readings are taken only while
        // the activity is in the foreground.
        sensorManager.registerListener(sensorListener,
                sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_UI);
        // Off Wi-Fi, a video the user has not yet allowed waits for the dialog's answer.
        if (adapter != null && (!playOnMobileData || NetworkUtil.isWifiConnected(getApplicationContext()))) {
            adapter.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        sensorManager.unregisterListener(sensorListener);
        // Pauses playback when the activity leaves the foreground; onResume resumes it under the
        // network rule.
        adapter.pause2();
    }

    /**
     * Puts the video in a parcelable extra under EXTRA_VIDEO, which loadVideoFromIntent reads
     * back, and opens with the scale-in animation.
     */
    public static void start(Activity activity, VideoHelper videoBean) {
        final Intent intent = new Intent(activity, TutuVideoActivity.class);
        intent.putExtra(EXTRA_VIDEO, videoBean);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.scale_in, 0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tutu_video_list_widget_back) {
            onBackPressed();
        }
    }

    /**
     * The view tag holds a different type per view id: a BaseViewHolder for the cover, a VideoBean
     * for the like view, and an app id for the app info row.
     */
    @Override
    public void onItemViewClick(View v) {
        Object obj = v.getTag();
        if (obj != null) {
            if (v.getId() == R.id.cover_stop_play) {
                BaseViewHolder holder = (BaseViewHolder) v.getTag();
                adapter.setCurrentHolder(holder);
                if (playOnMobileData && !NetworkUtil.isWifiConnected(getApplicationContext())) {
                    fragmentHelper.showVideoNetworkDialog(this);
                } else {
                    adapter.play();
                }
            } else if (v.getId() == R.id.tutu_media_controller_like_view) {
                boolean isLoggedIn = AccountManager.getInstance().isLoggedIn();
                if (isLoggedIn) {
                    VideoBean helper = (VideoBean) obj;
                    likeManager.fetchInfo(helper.getId());
                    // A flag of 1 means liked, so a tap toggles the state. Flag 0 with 5 likes
                    // becomes flag 1 with 6, and flag 1 with 0 likes stays at 0 because of
                    // Math.max.
                    boolean isLike = (helper.getGoodButtonFlag() != 1);
                    VideoGoodInfo likeInfo = new VideoGoodInfo();
                    likeInfo.setId(helper.getId());
                    likeInfo.setGoodButtons(Math.max(0, (isLike ? 1 : -1) + helper.getGoodButtons()));
                    likeInfo.setGoodButtonFlag(isLike ? 1 : 0);
                    // The new count and flag are written through showVideos to every list item
                    // with the same id. The tapped view is then updated, and the result is posted
                    // on EventBus for other subscribers.
                    showVideos(likeInfo);
                    helper.setGoodButtonFlag(likeInfo.getGoodButtonFlag());
                    ((VideoLikeView) v).updateLikeState(isLike, true);
                    ((VideoLikeView) v).setLikeCount(String.valueOf(helper.getGoodButtons()));
                    EventBus.getDefault().post(likeInfo);
                } else {
                    // A user who is not logged in is sent to the user activity instead, and the
                    // like is left unchanged.
                    TutuUserActivity.launch(this);
                }
            } else if (v.getId() == R.id.tutu_video_list_item_app_info_layout) {
                String appId = (String) obj;
                if (!StringUtils.isEmpty(appId)) {
                    TutuAppDetailActivity.start(this, appId);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from EventBus and detaches both presenters from this view before stopping
        // the player.
        EventBus.getDefault().unregister(this);
        videoPageLoader.detachView();
        likeManager.detachView();
        adapter.stop();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    public void showListMessage(String message) {
        ToastUtils.getInstance().show(getApplicationContext(), message);
        // Clears loading, so a later settle near the end can request the page again.
        loading = false;
    }

    @Override
    public Context getContext() {
        return getBaseContext();
    }

    @Override
    public void showVideoError(String message) {

    }

    @Override
    public void showVideos(VideoGoodInfo videoInfo) {
        // Scans every item instead of stopping at the first match, so duplicates of the same video
        // all receive the new count and flag.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItems().get(i) instanceof VideoHelper) {
                VideoHelper helper = (VideoHelper) adapter.getItems().get(i);
                if (StringUtils.isEqual(helper.getId(), videoInfo.getId())) {
                    helper.setGoodButtons(videoInfo.getGoodButtons());
                    helper.setGoodButtonFlag(videoInfo.getGoodButtonFlag());
                }
            }
        }
    }

    @Override
    public void showLoadingStart() {

    }

    @Override
    public void hideListProgress() {

    }

    @Override
    public void showListError(String message) {
        ToastUtils.getInstance().show(getBaseContext(), message);
    }

    private SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            if (adapter != null) {
                long time = System.currentTimeMillis();
                // The time is stored only when a reading is handled, so readings that keep
                // arriving under the interval do not push the next check back.
                if ((time - lastSensorTime) > SENSOR_INTERVAL_MS) {
                    int rotation = -1;
                    lastSensorTime = time;
                    float x = -event.values[0];
                    float y = -event.values[1];
                    float z = -event.values[2];
                    // Squared length of the in-plane components. The angle is used only when the
                    // in-plane part is at least half of z, so a phone lying nearly flat leaves
                    // rotation at -1 and the orientation unchanged.
                    float magnitude = x * x + y * y;
                    // Don't trust accel angle if magnitude is small compared to force of gravity
                    if (magnitude * 4 >= z * z) {
                        float oneEightyOverPi = 57.29577957855f;
                        // Converts atan2 from radians to degrees. A raw reading of (-9.8, 0, 0)
                        // gives x = 9.8, y = 0 and atan2 0, so the angle is 90; a raw (9.8, 0, 0)
                        // gives atan2 180, so -90, which wraps to 270.
                        int angle = 90 - Math.round(oneEightyOverPi * (float) Math.atan2(-y, x));
                        while (angle >= 360) {
                            angle -= 360;
                        }
                        while (angle < 0) {
                            angle += 360;
                        }
                        rotation = angle;
                    }
                    // The bands are 45 to 135 setting 1, 225 to 315 setting 2, and 135 to 225 or
                    // 315 to 45 setting -1. Exact boundaries, 0 and -1 match no branch and leave
                    // the orientation as it was; an upright raw (0, 9.8, 0) gives angle 0 and so
                    // changes nothing.
                    if (rotation > 45 && rotation < 135) {
                        adapter.setOrientation(1);
                    } else if (rotation > 135 && rotation < 225) {
                        adapter.setOrientation(-1);
                    } else if (rotation > 225 && rotation < 315) {
                        adapter.setOrientation(2);
                    } else if ((rotation > 315 && rotation < 360) || (rotation > 0 && rotation < 45)) {
                        adapter.setOrientation(-1);
                    }
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };
    
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Only a settled scroll triggers a switch, so players are not swapped for pages passed
            // during a fling.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                playCurrentItem();
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    };

    @Override
    public void onCancel() {
        // Declining stops the held video and re-arms the prompt, so the next item off Wi-Fi asks
        // again.
        if (adapter != null) {
            adapter.stop();
        }
        playOnMobileData = true;
    }

    @Override
    public void onConfirm() {
        // Accepting mobile data turns off the prompt for later items and resumes the held video.
        playOnMobileData = false;
        if (adapter != null) {
            adapter.resume();
        }
    }
    
}
