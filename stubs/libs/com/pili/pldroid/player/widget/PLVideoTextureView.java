// Stand-in for Qiniu's PLVideoTextureView, written from the app's callers: plays a video path with android.media.MediaPlayer on a TextureView.
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.IMediaController;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnVideoSizeChangedListener;

/**
 * The path is opened by start(), which plays as soon as the player is prepared; pause() before
 * that keeps it paused. stopPlayback() releases the player, and a later start() opens the path
 * again from the beginning. Of the AVOptions only "start-position" (ms) is used, once, by the
 * next start().
 */
public class PLVideoTextureView extends FrameLayout implements IMediaController.MediaPlayerControl {

    /** Fills the view, cutting off what overflows; any other ratio fits the whole frame in. */
    public static final int ASPECT_RATIO_PAVED_PARENT = 2;

    private final TextureView textureView;
    private Surface surface;
    private MediaPlayer player;
    private boolean prepared;
    private boolean playWhenPrepared;
    private String path;
    private AVOptions options;
    private long pendingSeek = -1;
    private int bufferPercent;
    private float leftVolume = 1.0f;
    private float rightVolume = 1.0f;
    private boolean looping;
    private View bufferingIndicator;
    private IMediaController mediaController;
    private int aspectRatio;
    private int displayOrientation;
    private boolean mirror;
    private int videoWidth;
    private int videoHeight;
    private PLOnInfoListener onInfoListener;
    private PLOnErrorListener onErrorListener;
    private PLOnCompletionListener onCompletionListener;
    private PLOnVideoSizeChangedListener onVideoSizeChangedListener;

    public PLVideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                surface = new Surface(texture);
                if (player != null) {
                    player.setSurface(surface);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
                updateTransform();
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                if (player != null) {
                    player.setSurface(null);
                }
                surface.release();
                surface = null;
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
            }
        });
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setVideoPath(String path) {
        release();
        this.path = path;
    }

    public void setAVOptions(AVOptions options) {
        this.options = options;
    }

    @Override
    public void start() {
        playWhenPrepared = true;
        if (prepared) {
            player.start();
        } else if (player == null && path != null) {
            open();
        }
    }

    @Override
    public void pause() {
        playWhenPrepared = false;
        if (prepared && player.isPlaying()) {
            player.pause();
        }
    }

    public void stopPlayback() {
        release();
        showBuffering(false);
    }

    @Override
    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    @Override
    public long getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    @Override
    public long getDuration() {
        return prepared ? player.getDuration() : -1;
    }

    @Override
    public int getBufferPercentage() {
        return bufferPercent;
    }

    @Override
    public void seekTo(long position) {
        if (prepared) {
            player.seekTo((int) position);
        } else {
            pendingSeek = position;
        }
    }

    public void setVolume(float leftVolume, float rightVolume) {
        this.leftVolume = leftVolume;
        this.rightVolume = rightVolume;
        if (player != null) {
            player.setVolume(leftVolume, rightVolume);
        }
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (player != null) {
            player.setLooping(looping);
        }
    }

    /** Shown while the video loads or buffers. */
    public void setBufferingIndicator(View view) {
        bufferingIndicator = view;
    }

    public void setMediaController(IMediaController controller) {
        mediaController = controller;
        controller.setMediaPlayer(this);
        controller.setAnchorView(this);
    }

    /**
     * Only ASPECT_RATIO_PAVED_PARENT is told apart here, while in the player library the other
     * values keep the original size or force a 16:9 or 4:3 shape.
     */
    public void setDisplayAspectRatio(int ratio) {
        aspectRatio = ratio;
        updateTransform();
    }

    public void setDisplayOrientation(int degrees) {
        displayOrientation = degrees;
        updateTransform();
    }

    public int getDisplayOrientation() {
        return displayOrientation;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
        updateTransform();
    }

    public void setOnInfoListener(PLOnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnErrorListener(PLOnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnCompletionListener(PLOnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnVideoSizeChangedListener(PLOnVideoSizeChangedListener listener) {
        onVideoSizeChangedListener = listener;
    }

    private void open() {
        long startPosition = options != null ? options.getInteger("start-position", 0) : 0;
        options = null;
        if (pendingSeek < 0 && startPosition > 0) {
            pendingSeek = startPosition;
        }
        player = new MediaPlayer();
        showBuffering(true);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                if (pendingSeek > 0) {
                    mp.seekTo((int) pendingSeek);
                }
                pendingSeek = -1;
                if (playWhenPrepared) {
                    mp.start();
                    if (mediaController != null) {
                        mediaController.show();
                    }
                } else {
                    showBuffering(false);
                }
            }
        });
        player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    showBuffering(true);
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END || what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    showBuffering(false);
                }
                if (onInfoListener != null) {
                    onInfoListener.onInfo(what, extra);
                }
                return true;
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                fail(what);
                return true;
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                showBuffering(false);
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion();
                }
            }
        });
        player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                bufferPercent = percent;
            }
        });
        player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                videoWidth = width;
                videoHeight = height;
                updateTransform();
                if (onVideoSizeChangedListener != null) {
                    onVideoSizeChangedListener.onVideoSizeChanged(width, height);
                }
            }
        });
        try {
            player.setDataSource(getContext(), Uri.parse(path));
            if (surface != null) {
                player.setSurface(surface);
            }
            player.setVolume(leftVolume, rightVolume);
            player.setLooping(looping);
            player.prepareAsync();
        } catch (Exception e) {
            fail(MediaPlayer.MEDIA_ERROR_UNKNOWN);
        }
    }

    /** The player is dropped; unless the error listener handles it, completion follows. */
    private void fail(int what) {
        release();
        showBuffering(false);
        boolean handled = onErrorListener != null && onErrorListener.onError(what);
        if (!handled && onCompletionListener != null) {
            onCompletionListener.onCompletion();
        }
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
        playWhenPrepared = false;
        pendingSeek = -1;
        bufferPercent = 0;
    }

    private void showBuffering(boolean show) {
        if (bufferingIndicator != null) {
            bufferingIndicator.setVisibility(show ? VISIBLE : GONE);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mediaController == null) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP && prepared) {
            if (mediaController.isShowing()) {
                mediaController.hide();
            } else {
                mediaController.show();
            }
        }
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updateTransform();
    }

    /** Scales the stretched frame back to the video's shape, then turns and mirrors it. */
    private void updateTransform() {
        float width = textureView.getWidth();
        float height = textureView.getHeight();
        if (width == 0 || height == 0 || videoWidth == 0 || videoHeight == 0) {
            return;
        }
        boolean turned = displayOrientation % 180 != 0;
        float shownWidth = turned ? videoHeight : videoWidth;
        float shownHeight = turned ? videoWidth : videoHeight;
        float scale = aspectRatio == ASPECT_RATIO_PAVED_PARENT
                ? Math.max(width / shownWidth, height / shownHeight)
                : Math.min(width / shownWidth, height / shownHeight);
        Matrix matrix = new Matrix();
        matrix.setScale(videoWidth * scale / width, videoHeight * scale / height, width / 2, height / 2);
        matrix.postRotate(displayOrientation, width / 2, height / 2);
        if (mirror) {
            matrix.postScale(-1, 1, width / 2, height / 2);
        }
        textureView.setTransform(matrix);
    }
}
