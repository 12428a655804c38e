/*
 * Specializes Glide's RequestManager so that the request builders it returns are GlideRequest
 * instances and the default options it stores are GlideRequestOptions. The as() override routes
 * Glide's own builder methods through asType, and the typed overrides below cast the base results
 * to GlideRequest on that basis. Each overloaded load method and each as, download or file method
 * also has a distinctly named alias that simply delegates to it. Default options pass through
 * applyOptions or setOptions into the base class, and setRequestOptions wraps any plain
 * RequestOptions before it is stored.
 */
package com.welvelor.android.tool.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

public class AppRequestManager extends com.bumptech.glide.RequestManager {

    /**
     * Takes the same four collaborators as the base RequestManager and adds no fields of its own,
     * so all behaviour comes from the overrides below.
     */
    public AppRequestManager(@NonNull Glide glide, @NonNull Lifecycle lifecycle, @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @NonNull
    @CheckResult
    public <ResourceType> GlideRequest<ResourceType> asType(@NonNull Class<ResourceType> resourceClass) {
        // Builds a new GlideRequest bound to this manager and its context on every call, so two
        // calls give independent builders that can be configured separately.
        return new GlideRequest<ResourceType>(glide, this, resourceClass, context);
    }

    @Override
    @NonNull
    @CheckResult
    public <ResourceType> RequestBuilder<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
        // Glide's base asBitmap, asGif, asDrawable, load and download methods build through as(),
        // so routing it to asType is what makes their results GlideRequest instances; the casts
        // further down depend on this override.
        return asType(resourceClass);
    }

    @NonNull
    public AppRequestManager applyOptions(@NonNull RequestOptions requestOptions) {
        // Calls the superclass directly rather than applyDefaultRequestOptions on this object,
        // because going through the override would loop back here without end. The base method
        // returns this manager, which is why the cast to AppRequestManager holds.
        return (AppRequestManager) super.applyDefaultRequestOptions(requestOptions);
    }

    @Override
    @NonNull
    public RequestManager applyDefaultRequestOptions(@NonNull RequestOptions requestOptions) {
        // Callers that hold only a plain RequestManager reference still reach the same merge step,
        // by way of applyOptions.
        return applyOptions(requestOptions);
    }

    @NonNull
    public AppRequestManager setOptions(@NonNull RequestOptions requestOptions) {
        // Same pattern as applyOptions: super is called directly to avoid recursion through the
        // override, and the base returns this manager.
        return (AppRequestManager) super.setDefaultRequestOptions(requestOptions);
    }

