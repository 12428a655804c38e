/*
 * Controls inline video playback in a list by tracking two rows. currentHolder is the row most
 * recently attached or set, and playingHolder is the row last started by play or resume. Attaching
 * a row makes it current and shows its cover; detaching a row stops its player. pause2 and
 * isPlaying2 first point currentHolder back at playingHolder, so they act on the video that is
 * actually running. play, stop, stopHolder, setCurrentHolder and attaching reset the cached
 * orientation to -1, so the next setOrientation call is applied again.
 */
package com.torbetra.app.ui.video;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.welvelor.recylerview.adapter.base.BaseViewHolder;
import com.feng.droid.tutv.R;
import com.pili.pldroid.player.IMediaController;
import com.pili.pldroid.player.widget.PLVideoTextureView;

public class VideoPlayController extends VideoListAdapter {

    private BaseViewHolder currentHolder;
    private BaseViewHolder playingHolder;
    /**
     * -1 means no orientation has been applied yet, so setOrientation with any other value goes
     * ahead.
     */
    private int orientation = -1;

    public VideoPlayController(Context context) {
        super(context);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // Every holder given to this adapter must be a BaseViewHolder, or this cast throws.
        onViewAttached( (BaseViewHolder)holder );
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        // Stops the detached row itself, not currentHolder. If this row is playingHolder, the
        // field still refers to it.
        stopHolder((BaseViewHolder) holder );
    }

    @Override
    public void onViewAttached(BaseViewHolder holder) {
        super.onViewAttached(holder);
        orientation = -1;
        // The newest attached row becomes current even while another row plays; playingHolder is
        // left as it is.
        currentHolder = holder;
        holder.setVisible(R.id.cover_stop_play, true);
        holder.setVisible(R.id.tutu_app_find_item_video_loading_view, false);
        holder.setVisible(R.id.tutu_app_find_item_video_cover, true);
    }

    public void stopHolder(BaseViewHolder holder) {
        orientation = -1;
        if (holder != null) {
            PLVideoTextureView plVideoTextureView = (PLVideoTextureView) holder.getView(R.id.tutu_app_find_item_video_texture_view);
            plVideoTextureView.stopPlayback();
            holder.setVisible(R.id.tutu_app_find_item_video_loading_view, false);
        }
    }

    public void setCurrentHolder(BaseViewHolder holder) {
        currentHolder = holder;
        orientation = -1;
    }

    public void play() {
        orientation = -1;
        if (currentHolder != null && currentHolder.getTag() != null) {
            // The row is recorded before starting so that pause2, isPlaying2 and
            // releasePlayingHolder can find it after other rows attach.
            playingHolder = currentHolder;
            currentHolder.setVisible(R.id.tutu_app_find_item_video_loading_view, true);
            PLVideoTextureView plVideoTextureView = (PLVideoTextureView) currentHolder.getView(R.id.tutu_app_find_item_video_texture_view);
            // A player that is already playing keeps its path and position, so a repeated play()
            // does not restart it, though the loading view is still shown.
            if (!plVideoTextureView.isPlaying()) {
                plVideoTextureView.setVideoPath((String) currentHolder.getTag());
                plVideoTextureView.start();
                currentHolder.setVisible(R.id.cover_stop_play, false);
            }
        }
    }

    private long getCurrentPosition() {
        if (currentHolder != null) {
            PLVideoTextureView plVideoTextureView = (PLVideoTextureView) currentHolder.getView(R.id.tutu_app_find_item_video_texture_view);
            if (plVideoTextureView != null) {
                return plVideoTextureView.getCurrentPosition();
            }
        }
        return 0;
    }

    public void resume() {
        if (currentHolder != null) {
            playingHolder = currentHolder;
            // Same threshold as in VideoBindController: above 500 the player continues from its
            // position, otherwise play() loads the path again.
            if (getCurrentPosition() > 500) {
                ((PLVideoTextureView) currentHolder.getView(R.id.tutu_app_find_item_video_texture_view)).start();
                ((IMediaController)currentHolder.getView(R.id.tutu_media_controller)).show();
                currentHolder.setVisible(R.id.cover_stop_play, false);
            } else {
                play();
            }
        }
    }

    public void stop() {
        orientation = -1;
        if (currentHolder != null) {
            ((PLVideoTextureView) currentHolder.getView(R.id.tutu_app_find_item_video_texture_view)).stopPlayback();
            currentHolder.setVisible(R.id.tutu_app_find_item_video_cover, true);
            currentHolder.setVisible(R.id.cover_stop_play, true);
            currentHolder.setVisible(R.id.tutu_app_find_item_video_loading_view, false);
        }
        // This also stops playingHolder when it differs from currentHolder. When both are the same
        // row, stopPlayback runs on it twice.
        releasePlayingHolder();
    }

    public void pause2() {
        if (playingHolder != null) {
            // currentHolder is redirected to the running row, and it stays redirected after this
            // call.
            currentHolder = playingHolder;
        }
        if (currentHolder != null) {
            ((PLVideoTextureView) currentHolder.getView(R.id.tutu_app_find_item_video_texture_view)).pause();
        }
    }

    public boolean isPlaying2() {
        if (playingHolder != null) {
            currentHolder = playingHolder;
        }
        return currentHolder != null && ((PLVideoTextureView) currentHolder.getView(R.id.tutu_app_find_item_video_texture_view)).isPlaying();
    }

    /**
     * Synchronized so that concurrent calls cannot interleave the check and the update of the
     * cached value. The view is rotated only if its display orientation is already non-zero: 1
     * selects 90 and any other value selects 270. The cache is updated only when a current row
     * exists, so a call made with no row applies on the next call. Example: with the cache at -1
     * and the view at 270, setOrientation(1) sets 90 and caches 1, and a second setOrientation(1)
     * does nothing.
     */
    public synchronized void setOrientation(int orientation) {
        if (this.orientation != orientation) {
            if (currentHolder != null) {
                PLVideoTextureView plVideoTextureView = (PLVideoTextureView) currentHolder.getView(R.id.tutu_app_find_item_video_texture_view);
                int displayOrientation = plVideoTextureView.getDisplayOrientation();
                if (displayOrientation != 0) {
                    if (orientation == 1) {
                        if (displayOrientation != 90) {
                            plVideoTextureView.setDisplayOrientation(90);
                        }
                    } else {
                        if (displayOrientation != 270) {
                            plVideoTextureView.setDisplayOrientation(270);
                        }
                    }
                }
                this.orientation = orientation;
            }
        }
    }

    public void releasePlayingHolder() {
        if (playingHolder != null) {
            ((PLVideoTextureView)playingHolder.getView(R.id.tutu_app_find_item_video_texture_view)).stopPlayback();
            playingHolder.setVisible(R.id.tutu_app_find_item_video_cover, true);
            playingHolder.setVisible(R.id.cover_stop_play, true);
            playingHolder.setVisible(R.id.tutu_app_find_item_video_loading_view, false);
            // Cleared so that pause2 and isPlaying2 fall back to currentHolder and a later stop
            // does not stop this row again.
            playingHolder = null;
        }
    }

}
