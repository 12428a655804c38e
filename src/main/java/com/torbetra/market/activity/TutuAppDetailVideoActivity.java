/*
 * Full-screen player for one VideoHelper passed as a Parcelable extra; the screen orientation is
 * taken from the helper's vertical field. Playback starts only on Wi-Fi. On other connections an
 * error layout asks the user to continue, and a non-null tag on its button records that prompt so
 * the next tap plays directly. The EventBus registration lets network changes pause a running
 * video. onStop and onResume pause and restart playback through the resumeAfterStop flag, and
 * onDestroy unregisters and releases the player.
 */
package com.torbetra.market.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvelor.android.activity.base.BaseActivity;
import com.welvelor.android.appsupport.NetworkUtil;
import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.android.appsupport.ToastUtils;
import com.welvelor.android.tool.image.ImageLoader;
import com.feng.droid.tutv.R;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.torbetra.app.common.bean.video.VideoHelper;
import com.torbetra.app.view.video.AppDetailMediaController;
import com.torbetra.app.view.video.VideoTimeListener;
import com.torbetra.market.event.NetworkChangeEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TutuAppDetailVideoActivity extends BaseActivity implements View.OnClickListener {
    private static final String EXTRA_VIDEO_BEAN = "extra_video_bean";

    private VideoHelper videoHelper;

    /**
     * Set only when a video was playing at onStop, and cleared once onResume has restarted
     * playback.
     */
    private boolean resumeAfterStop = false;

    private PLVideoTextureView videoView;
    private AppDetailMediaController mediaController;
    private TextView titleView;
    private ImageView coverView;
    private ProgressBar loadingView;
    private View playButtonView;
    private View errorLayout;
    private TextView errorInfoView;
    private TextView errorButton;

    @Override
    public int getLayoutId() {
        return R.layout.tutu_app_detail_video_horizontal_play_layout;
    }

    @Override
    public void initStatusBar(Bundle savedInstanceState) {
        super.initStatusBar(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // onDestroy unregisters unconditionally, which matches this registration.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        if (!readVideoFromIntent()) {
            ToastUtils.getInstance().show(getApplicationContext(), com.welvelor.app.frame.R.string.app_error);
            finish();
        } else {

            // A value of "0" gives landscape; any other value gives portrait.
            if (StringUtils.isEqual(videoHelper.getVertical(), "0")) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }


            findViewById(R.id.tutu_media_controller_widget_back).setOnClickListener(this);
            videoView = (PLVideoTextureView) findViewById(R.id.tutu_app_find_item_video_texture_view);
            mediaController = (AppDetailMediaController) findViewById(R.id.tutu_media_controller);
            // The controller's mute state is taken from the helper's auto-play flag.
            mediaController.setMute(videoHelper.isAutoPlay());
            coverView = (ImageView) findViewById(R.id.tutu_app_find_item_video_cover);
            loadingView = (ProgressBar) findViewById(R.id.tutu_app_find_item_video_loading_view);
            playButtonView = findViewById(R.id.cover_stop_play);
            titleView = (TextView) findViewById(R.id.tutu_media_controller_widget_app_name);
            errorLayout = findViewById(R.id.tutu_app_detail_video_play_error_layout);
            errorInfoView = (TextView) findViewById(R.id.tutu_app_detail_video_play_error_info);
            errorButton = (Button) findViewById(R.id.tutu_app_detail_video_play_error_button);
            initPlayer();
        }
    }

    private void initPlayer() {
        // The spinner stays hidden here; startPlayback(true) shows it just before playback begins.
        loadingView.setVisibility(View.GONE);

        videoView.setBufferingIndicator(loadingView);

        videoView.setMediaController(mediaController);

        videoView.setDisplayAspectRatio(2);

        videoView.setLooping(false);

        // Info code 3 removes the cover, the play button, the controller and the spinner. Codes
        // 701 and 702 switch the controller's loading status on and off.
        videoView.setOnInfoListener((what, extra) -> {
            if (what == 3) {
                coverView.setVisibility(View.GONE);
                playButtonView.setVisibility(View.GONE);
                mediaController.hide();
                loadingView.setVisibility(View.GONE);
            } else if (what == 701) {
                mediaController.setLoadingStatus(true);
            } else if (what == 702) {
                mediaController.setLoadingStatus(false);
            }
        });

        // A playback error pauses the video and shows a retry prompt. The button normally has no
        // tag here, so the retry goes back through the network check in startPlayback.
        videoView.setOnErrorListener(errorCode -> {
            pausePlayback();
            showError(getString(R.string.tutu_app_video_load_failed),
                    getString(R.string.tutu_app_video_click_retry));
            return false;
        });

        videoView.setOnCompletionListener(() -> onPlaybackCompleted());

        // Starting a seek shows the spinner and the controller's loading state; startPlaying or
        // info code 702 clears the loading state.
        mediaController.setOnPlayerSeekStartListener(new VideoTimeListener() {
            @Override
            public void onTimeUpdate(long position) {
                loadingView.setVisibility(View.VISIBLE);
                mediaController.setLoadingStatus(true);
            }
        });

        playButtonView.setOnClickListener(this);

        errorButton.setOnClickListener(this);
        // set view

        errorLayout.setVisibility(View.GONE);

        titleView.setText(videoHelper.getTitle());

        if (!StringUtils.isEmpty(videoHelper.getScreenshotUrl())) {
            ImageLoader.getInstance().loadStringPlaceholder(coverView,
                    videoHelper.getScreenshotUrl(), 0);
        }

        // The source and the options are set before the first start, so the start-position option
        // applies to that playback.
        setVideoSource();

        videoView.setAVOptions(buildPlayerOptions());

        startPlayback(true);
    }

    private boolean readVideoFromIntent() {
        if (getIntent() != null) {
            videoHelper = (VideoHelper) getIntent().getParcelableExtra(EXTRA_VIDEO_BEAN);
            return videoHelper != null;
        }
        return false;
    }

    private void setErrorVisible(boolean visible) {
        if (errorLayout != null) {
            errorLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void showError(String info, String button) {
        setErrorVisible(true);
        errorInfoView.setText(info);
        errorButton.setText(button);
    }

    /**
     * Without a network the user only sees a toast. On a non-Wi-Fi connection the continue prompt
     * is shown instead of playing. isFirst only decides whether the spinner is shown.
     */
    private void startPlayback(boolean isFirst) {
        if (NetworkUtil.isNetworkAvailable(this)) {
            if (NetworkUtil.isWifiConnected(getApplicationContext())) {
                if (isFirst) {
                    loadingView.setVisibility(View.VISIBLE);
                }
                startPlaying();
            } else {
                errorButton.setTag(new Object());
                showError(getString(R.string.tutu_video_play_network_tips_content),
                        getString(R.string.nav_continue));
            }
        } else {
            ToastUtils.getInstance().show(getApplicationContext(), R.string.download_button_error_no_network);
        }
    }

    public void startPlaying() {
        setErrorVisible(false);
        videoView.start();
        mediaController.setLoadingStatus(false);
        playButtonView.setVisibility(View.GONE);
    }

    public void onPlaybackCompleted() {
        // The path is set again so that a later tap on the play button starts the same video
        // again.
        setVideoSource();
        mediaController.hide();
        loadingView.setVisibility(View.GONE);
        coverView.setVisibility(View.VISIBLE);
        playButtonView.setVisibility(View.VISIBLE);
    }

    public void pausePlayback() {
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
            loadingView.setVisibility(View.GONE);
        }
    }

    public void releasePlayer() {
        // The source is reset before stopping, leaving the cover and play button in the same state
        // as after completion.
        setVideoSource();
        videoView.pause();
        videoView.stopPlayback();
        mediaController.hide();
        loadingView.setVisibility(View.GONE);
        coverView.setVisibility(View.VISIBLE);
        playButtonView.setVisibility(View.VISIBLE);
    }

    private void setVideoSource() {
        videoView.setVideoPath(videoHelper.getUrl());
        videoView.setRotation(0.0F);
        videoView.setMirror(false);
        videoView.setDisplayAspectRatio(2);
    }

    private AVOptions buildPlayerOptions() {
        AVOptions options = new AVOptions();

        // The timeout is 10 * 1000 = 10000.
        options.setInteger("timeout", 10 * 1000);

        options.setInteger("live-streaming", 0);

        options.setInteger("accurate-seek", 1);

        // The (int) cast keeps only the low 32 bits of the long, so values beyond the int range
        // change.
        options.setInteger("start-position", (int) videoHelper.getLastUpdate());

        options.setInteger("mediacodec", 0);

        options.setInteger("prefer-format", 2);

        options.setInteger("log-level", 5);

        return options;
    }

    @Subscribe
    public void onNetworkChanged(NetworkChangeEvent event) {
        // The video is paused only when the new network is not Wi-Fi and it is currently playing.
        // The tag lets "continue" resume without checking the network again.
        if (!event.isWifi() && (videoView != null && videoView.isPlaying())) {
            videoView.pause();
            showError(getString(R.string.tutu_video_play_network_tips_content),
                    getString(R.string.nav_continue));
            errorButton.setTag(new Object());
        }
    }

    private void pauseOnStop() {
        if (videoView != null && videoView.isPlaying()) {
            resumeAfterStop = true;
            videoView.pause();
        }
    }

    private void resumeOnResume() {
        if (resumeAfterStop && videoView != null && !videoView.isPlaying()) {
            startPlayback(false);
            resumeAfterStop = false;
        }
    }

    public static void start(Activity activity, VideoHelper videoHelper) {
        Intent intent = new Intent(activity, TutuAppDetailVideoActivity.class);
        intent.putExtra(EXTRA_VIDEO_BEAN, videoHelper);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.scale_in, 0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tutu_media_controller_widget_back) {
            finish();
        } else if (v.getId() == R.id.cover_stop_play) {
            startPlayback(true);
        } else if (v.getId() == R.id.tutu_app_detail_video_play_error_button) {
            // The tag is consumed on use, so a later tap on the error button, for example after a
            // playback error, goes through the network check again.
            if (v.getTag() != null) {
                v.setTag(null);
                startPlaying();
            } else {
                startPlayback(false);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        pauseOnStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeOnResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // the player is not set up when the video extra is missing
        if (videoView != null) {
            releasePlayer();
        }
    }
}
