/*
 * A media-controller view for the Pili player that, once its layout is inflated, wires a play
 * button and a seek bar and runs a self-rescheduling Handler loop that refreshes the seek bar, the
 * buffer bar and both time labels about once a second. A player is attached through
 * setMediaPlayer. show starts or restarts the loop, and hide, also called on detach, stops it.
 * Dragging the seek bar sets the shared seeking flag, which stops the loop and previews the target
 * time from the cached duration; release then seeks and restarts the loop. show and hide change no
 * visibility, and isShowing reports false.
 */
package com.torbetra.app.view.video;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.feng.droid.tutv.R;
import com.pili.pldroid.player.IMediaController;
import com.torbetra.app.view.PlayerSeekBar;

import java.util.Locale;

public class AnchorMediaController extends FrameLayout implements IMediaController {
    private ImageButton playButton;//播放控制 开始与停止播放的按钮
    private PlayerSeekBar seekBar;//播放视频的进度条
    private TextView endTimeView;//视频终点时间
    private TextView currentTimeView;//当前播放时间
    private IMediaController.MediaPlayerControl mediaPlayer;
    private boolean seeking;
    /**
     * Last duration in ms read by updateProgress; the seek preview and the seek target scale
     * against it, so before the first update both come out as 0.
     */
    private long duration;
    private VideoLikeView likeView;

    public AnchorMediaController(Context context) {
        this(context, null);
    }

    public AnchorMediaController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnchorMediaController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child views exist only after inflation, so the lookups and the first show() run here
        // rather than in the constructors.
        initViews();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the progress loop so the Handler does not keep posting ticks after the view has
        // left the window.
        hide();
    }

    private void initViews() {
        playButton = (ImageButton) findViewById(R.id.tutu_media_controller_stop_play);//播放控制 开始与停止播放的按钮
        likeView = (VideoLikeView) findViewById(R.id.tutu_media_controller_like_view);
        seekBar = (PlayerSeekBar) findViewById(R.id.tutu_media_controller_progress_bar);//播放视频的进度条
        seekBar.setPlayerSeekBarChangeListener(seekListener);
        // Seek positions are per mille of the duration, 0 to 1000, for both the primary and the
        // buffer progress.
        seekBar.setProgressMax(1000);
        endTimeView = (TextView) findViewById(R.id.tutu_media_controller_controller_end_time);//视频终点时间
        currentTimeView = (TextView) findViewById(R.id.tutu_media_controller_current_time);//当前播放时间
        currentTimeView.setText("00:00");
        currentTimeView.setText("00:00");
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                togglePlayPause();
            }
        });

        show();
    }

    private void togglePlayPause() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            } else {
                mediaPlayer.start();
            }
        }
        // Runs even with no player attached, which leaves the play icon in place.
        updatePlayButton();
    }

    private void updatePlayButton() {
        playButton.setImageResource(mediaPlayer != null && mediaPlayer.isPlaying() ? R.mipmap.tutu_pause_video_ic : R.mipmap.tutu_play_video_ic);
    }

    @Override
    public void setMediaPlayer(MediaPlayerControl player) {
        mediaPlayer = player;
    }

    @Override
    public void setAnchorView(View view) {
    }

    @Override
    public void show() {
        show(0);
    }

    @Override
    public void hide() {
        progressHandler.removeMessages(0);
    }

    @Override
    public boolean isShowing() {
        return false;
    }

    // the timeout is ignored; this only restarts the progress updates
    @Override
    public void show(int timeout) {
        progressHandler.removeMessages(0);
        progressHandler.sendEmptyMessage(0);
    }

    private long updateProgress() {
        if (mediaPlayer == null || seeking) {
            return 0;
        }

        long position = mediaPlayer.getCurrentPosition();
        long duration = mediaPlayer.getDuration();
        if (seekBar != null) {
            if (duration > 0) {
                // Converts to per mille, e.g. 30000 ms of 120000 ms gives 250; skipped when the
                // duration is 0 or unknown, which would otherwise divide by zero.
                long pos = 1000L * position / duration;
                seekBar.setCurrentProgress(pos);
            }
            int percent = mediaPlayer.getBufferPercentage();
            // Buffer percent 0 to 100 is scaled to the 0 to 1000 range, e.g. 45 becomes 450.
            seekBar.setCurrentSecondProgress(percent * 10);
        }

        // Cached for the seek listener, which turns drag progress back into milliseconds with it.
        this.duration = duration;

        if (endTimeView != null) {
            endTimeView.setText(formatTime(this.duration));
        }

        if (currentTimeView != null) {
            currentTimeView.setText(formatTime(position));
        }
        return position;
    }

    private static String formatTime(long timeMs) {
        // Truncates to whole seconds, e.g. 3725000 ms gives 3725 s, shown as 01:02:05; 95000 ms
        // has no hour field and shows 01:35.
        long totalSeconds = timeMs / 1000;

        int seconds = (int) totalSeconds % 60;
        int minutes = (int) totalSeconds / 60 % 60;
        int hours = (int) totalSeconds / 3600;

        return hours > 0 ? String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds).toString()
                : String.format(Locale.US, "%02d:%02d", minutes, seconds).toString();
    }

    /**
     * A no-argument Handler binds to the Looper of the constructing thread, the UI thread for an
     * inflated view, so handleMessage may touch views.
     */
    private  Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            long pos = 0;
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                pos = updateProgress();
                if (updateProgress() == -1) {
                    return;
                }
            }
            // While a drag is active no tick is rescheduled, so the loop stays stopped until
            // onStopTracking calls show().
            if (!seeking) {
                msg = obtainMessage(0);
                // Waits until the next whole second of playback, e.g. position 2350 ms schedules
                // the next tick in 650 ms; while paused pos stays 0, so the loop polls every 1000
                // ms.
                sendMessageDelayed(msg, 1000 - (pos % 1000));
                updatePlayButton();
            }
        }
    };

    private PlayerSeekBar.OnSeekBarChangeListener seekListener = new PlayerSeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTracking(PlayerSeekBar seekBar) {
            seeking = true;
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
                if (!mediaPlayer.isPlaying()) {
                    // A paused player is started before the seek, so releasing a drag resumes
                    // playback.
                    mediaPlayer.start();
                }
                mediaPlayer.seekTo(duration * AnchorMediaController.this.seekBar.getCurrentProgress() / 1000);
            }
            show();
        }
    };
}
