// Stand-in for Umeng share's image, written from the app's callers: a picture's address (a text share sends no picture).
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    public UMImage(Context context, String url) {
    }
}
