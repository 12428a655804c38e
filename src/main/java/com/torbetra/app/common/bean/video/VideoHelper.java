/*
 * Makes a video bean displayable in the recycler list. listItemMode picks between a list-item
 * layout and an app-info layout. bindViewHolder fills the title, description, like view, download
 * button and icon, then hands off to a mode-specific method that wires a PLDroid texture player to
 * the cover, loading view, media controller and event listeners. Click targets are tagged with
 * this bean, the holder or the app id so that outside click handlers can act on them. Completion
 * in either mode calls resetPlayback, which restores the player's geometry, stops the stream and
 * brings the cover back.
 */
package com.torbetra.app.common.bean.video;

import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;

import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.android.appsupport.ToastUtils;
import com.welvelor.android.tool.image.ImageLoader;
import com.welvelor.recylerview.adapter.ListItem;
import com.welvelor.recylerview.adapter.base.BaseViewHolder;
import com.feng.droid.tutv.R;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.IMediaController;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnVideoSizeChangedListener;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.torbetra.app.view.downloadview.DownloadButton;
import com.torbetra.app.view.video.AnchorMediaController;
import com.torbetra.app.view.video.MediaController;
import com.torbetra.app.view.video.VideoLikeView;

public class VideoHelper extends VideoBean implements Parcelable, ListItem{
    public static final String VIDEO_LIST_TYPE = "video_list";

    public VideoHelper(){}

    @Override
    public int getLayoutId() {
        // bindViewHolder branches on the same flag, so each branch only looks up view ids from the
        // layout chosen here.
        return isListItemMode()? R.layout.tutu_video_list_item_layout: R.layout.tutu_app_info_video_layout;
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder) {
        holder.setTag(getUrl());

        DownloadButton downloadButton = (DownloadButton) holder.getView(R.id.tutu_app_find_item_video_get_app);
        // The download button carries this bean as its tag. reset is called because the holder may
        // still show a previous item's download state.
        downloadButton.setTag(this);
        downloadButton.reset();

        ((VideoLikeView)holder.getView(R.id.tutu_media_controller_like_view)).setLikeStatus(getGoodButtonFlag() == 1);
        ((VideoLikeView)holder.getView(R.id.tutu_media_controller_like_view)).setLikeCount(String.valueOf(Math.max(0, getGoodButtons())));

        holder.setText(R.id.tutu_app_find_item_video_title, getTitle());
        holder.setText(R.id.tutu_app_find_item_video_desc, getDescription());

        // The stop-play overlay is tagged with the holder and the like view with this bean. Click
        // handlers registered through addOnClickListener can then reach the player views or update
        // the like state.
        holder.setTag(R.id.cover_stop_play, holder);
        holder.addOnClickListener(R.id.cover_stop_play);
        holder.setTag(R.id.tutu_media_controller_like_view, this);
        holder.addOnClickListener(R.id.tutu_media_controller_like_view);

        if (isListItemMode()) {
            bindListPlayer(holder);
        } else {
            bindAppInfoPlayer(holder);
        }

        holder.getConvertView().getResources().getDimensionPixelSize(R.dimen.tutu_video_list_icon_size);
        // An empty icon URL sets the default icon directly, so a recycled view never keeps another
        // app's icon. A present URL loads with corner radius 15 and the same default as
        // placeholder.
        if (!StringUtils.isEmpty(getAppIconUrl())) {
            ImageView iconView = (ImageView) holder.getView(R.id.tutu_app_find_item_video_icon);
            ImageLoader.getInstance().loadRadiusString(iconView, 15, getAppIconUrl(), R.mipmap.list_default_icon);
        } else {
            ((ImageView) holder.getView(R.id.tutu_app_find_item_video_icon)).setImageResource(R.mipmap.list_default_icon);
        }
    }

