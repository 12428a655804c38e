// Stand-in for Umeng share's ShareAction, written from the app's callers: hands the text or link to an ACTION_SEND chooser.
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

    private final Activity activity;
    private SHARE_MEDIA platform;
    private String text;
    private UMWeb web;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    /** A text share sends no picture. */
    public ShareAction withMedia(UMImage image) {
        // The image is dropped, unlike Umeng share, which sends it with the share.
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    /** onStart now; onResult once the chooser returns (UMShareAPI.onActivityResult), onError if nothing can send. */
    public void share() {
        // Opens the system chooser whatever platform was set, unlike Umeng share, which goes to
        // that platform.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        String body = text;
        if (web != null) {
            send.putExtra(Intent.EXTRA_SUBJECT, web.getTitle());
            body = web.getDescription() == null ? web.getUrl() : web.getDescription() + " " + web.getUrl();
        }
        send.putExtra(Intent.EXTRA_TEXT, body);
        if (listener != null) {
            listener.onStart(platform);
        }
        try {
            activity.startActivityForResult(Intent.createChooser(send, null), UMShareAPI.REQUEST_SHARE);
            UMShareAPI.get(activity).await(platform, listener);
        } catch (ActivityNotFoundException e) {
            if (listener != null) {
                listener.onError(platform, e);
            }
        }
    }
}
