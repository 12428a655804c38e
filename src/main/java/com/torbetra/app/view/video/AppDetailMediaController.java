/*
 * An overlay media controller for the Pili player with play/pause, mute and a seek bar that
 * collapses on its own after a timeout. show(timeout) marks it showing, reveals the child views,
 * posts a MSG_PROGRESS tick to a Handler and replaces the pending MSG_HIDE. hide clears showing,
 * stops the ticks and collapses the children while the root stays visible. The progress loop keeps
 * itself going only while a player is playing, no drag is active and the controller is showing.
 * The shared seeking and duration fields link the seek-bar listener to that loop, and setMute
 * sends the volume to the player, which must be a PLVideoTextureView.
 */
package com.torbetra.app.view.video;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.feng.droid.tutv.R;
import com.pili.pldroid.player.IMediaController;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.torbetra.app.view.PlayerSeekBar;

import java.util.Locale;

/**
 * Implement IMediaController which is used for setting MediaPlayerControl and the anchor view.
 * Taken care of the play/pause, progress bar update and hide/show of controller
 */

public class AppDetailMediaController extends FrameLayout implements IMediaController {

    private static final int MSG_HIDE = 1;
    private static final int MSG_PROGRESS = 2;
    /**
     * Auto-hide delay in ms, used by show() and after each button tap, key press or seek release.
     */
    private static int DEFAULT_TIMEOUT = 3000;

    private IMediaController.MediaPlayerControl mediaPlayer;
    private boolean seeking;
    private long duration;
    /**
     * Starts true, and setMediaPlayer reapplies it, so every newly attached player starts silent
     * until the user toggles mute.
     */
    private boolean muted = true;
    /**
     * While true the play button stays gone and the play/pause keys do not toggle playback.
     */
    private boolean loading;

    private ImageButton playButton;//播放控制 开始与停止播放的按钮
    private ImageView muteButton;
    private PlayerSeekBar seekBar;//播放视频的进度条
    private TextView endTimeView;//视频终点时间
    private TextView currentTimeView;//当前播放时间

    /**
     * Set by show(int) and cleared by hide(); the progress loop reschedules itself only while this
     * is true.
     */
    private boolean showing;
    private View backgroundView;
    private View seekBarLayout;
    private VideoTimeListener seekStartListener;

    public AppDetailMediaController(Context context) {
        this(context, null);
    }

    public AppDetailMediaController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppDetailMediaController(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child views can be looked up only after inflation; methods that dereference them need
        // this to have run.
        initViews();
    }

