/*
 * Glide request builder whose constructor is package-private, so only code in this package can
 * create one.
 */
package com.welvelor.android.tool.image;

import android.content.Context;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

/**
 * Request builder of AppRequestManager.
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> {

    GlideRequest(@NonNull Glide glide, @NonNull RequestManager requestManager,
                 @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        // Passes the Glide instance, the manager, the result class and the context straight to
        // RequestBuilder.
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * The request manager's default options (AppRequestManager.setOptions/applyOptions) are
     * applied when the builder is made, so a request built with nothing else keeps them as they
     * are.
     */
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> applyDefaults() {
        // Returns the same builder without changes; @CheckResult flags callers that ignore the
        // returned builder.
        return this;
    }
}