    @Override
    @NonNull
    public RequestManager setDefaultRequestOptions(@NonNull RequestOptions requestOptions) {
        return setOptions(requestOptions);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<Bitmap> asBitmap() {
        // The cast is valid only while as() keeps returning GlideRequest, because the base
        // asBitmap builds through it before adding its bitmap options.
        return (GlideRequest<Bitmap>) super.asBitmap();
    }

    @NonNull
    @CheckResult
    public GlideRequest<Bitmap> requestBitmap() {
        return asBitmap();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<GifDrawable> asGif() {
        return (GlideRequest<GifDrawable>) super.asGif();
    }

    @NonNull
    @CheckResult
    public GlideRequest<GifDrawable> requestGif() {
        return asGif();
    }

    @NonNull
    @CheckResult
    public GlideRequest<Drawable> asDrawable() {
        return (GlideRequest<Drawable>) super.asDrawable();
    }

    @NonNull
    @CheckResult
    public GlideRequest<Drawable> requestDrawable() {
        return asDrawable();
    }

    @NonNull
    @CheckResult
    public GlideRequest<Drawable> load(@Nullable Bitmap bitmap) {
        // Glide's load overloads start from asDrawable(), so the result is the Drawable-typed
        // GlideRequest created through as().
        return (GlideRequest<Drawable>) super.load(bitmap);
    }

    @NonNull
    @CheckResult
    public GlideRequest<Drawable> loadBitmap(@Nullable Bitmap bitmap) {
        // The named aliases let a caller pass a literal null and pick the overload by name; a bare
        // load(null) would not compile, because the load overloads are ambiguous for null.
        return load(bitmap);
    }

    @NonNull
    @CheckResult
    public GlideRequest<Drawable> load(@Nullable Drawable drawable) {
        return (GlideRequest<Drawable>) super.load(drawable);
    }

    @NonNull
    @CheckResult
    public GlideRequest<Drawable> loadDrawable(@Nullable Drawable drawable) {
        return load(drawable);
    }

    @NonNull
    @CheckResult
    public GlideRequest<Drawable> load(@Nullable String string) {
        return (GlideRequest<Drawable>) super.load(string);
    }

    @NonNull
    @CheckResult
    public GlideRequest<Drawable> loadString(@Nullable String string) {
        return load(string);
    }

    @NonNull
    @CheckResult
    public GlideRequest<Drawable> load(@Nullable Uri uri) {
        return (GlideRequest<Drawable>) super.load(uri);
    }

    @NonNull
    @CheckResult
    public GlideRequest<Drawable> loadUri(@Nullable Uri uri) {
        return load(uri);
    }

    @NonNull
    @CheckResult
    public GlideRequest<Drawable> load(@Nullable File file) {
        return (GlideRequest<Drawable>) super.load(file);
    }

    @NonNull
    @CheckResult
    public GlideRequest<Drawable> loadFile(@Nullable File file) {
        return load(file);
    }

    @NonNull
    @CheckResult
    public GlideRequest<Drawable> load(@Nullable @RawRes @DrawableRes Integer resourceId) {
        return (GlideRequest<Drawable>) super.load(resourceId);
    }

    @NonNull
    @CheckResult
    public GlideRequest<Drawable> loadResId(@Nullable @RawRes @DrawableRes Integer resourceId) {
        return load(resourceId);
    }

    @Override
    @Deprecated
    @CheckResult
    public GlideRequest<Drawable> load(@Nullable URL url) {
        // Stays deprecated to match the base method it overrides, and loadUrl carries the same
        // mark so that either name gives the warning.
        return (GlideRequest<Drawable>) super.load(url);
    }

    @Deprecated
    @CheckResult
    public GlideRequest<Drawable> loadUrl(@Nullable URL url) {
        return load(url);
    }

    @NonNull
    @CheckResult
    public GlideRequest<Drawable> load(@Nullable byte[] model) {
        return (GlideRequest<Drawable>) super.load(model);
    }

    @NonNull
    @CheckResult
    public GlideRequest<Drawable> loadBytes(@Nullable byte[] model) {
        return load(model);
    }

    @NonNull
    @CheckResult
    public GlideRequest<Drawable> load(@Nullable Object model) {
        // Catch-all overload: the runtime type of the model, not this method, decides which of
        // Glide's registered loaders handles it.
        return (GlideRequest<Drawable>) super.load(model);
    }

    @NonNull
    @CheckResult
    public GlideRequest<Drawable> loadObject(@Nullable Object model) {
        return load(model);
    }

    @NonNull
    @CheckResult
    public GlideRequest<File> downloadOnly() {
        // Gives a File-typed request whose result is the cached source file rather than a decoded
        // image.
        return (GlideRequest<File>) super.downloadOnly();
    }

    @NonNull
    @CheckResult
    public GlideRequest<File> requestDownloadOnly() {
        return downloadOnly();
    }

    @NonNull
    @CheckResult
    public GlideRequest<File> download(@Nullable Object model) {
        // In the base class this is downloadOnly() followed by load(model), so it carries the same
        // download-only options.
        return (GlideRequest<File>) super.download(model);
    }

    @NonNull
    @CheckResult
    public GlideRequest<File> requestDownload(@Nullable Object model) {
        return download(model);
    }

    @NonNull
    @CheckResult
    public GlideRequest<File> asFile() {
        return (GlideRequest<File>) super.asFile();
    }

    @NonNull
    @CheckResult
    public GlideRequest<File> requestFile() {
        return asFile();
    }

    @Override
    protected void setRequestOptions(@NonNull RequestOptions toSet) {
        // Both branches store a GlideRequestOptions instance; one that already has that type is
        // stored as is.
        if (toSet instanceof GlideRequestOptions) {
            super.setRequestOptions(toSet);
        } else {
            // A new GlideRequestOptions is built and the settings of toSet are merged into it with
            // apply, so the new object, not toSet, is what gets stored.
            super.setRequestOptions(new GlideRequestOptions().apply(toSet));
        }
    }


}
