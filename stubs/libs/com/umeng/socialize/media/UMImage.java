// Stand-in for Umeng share's image, written from the app's callers: a text share sends no picture, so it keeps nothing.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    public UMImage(Context context, String url) {
    }
}
