/*
 * Controls playback for one video row of a RecyclerView list. setHolder picks the row, whose tag
 * holds the video path. play, pause3, resume and stop act on that row's texture view, media
 * controller, loading view, cover and stop-play overlay. Methods that use the stored holder do
 * nothing while it is null; in that case getDuration2 returns -1 and isPlaying3 returns false. Any
 * row leaving the window is paused and gets its cover back through resetHolder.
 */
package com.torbetra.app.ui.video;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welvelor.recylerview.adapter.base.BaseViewHolder;
import com.feng.droid.tutv.R;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.torbetra.app.view.video.MediaController;

public class VideoBindController extends VideoListAdapter {

    /**
     * The one row currently under control. Only setHolder changes it, and nothing in this class
     * clears it.
     */
    private BaseViewHolder holder;

    public VideoBindController(Context context) {
        super(context);
    }

    public void setHolder(BaseViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        // This acts on the detached row, which may differ from the stored holder, so a row
        // scrolled away is paused even if another row is the one under control.
        resetHolder( (BaseViewHolder)holder );
    }

    public void resetHolder(BaseViewHolder holder) {
        // Only rows tagged with a String have a video to pause; rows with any other tag, or none,
        // are left unchanged.
        if (holder.getTag() instanceof String) {
            ((PLVideoTextureView)holder.getView(R.id.tutu_app_find_item_video_texture_view)).pause();
            holder.setVisible(R.id.tutu_app_find_item_video_loading_view, false);
            holder.setVisible(R.id.tutu_app_find_item_video_cover, true);
            holder.setVisible(R.id.cover_stop_play, true);
        }
    }

    public long getDuration2() {
        // -1 marks that no row is chosen, and it cannot be confused with a real duration.
        return holder != null ? ((PLVideoTextureView)holder.getView(R.id.tutu_app_find_item_video_texture_view)).getDuration() : -1;
    }

    public boolean isPlaying3() {
        return holder != null && ((PLVideoTextureView)holder.getView(R.id.tutu_app_find_item_video_texture_view)).isPlaying();
    }

    public void pause3() {
        if (holder != null) {
            ((PLVideoTextureView)holder.getView(R.id.tutu_app_find_item_video_texture_view)).pause();
            ((MediaController)holder.getView(R.id.tutu_media_controller)).hide();
            holder.getView(R.id.tutu_app_find_item_video_loading_view).setVisibility(View.GONE);
        }
    }

    public void resume() {
        if (holder != null) {
            // If the position is above 500, the player resumes where it paused. Otherwise play
            // sets the path again and starts over. Example: a video paused at 300 restarts through
            // play(), while one paused at 8000 continues.
            if (getCurrentPosition2() > 500) {
                ((PLVideoTextureView)holder.getView(R.id.tutu_app_find_item_video_texture_view)).start();
                holder.setVisible(R.id.cover_stop_play, false);
            } else {
                play();
            }
        }
    }

    private long getCurrentPosition2() {
        // Returns 0 when there is no holder, which would send resume to play().
        return holder != null ? ((PLVideoTextureView)holder.getView(R.id.tutu_app_find_item_video_texture_view)).getCurrentPosition() : 0;
    }

    public void play(){
        // The tag is cast to String, so a non-String tag throws ClassCastException.
        if (holder != null && holder.getTag() != null) {
            String videoPath = (String) holder.getTag();
            ((PLVideoTextureView)holder.getView(R.id.tutu_app_find_item_video_texture_view)).setVideoPath( videoPath );
            ((PLVideoTextureView)holder.getView(R.id.tutu_app_find_item_video_texture_view)).start();
            ((MediaController)holder.getView(R.id.tutu_media_controller)).show();
            // The loading view stays visible until pause3 or stop hides it.
            holder.setVisible(R.id.tutu_app_find_item_video_loading_view, true);
            holder.setVisible(R.id.cover_stop_play, false);
        }
    }

    /**
     * Puts rotation and mirroring back to their defaults and sets the aspect ratio mode, so the
     * next video does not inherit this one's display settings.
     */
    private void resetDisplay() {
        if (holder != null) {
            ((PLVideoTextureView)holder.getView(R.id.tutu_app_find_item_video_texture_view)).setRotation(0);
            ((PLVideoTextureView)holder.getView(R.id.tutu_app_find_item_video_texture_view)).setMirror(false);
            ((PLVideoTextureView)holder.getView(R.id.tutu_app_find_item_video_texture_view)).setDisplayAspectRatio(2);
        }
    }

    public void stop() {
        if (holder != null) {
            // The display is reset before stopPlayback, while the view still belongs to this row.
            resetDisplay();
            ((PLVideoTextureView)holder.getView(R.id.tutu_app_find_item_video_texture_view)).stopPlayback();
            ((MediaController)holder.getView(R.id.tutu_media_controller)).hide();
            holder.setVisible(R.id.tutu_app_find_item_video_loading_view, false);
            holder.setVisible(R.id.tutu_app_find_item_video_cover, true);
            holder.setVisible(R.id.cover_stop_play, true);
        }
    }

}
