/*
 * Receives a load result; onSuccess may be passed a null bitmap.
 */
package com.welvelor.android.tool.image2;

import android.graphics.Bitmap;

public interface ImageCallback {

	void onSuccess(Bitmap bitmap);

	void onFailure();
}