    private void bindListPlayer(final BaseViewHolder holder) {
        final PLVideoTextureView videoTextureView = (PLVideoTextureView) holder.getView(R.id.tutu_app_find_item_video_texture_view);

        if (!StringUtils.isEmpty(getScreenshotUrl())) {
            ImageView coverView = (ImageView) holder.getView(R.id.tutu_app_find_item_video_cover);
            // The second argument is 0.0F when getVertical() equals "1" and 90.0F for any other
            // value, including an empty string. The else branch clears the cover so a recycled
            // view does not show an older screenshot.
            ImageLoader.getInstance().loadStringWithRatio(coverView, StringUtils.isEqual(getVertical(), "1") ? 0.0F : 90.0F, getScreenshotUrl(), 0);
        } else {
            ((ImageView) holder.getView(R.id.tutu_app_find_item_video_cover)).setImageDrawable(null);
        }

        // Starts hidden. After the next step registers it as the buffering indicator, the player
        // controls its visibility.
        holder.setVisible(R.id.tutu_app_find_item_video_loading_view, false);

        AVOptions avOptions = createAVOptions();
        videoTextureView.setAVOptions(avOptions);

        // 关键代码 连接播放的控制与播放器
        videoTextureView.setBufferingIndicator(holder.getView(R.id.tutu_app_find_item_video_loading_view));
        videoTextureView.setMediaController((AnchorMediaController) holder.getView(R.id.tutu_media_controller));
        videoTextureView.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_PAVED_PARENT);
        // Reset to 0 on each bind because the size listener below may have turned a recycled view
        // to 270 for an earlier video.
        videoTextureView.setDisplayOrientation(0);
        videoTextureView.setLooping(false);

        videoTextureView.setOnInfoListener(new PLOnInfoListener() {
            @Override
            public void onInfo(int what, int extra) {
                // When info code 3 arrives, the cover and stop-play overlay are hidden, uncovering
                // the video surface.
                if (what == 3) {
                    holder.setVisible(R.id.tutu_app_find_item_video_cover, false);
                    holder.setVisible(R.id.cover_stop_play, false);
                }
            }
        });

