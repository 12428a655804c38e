// Stand-in for Umeng share's UMShareAPI, written from the app's callers: reports a share once its chooser returns.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {

    static final int REQUEST_SHARE = 0x5348;

    /** The share whose chooser is open, and the screen that opened it. */
    private static Context owner;
    private static SHARE_MEDIA platform;
    private static UMShareListener listener;

    private final Context context;

    private UMShareAPI(Context context) {
        this.context = context;
    }

    public static UMShareAPI get(Context context) {
        return new UMShareAPI(context);
    }

    void await(SHARE_MEDIA platform, UMShareListener listener) {
        owner = context;
        UMShareAPI.platform = platform;
        UMShareAPI.listener = listener;
    }

    /** A share target returns no verdict, so the chooser's return counts as shared. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_SHARE && listener != null) {
            UMShareListener done = listener;
            SHARE_MEDIA shared = platform;
            clear();
            // Runs even when the user backs out of the chooser, so onCancel is never called,
            // unlike Umeng share, which reports a cancel.
            done.onResult(shared);
        }
    }

    /** Drops the open share of this screen, which is going away. */
    public void release() {
        if (owner == context) {
            clear();
        }
    }

    private static void clear() {
        owner = null;
        platform = null;
        listener = null;
    }
}
