/*
 * Reports the outcome of one image load, keyed by the requested url.
 */
package com.bralavo.imageloader.core;

import android.graphics.Bitmap;

public interface ImageLoadListener {
    void onLoaded(Bitmap bitmap, String url);

    void onFailed(String url, String errorMsg);
}