        videoTextureView.setOnVideoSizeChangedListener(new PLOnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(int width, int height) {
                // 处理旋转
                if (width > height) {
                    videoTextureView.setDisplayOrientation(270);
                }
            }
        });

        videoTextureView.setOnErrorListener(new PLOnErrorListener() {
            @Override
            public boolean onError(int errorCode) {
                // On error the stop-play overlay returns so the user can tap to start again, the
                // controller is hidden and a retry toast is shown.
                holder.setVisible(R.id.cover_stop_play, true);
                ((IMediaController)holder.getView(R.id.tutu_media_controller)).hide();
                ToastUtils.getInstance().show(holder.getConvertView().getContext(), R.string.click_retry);
                return false;
            }
        });

        videoTextureView.setOnCompletionListener(new PLOnCompletionListener() {
            @Override
            public void onCompletion() {
                // Both bind paths end playback the same way, sending the item back to its cover
                // state.
                resetPlayback(holder);
            }
        });

        // The app-info area carries the app id so its click handler can open that app.
        holder.setTag(R.id.tutu_video_list_item_app_info_layout, getAppId());
        holder.addOnClickListener(R.id.tutu_video_list_item_app_info_layout);
    }

    private void bindAppInfoPlayer(final BaseViewHolder holder) {
        // In app-info mode the controller starts out hidden and is also told to hide. The info
        // listener below hides it again when code 3 arrives.
        holder.setVisible(R.id.tutu_media_controller, false);
        ((MediaController) holder.getView(R.id.tutu_media_controller)).hide();

        final PLVideoTextureView videoTextureView = (PLVideoTextureView) holder.getView(R.id.tutu_app_find_item_video_texture_view);

        if (!StringUtils.isEmpty(getScreenshotUrl())) {
            ImageView coverView = (ImageView) holder.getView(R.id.tutu_app_find_item_video_cover);
            ImageLoader.getInstance().loadStringPlaceholder(coverView, getScreenshotUrl(), 0);
        }

        // 配置播放器的参数
        holder.setVisible(R.id.tutu_app_find_item_video_loading_view, false);

        AVOptions avOptions = createAVOptions();
        videoTextureView.setAVOptions(avOptions);

        // 关键代码 连接播放的控制与播放器
        videoTextureView.setBufferingIndicator(holder.getView(R.id.tutu_app_find_item_video_loading_view));
        videoTextureView.setMediaController((MediaController) holder.getView(R.id.tutu_media_controller));
        videoTextureView.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_PAVED_PARENT);
        videoTextureView.setLooping(false);

        videoTextureView.setOnInfoListener(new PLOnInfoListener() {
            @Override
            public void onInfo(int what, int extra) {
                if (what == 3) {
                    holder.setVisible(R.id.tutu_app_find_item_video_cover, false);
                    holder.setVisible(R.id.cover_stop_play, false);
                    ((MediaController) holder.getView(R.id.tutu_media_controller)).hide();
                }
            }
        });

        videoTextureView.setOnErrorListener(new PLOnErrorListener() {
            @Override
            public boolean onError(int errorCode) {
                holder.setVisible(R.id.cover_stop_play, true);
                ((MediaController)holder.getView(R.id.tutu_media_controller)).hide();
                return false;
            }
        });

        videoTextureView.setOnCompletionListener(new PLOnCompletionListener() {
            @Override
            public void onCompletion() {
                resetPlayback(holder);
            }
        });

        ((MediaController) holder.getView(R.id.tutu_media_controller)).setMute(true);

        // Full-screen is tagged with this bean so the handler can take the video data with it. The
        // app-info row is tagged with the app id.
        holder.setTag(R.id.tutu_media_controller_full_screen, this);
        holder.addOnClickListener(R.id.tutu_media_controller_full_screen);

        holder.setTag(R.id.tutu_app_find_item_app_info, getAppId());
        holder.addOnClickListener(R.id.tutu_app_find_item_app_info);
    }

    /**
     * Builds a new options object on each call, so each player gets its own. Both bind paths and
     * any outside caller share these same settings.
     */
    public static AVOptions createAVOptions() {
        // 播放器配置
        AVOptions options = new AVOptions();

        // 连接超时时间，单位毫秒
        options.setInteger("timeout", 10 * 1000);

        // 是否直播
        options.setInteger("live-streaming", 0);

        // 是否通过 MediaCodec 来解码
        options.setInteger("mediacodec", 0);

        // 设置播放格式
        options.setInteger("prefer-format", 2);

        options.setInteger("log-level", 0);

        return options;
    }

    /**
     * Undoes every geometry change a played video can leave on a recycled texture view: rotation,
     * the 270 orientation from the size listener, mirroring and aspect ratio.
     */
    private void resetTextureView(final BaseViewHolder holder) {
        ((PLVideoTextureView) holder.getView(R.id.tutu_app_find_item_video_texture_view)).setRotation(0.0F);
        ((PLVideoTextureView) holder.getView(R.id.tutu_app_find_item_video_texture_view)).setDisplayOrientation(0);
        ((PLVideoTextureView) holder.getView(R.id.tutu_app_find_item_video_texture_view)).setMirror(false);
        ((PLVideoTextureView) holder.getView(R.id.tutu_app_find_item_video_texture_view)).setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_PAVED_PARENT);
    }

    /**
     * The geometry is reset first, then the stream is stopped and the controller hidden. Finally
     * the loading view is hidden and the cover and stop-play overlay are shown, which returns the
     * item to its unplayed look.
     */
    public void resetPlayback(final BaseViewHolder holder) {
        resetTextureView(holder);
        ((PLVideoTextureView) holder.getView(R.id.tutu_app_find_item_video_texture_view)).stopPlayback();
        ((IMediaController)holder.getView(R.id.tutu_media_controller)).hide();
        holder.setVisible(R.id.tutu_app_find_item_video_loading_view, false);
        holder.setVisible(R.id.tutu_app_find_item_video_cover, true);
        holder.setVisible(R.id.cover_stop_play, true);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // No fields are added here, so the Parcel holds exactly what VideoBean writes.
        super.writeToParcel(dest, flags);
    }

    protected VideoHelper(Parcel in) {
        super(in);
    }

    /**
     * Rebuilds as a VideoHelper rather than a plain VideoBean, so a restored item still works as a
     * ListItem.
     */
    public static final Parcelable.Creator<VideoHelper> CREATOR = new Parcelable.Creator<VideoHelper>() {
        public VideoHelper createFromParcel(Parcel source) {
            return new VideoHelper(source);
        }

        public VideoHelper[] newArray(int size) {
            return new VideoHelper[size];
        }
    };
}