    private void initViews() {
        backgroundView = findViewById(R.id.tutu_media_controller_shape_background_view);
        seekBarLayout = findViewById(R.id.tutu_media_controller_seek_bar_layout);
        muteButton = (ImageView) findViewById(R.id.tutu_media_controller_mute);
        playButton = (ImageButton) findViewById(R.id.tutu_media_controller_stop_play);//播放控制 开始与停止播放的按钮
        seekBar = (PlayerSeekBar) findViewById(R.id.tutu_media_controller_progress_bar);//播放视频的进度条
        seekBar.setPlayerSeekBarChangeListener(seekListener);
        seekBar.setProgressMax(1000);
        endTimeView = (TextView) findViewById(R.id.tutu_media_controller_controller_end_time);//视频终点时间
        currentTimeView = (TextView) findViewById(R.id.tutu_media_controller_current_time);//当前播放时间

        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                togglePlayPause();
                // Each tap restarts the 3 s auto-hide countdown.
                show(DEFAULT_TIMEOUT);
            }
        });

        muteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // setMute both updates the icon and pushes the new volume to the player.
                setMute(!muted);
                updateMuteIcon();
                show(DEFAULT_TIMEOUT);
            }
        });
    }

    public void setOnPlayerSeekStartListener(VideoTimeListener listener) {
        seekStartListener = listener;
    }

    /**
     * The flag is stored first, so a mute chosen before any player is attached is applied later by
     * setMediaPlayer.
     */
    public void setMute(boolean isMute) {
        muted = isMute;
        updateMuteIcon();
        // The cast requires the attached player to be a PLVideoTextureView; both channels get 0.0
        // when muted and 1.0 otherwise.
        if (mediaPlayer != null) {
            ((PLVideoTextureView) mediaPlayer)
                    .setVolume(muted ? 0.0f : 1.0f, !muted ? 1.0f : 0.0f);
        }
    }

    private void updateMuteIcon() {
        if (muteButton != null) {
            muteButton.setImageResource(
                    muted ? R.mipmap.tutu_media_controller_mute : R.mipmap.tutu_media_controller_unmute);
        }
    }

    /**
     * Bound to the constructing thread's Looper, the UI thread for an inflated view, so message
     * handling may update views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            long pos = 0;
            switch (msg.what) {
                case MSG_PROGRESS:
                    // With no player, or a paused one, the loop ends here and starts again only
                    // when show() next posts MSG_PROGRESS.
                    if (mediaPlayer == null || !mediaPlayer.isPlaying()) {
                        return;
                    }
                    pos = updateProgress();
                    if (updateProgress() == -1) {
                        break;
                    }
                    // A drag or a collapsed controller ends the loop; otherwise the delay lines up
                    // with the next whole second, e.g. 4700 ms waits 300 ms.
                    if (!seeking && showing) {
                        msg = obtainMessage(MSG_PROGRESS);
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                        updatePlayIcon();
                    }
                    break;
                case MSG_HIDE:
                    // Fired once the timeout given to show(int) runs out.
                    hide();
                    break;
                default:
                    break;
            }
        }
    };

    private long updateProgress() {
        if (mediaPlayer == null || seeking) {
            return 0;
        }

        long position = mediaPlayer.getCurrentPosition();
        long duration = mediaPlayer.getDuration();
        if (seekBar != null) {
            if (duration > 0) {
                // Converts to per mille, e.g. 45000 ms of 180000 ms gives 250; skipped when the
                // duration is 0 or unknown to avoid dividing by zero.
                long pos = 1000L * position / duration;
                seekBar.setCurrentProgress(pos);
            }
            int percent = mediaPlayer.getBufferPercentage();
            // Buffer percent 0 to 100 maps onto 0 to 1000, e.g. 80 becomes 800.
            seekBar.setCurrentSecondProgress(percent * 10);
        }

        // Cached so the seek listener can turn drag progress back into milliseconds.
        this.duration = duration;

        if (endTimeView != null) {
            endTimeView.setText(formatTime(this.duration));
        }

        if (currentTimeView != null) {
            currentTimeView.setText(formatTime(position));
        }
        return position;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    private static String formatTime(long timeMs) {
        // Truncates to whole seconds, e.g. 3725000 ms shows 01:02:05 and 95000 ms shows 01:35.
        long totalSeconds = timeMs / 1000;

        int seconds = (int) totalSeconds % 60;
        int minutes = (int) totalSeconds / 60 % 60;
        int hours = (int) totalSeconds / 3600;

        return hours > 0 ? String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds).toString()
                : String.format(Locale.US, "%02d:%02d", minutes, seconds).toString();
    }

    private PlayerSeekBar.OnSeekBarChangeListener seekListener = new PlayerSeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTracking(PlayerSeekBar seekBar) {
            seeking = true;
            // The one-hour timeout pushes MSG_HIDE far out so the controls stay up during a drag;
            // the tick posted by show sees seeking set and does not reschedule.
            show(3600000);
        }

        @Override
        public void onProgressChanged(PlayerSeekBar seekBar, long progress) {
            // Previews the target time without seeking, e.g. a duration of 90000 ms at progress
            // 500 shows 00:45.
            String text = formatTime(duration * progress / 1000);
            if (currentTimeView != null) {
                currentTimeView.setText(text);
            }
        }

        @Override
        public void onStopTracking(PlayerSeekBar seekBar) {
            seeking = false;
            if (mediaPlayer != null) {
                // A paused player is started before the seek, so releasing a drag resumes
                // playback.
                if (!mediaPlayer.isPlaying()) {
                    mediaPlayer.start();
                }
                mediaPlayer.seekTo(duration * AppDetailMediaController.this.seekBar.getCurrentProgress() / 1000);
                if (seekStartListener != null) {
                    seekStartListener.onTimeUpdate(0);
                }
            }
            // Restarts the progress loop and brings back the normal 3 s auto-hide.
            show(DEFAULT_TIMEOUT);
        }
    };

    private void togglePlayPause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        } else if (mediaPlayer != null) {
            mediaPlayer.start();
        }
        updatePlayIcon();
    }

    private void updatePlayIcon() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            playButton.setImageResource(R.mipmap.tutu_pause_video_ic);
        } else {
            playButton.setImageResource(R.mipmap.tutu_play_video_ic);
        }
    }

    public void setLoadingStatus(boolean isLoading) {
        this.loading = isLoading;
        if (playButton != null) {
            // Hidden while loading or while collapsed, so clearing loading does not reveal the
            // button under a hidden controller.
            playButton.setVisibility(loading || !isShowing() ? GONE : VISIBLE);
        }
    }

    @Override
    public void setMediaPlayer(MediaPlayerControl player) {
        mediaPlayer = player;
        // Applies the stored mute state to the new player.
        setMute(muted);
    }

    @Override
    public void setAnchorView(View view) {
    }

    @Override
    public void show() {
        show(DEFAULT_TIMEOUT); // show a certain duration
    }

    @Override
    public void hide() {
        showing = false;
        // Only progress ticks are removed; a pending MSG_HIDE stays queued and would just collapse
        // the views again.
        handler.removeMessages(MSG_PROGRESS);
        hideViews();
    }

    private void hideViews() {
        // The root is kept VISIBLE even after hide, so isShowing, not getVisibility, tells whether
        // the controls are up.
        setVisibility(VISIBLE);
        backgroundView.setVisibility(GONE);
        muteButton.setVisibility(GONE);
        playButton.setVisibility(GONE);
        seekBarLayout.setVisibility(GONE);
    }

    private void showViews() {
        setVisibility(VISIBLE);
        backgroundView.setVisibility(VISIBLE);
        muteButton.setVisibility(VISIBLE);
        // While loading the play button stays gone even when the rest of the controls appear.
        if (!loading) {
            playButton.setVisibility(VISIBLE);
        }
        seekBarLayout.setVisibility(VISIBLE);
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    @Override
    public void show(int timeout) {// show a certain duration
        showing = true;
        showViews();
        // Posts a tick immediately without removing one that may already be pending.
        handler.sendEmptyMessage(MSG_PROGRESS);
        // A timeout of 0 leaves any existing MSG_HIDE as it was and adds none.
        if (timeout != 0) {
            handler.removeMessages(MSG_HIDE);
            handler.sendMessageDelayed(handler.obtainMessage(MSG_HIDE), timeout);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // Repeat count 0 ignores auto-repeat; both the down and up events of such a key arrive
        // here, but only ACTION_DOWN toggles, so one press toggles once.
        if (event.getRepeatCount() == 0 && (keyCode == KeyEvent.KEYCODE_HEADSETHOOK
                || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
                || keyCode == KeyEvent.KEYCODE_SPACE)) {
            if (!loading && event.getAction() == KeyEvent.ACTION_DOWN) {
                togglePlayPause();
            }
            show(DEFAULT_TIMEOUT);
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP) {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                updatePlayIcon();
            }
        } else if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
            // Back and menu collapse the controls and are consumed by returning true.
            hide();
        } else {
            // Any other key reveals the controls and continues through normal view dispatch.
            show(DEFAULT_TIMEOUT);
            return super.dispatchKeyEvent(event);
        }
        return true;
    }
}
