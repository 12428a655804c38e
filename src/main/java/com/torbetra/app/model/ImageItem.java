/*
 * A list row that shows an image decoded from a local path, with a progress indicator and a delete
 * button. It also stores progress and a URL, but binding reads only status and the path.
 */
package com.torbetra.app.model;

import com.welvelor.android.appsupport.BitmapTransforms;
import com.welvelor.recylerview.adapter.ListItem;
import com.welvelor.recylerview.adapter.base.BaseViewHolder;
import com.feng.droid.tutv.R;

public class ImageItem implements ListItem {

    private String imagePath;
    private int progress;
    private String url;
    private int status;

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    @Override
    public int getLayoutId() {
        return R.layout.tutu_forum_post_thread_image_item_layout;
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder) {
        // The progress view shows only while status is 0; any other status hides it.
        holder.setVisible(R.id.tutu_forum_post_thread_item_image_progress, getStatus() == 0);

        // Tagging the delete view with this item lets the click handler tell which row was
        // clicked. The view is registered for the holder's click handling right after the tag is
        // set.
        holder.getView(R.id.tutu_forum_post_thread_item_image_delete).setTag(this);
        holder.addOnClickListener(R.id.tutu_forum_post_thread_item_image_delete);

        // getDimension returns pixels as a float, and the cast drops the fraction, so 96.5 becomes
        // 96. The same value is used for both width and height.
        int size = (int) holder.getContext().getResources().getDimension(R.dimen.tutu_forum_hot_app_icon_size);

        // The file at imagePath is decoded on every bind, at size by size.
        holder.setImageBitmap(R.id.tutu_forum_post_thread_item_image, BitmapTransforms.decode(imagePath, size, size));
    }
}
