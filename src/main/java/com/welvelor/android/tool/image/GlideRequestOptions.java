package com.welvelor.android.tool.image;

import com.bumptech.glide.request.RequestOptions;

/**
 * The type of the default options AppRequestManager keeps.
 */
public class GlideRequestOptions extends RequestOptions {
}
