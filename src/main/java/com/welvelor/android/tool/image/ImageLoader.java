/*
 * Puts an image from a string, URI, file or resource id into an ImageView through Glide, with a
 * single shared instance that holds no per-call state. Many public methods are thin overloads that
 * fill in a radius, flag, placeholder or null callback and forward down a chain. The rounded
 * string, URI and file workers first run a guard on the view, its context, the source and the
 * activity, then pick centerCrop or a RoundTransform by radius, and build a cross-faded request.
 * The callback variants attach a RequestListener that reports success or failure to LoadCallback
 * without consuming the event, so Glide still updates the view.
 */
package com.welvelor.android.tool.image;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import com.welvelor.android.appsupport.FileUtils;
import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.android.tool.transform.RotateTransform;
import com.welvelor.android.tool.transform.RoundTransform;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.io.File;

public class ImageLoader {

    /**
     * Single-bit values 1, 2, 4 and 8 that can be OR-ed together and are handed to RoundTransform
     * as its flag argument.
     */
    public static final int FLAG_LEFT = 0x01;
    public static final int FLAG_TOP = 0x01 << 1;
    public static final int FLAG_RIGHT = 0x01 << 2;
    public static final int FLAG_BOTTOM = 0x01 << 3;
    /**
     * Union of the four bits, 0x0F; the radius-only methods pass this value. By contrast, FLAG_TOP
     * | FLAG_LEFT gives 0x03.
     */
    public static final int FLAG_ALL = FLAG_LEFT | FLAG_RIGHT | FLAG_TOP | FLAG_BOTTOM;

    /**
     * Private, so getInstance is the only way to get an instance; the class has no instance
     * fields, so one object can serve every caller.
     */
    private ImageLoader() {
    }

    private static ImageLoader instance;

    public static ImageLoader getInstance() {
        // Created on the first call and returned unchanged on every later call.
        if (instance == null) {
            synchronized (ImageLoader.class) {
                instance = new ImageLoader();
            }
        }
        return instance;
    }

    public void loadUri(ImageView view, Uri link, int placeHolder) {
        loadUriWithCallback(view, link, placeHolder, null);
    }

    public void loadUriWithCallback(ImageView view, Uri link, int placeHolder, final LoadCallback callback) {
        // Radius 0 sends loadRoundedUriWithCallback into its radiusInDp <= 0 branch, so
        // loadUri(view, uri, ph) becomes a plain centerCrop load with placeholder ph and no
        // rounding.
        loadRadiusUriWithCallback(view, 0, link, placeHolder, callback);
    }

    public void loadStringNoCache(ImageView view, String link, boolean cache, int placeHolder) {
        // A failed guard returns silently: no request is built and no placeholder is set.
        if (!canLoadString(view, link)) {
            return;
        }
        // The cache argument goes straight to skipMemoryCache, so true bypasses the memory cache
        // and false keeps using it; the disk cache is not affected by this option.
        RequestOptions options = new RequestOptions()
                .placeholder(placeHolder)
                .centerCrop()
                .skipMemoryCache(cache);
        GlideRequests.with(view).loadString(link)
                .transition(DrawableTransitionOptions.withCrossFade())
                .apply(options)
                .into(view);
    }

    public void loadString(ImageView view, String link) {
        // A placeholder of 0 means no placeholder resource is shown while the image loads.
        loadStringWithCallback(view, link, 0, (LoadCallback) null);
    }

    public void loadStringPlaceholder(ImageView view, String link, int placeHolder) {
        loadStringWithCallback(view, link, placeHolder, (LoadCallback) null);
    }

    public void loadStringWithCallback(ImageView view, String link, int placeHolder, final LoadCallback callback) {
        loadRadiusStringWithCallback(view, 0, link, placeHolder, callback);
    }

    public void loadResource(ImageView view, int resId) {
        // Unlike the string, URI and file paths, this one runs no guard and sets no placeholder or
        // crop here; its options come only from applyDefaults on the request.
        GlideRequests.with(view).loadResId(resId).applyDefaults().into(view);
    }

    public void loadRoundedStringWithCallback(ImageView view, int radiusInDp, int flag, String link, int placeHolder, final LoadCallback callback) {
        // A null view, a view with no context, an empty link or a destroyed activity ends the call
        // before any request exists, and the callback is not invoked, so a caller waiting on
        // LoadCallback is never told.
        if (!canLoadString(view, link)) {
            return;
        }

        RequestOptions options = null;
        // A zero or negative radius picks centerCrop; a positive radius uses RoundTransform on its
        // own, so the two never combine. Example: radiusInDp 8 with flag FLAG_TOP | FLAG_LEFT
        // builds RoundTransform(8, 3) with no centerCrop.
        if (radiusInDp <= 0) {
            options = new RequestOptions()
                    .placeholder(placeHolder)
                    .centerCrop();
        } else {
            options = new RequestOptions()
                    .placeholder(placeHolder)
                    .transform(new RoundTransform(radiusInDp, flag));
        }
        GlideRequests.with(view).loadString(link)
                .transition(DrawableTransitionOptions.withCrossFade())
                .apply(options)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        if (null != callback) {
                            callback.onFailed();
                        }
                        // Returning false leaves the failure unhandled, so Glide goes on to update
                        // the ImageView itself; the callback is only informed.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                        if (null != callback) {
                            callback.onReady();
                        }
                        // False again, so Glide still sets the drawable on the view and runs the
                        // cross-fade; the listener, and so onReady, runs before that.
                        return false;
                    }
                })
                .into(view);
    }

    public void loadRoundedString(ImageView view, int radiusInDp, int flag, String link, int placeHolder) {
        loadRoundedStringWithCallback(view, radiusInDp, flag, link, placeHolder, null);
    }

    public void loadRadiusStringWithCallback(ImageView view, int radiusInDp, String link, int placeHolder, final LoadCallback callback) {
        // Radius-only variant that rounds with FLAG_ALL, which is 0x0F.
        loadRoundedStringWithCallback(view, radiusInDp, FLAG_ALL, link, placeHolder, callback);
    }

    public void loadRadiusString(ImageView view, int radiusInDp, String link, int placeHolder) {
        loadRadiusStringWithCallback(view, radiusInDp, link, placeHolder, null);
    }

    private boolean canLoadString(View view, String string) {
        // The terms are ordered so that the view is null-checked before getContext is called on
        // it, and the activity check comes last because it reads the context again.
        return view != null
                && view.getContext() != null
                && !StringUtils.isEmpty(string)
                && !isActivityDestroyed(view);
    }

    private boolean isActivityDestroyed(View view) {
        boolean destroyed = false;
        // Only an Activity context is inspected; any other context, such as the application
        // context, counts as alive and the load goes ahead.
        if (view.getContext() instanceof Activity || view.getContext() instanceof FragmentActivity) {
            Activity activity = (Activity) view.getContext();
            if (activity == null) {
                destroyed = true;
            } else {
                // isDestroyed turns true once the activity has reached onDestroy, so no request is
                // started for an activity that has been torn down.
                destroyed = activity.isDestroyed();
            }
        }
        return destroyed;
    }

    /**
     * The file must pass FileUtils.exists at call time. If it does not, the view keeps its
     * current image, because no placeholder is set.
     */
    private boolean canLoadFile(View view, File file) {
        // The file is null-checked before getPath, because the short-circuit && stops at the first
        // false term.
        return view != null
                && view.getContext() != null
                && file != null
                && FileUtils.exists(file.getPath())
                && !isActivityDestroyed(view);
    }

    private boolean canLoadUri(View view, Uri uri) {
        // Unlike the file guard, this one does not check that the URI exists; content that cannot
        // be read shows up only later as a load failure, which reaches the callback when one is
        // given.
        return view != null
                && view.getContext() != null
                && uri != null
                && !isActivityDestroyed(view);
    }

    public void loadRoundedFile(ImageView view, int radiusInDp, int flag, File file, int placeHolder) {
        if (!canLoadFile(view, file)) {
            return;
        }

        RequestOptions options = null;
        if (radiusInDp <= 0) {
            options = new RequestOptions()
                    .placeholder(placeHolder)
                    .centerCrop();
        } else {
            options = new RequestOptions()
                    .placeholder(placeHolder)
                    .transform(new RoundTransform(radiusInDp, flag));
        }

        // No listener is attached, so file loads have no callback form; success or failure can be
        // seen only on the view.
        GlideRequests.with(view).loadFile(file)
                .transition(DrawableTransitionOptions.withCrossFade())
                .apply(options)
                .into(view);
    }

    public void loadRadiusFile(ImageView view, int radiusInDp, File file, int placeHolder) {
        // Radius-only file variant, rounded with FLAG_ALL.
        loadRoundedFile(view, radiusInDp, FLAG_ALL, file, placeHolder);
    }

    public void loadRoundedUri(ImageView view, int radiusInDp, int flag, Uri uri, int placeHolder) {
        loadRoundedUriWithCallback(view, radiusInDp, flag, uri, placeHolder, null);
    }

    public void loadRoundedUriWithCallback(ImageView view, int radiusInDp, int flag, Uri uri, int placeHolder, final LoadCallback callback) {
        // Returns before any request is built; the callback is not invoked in that case.
        if (!canLoadUri(view, uri)) {
            return;
        }

        RequestOptions options = null;
        // Same choice as the string worker: a radius of 0 or below gives centerCrop, and a
        // positive radius gives RoundTransform(radiusInDp, flag) alone.
        if (radiusInDp <= 0) {
            options = new RequestOptions()
                    .placeholder(placeHolder)
                    .centerCrop();
        } else {
            options = new RequestOptions()
                    .placeholder(placeHolder)
                    .transform(new RoundTransform(radiusInDp, flag));
        }
        GlideRequests.with(view).loadUri(uri)
                .transition(DrawableTransitionOptions.withCrossFade())
                .apply(options)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        if (null != callback) {
                            callback.onFailed();
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                        if (null != callback) {
                            callback.onReady();
                        }
                        return false;
                    }
                })
                .into(view);
    }

    public void loadRadiusUriWithCallback(ImageView view, int radiusInDp, Uri uri, int placeHolder, final LoadCallback callback) {
        loadRoundedUriWithCallback(view, radiusInDp, FLAG_ALL, uri, placeHolder, callback);
    }

    public void loadRadiusUri(ImageView view, int radiusInDp, Uri uri, int placeHolder) {
        // Calls the rounded worker directly instead of going through loadRadiusUriWithCallback;
        // the effect is the same, FLAG_ALL with a null callback.
        loadRoundedUriWithCallback(view, radiusInDp, FLAG_ALL, uri, placeHolder, null);
    }

    public void loadCircleString(ImageView view, String link, int placeHolder) {
        if (!canLoadString(view, link)) {
            return;
        }
        // circleCrop does the cropping itself, so neither centerCrop nor a radius applies here.
        RequestOptions options = new RequestOptions()
                .placeholder(placeHolder)
                .circleCrop();
        GlideRequests.with(view).loadString(link)
                .transition(DrawableTransitionOptions.withCrossFade())
                .apply(options)
                .into(view);
    }

    /**
     * 按原图尺寸加载，不使用内存缓存
     */
    public void loadOriginalStringWithCallback(ImageView view, String link, final LoadCallback callback) {
        if (!canLoadString(view, link)) {
            return;
        }

        // Target.SIZE_ORIGINAL makes Glide decode at the source's own dimensions instead of the
        // ImageView's measured size, so a large source is decoded at full size; no placeholder is
        // set on this path.
        RequestOptions options = new RequestOptions()
                .override(Target.SIZE_ORIGINAL)
                .skipMemoryCache(true);
        GlideRequests.with(view).loadString(link)
                .transition(DrawableTransitionOptions.withCrossFade())
                .apply(options)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        if (null != callback) {
                            callback.onFailed();
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                        if (null != callback) {
                            callback.onReady();
                        }
                        return false;
                    }
                })
                .into(view);
    }

    public void loadStringWithRatio(ImageView view, float ratio, String link, int placeHolder) {
        if (!canLoadString(view, link)) {
            return;
        }

        // The ratio is passed unchanged to RotateTransform, which is the only transformation; no
        // centerCrop is added, so any cropping depends on that transform.
        RequestOptions options = new RequestOptions()
                .placeholder(placeHolder)
                .transform(new RotateTransform(ratio));
        GlideRequests.with(view).loadString(link)
                .transition(DrawableTransitionOptions.withCrossFade())
                .apply(options)
                .into(view);
    }

    public void loadStringWithTransform(ImageView view, String link, int placeHolder, Transformation<Bitmap> transformation) {
        if (!canLoadString(view, link)) {
            return;
        }

        // The caller's transformation is the only one applied, so a caller who wants centerCrop
        // has to include it in the transformation passed in.
        RequestOptions options = new RequestOptions()
                .placeholder(placeHolder)
                .transform(transformation);
        GlideRequests.with(view).loadString(link)
                .transition(DrawableTransitionOptions.withCrossFade())
                .apply(options)
                .into(view);
    }

    /**
     * Both methods are called from a RequestListener before Glide updates the view: onReady on
     * success and onFailed on failure. Neither is called when a guard ends the load early.
     */
    public interface LoadCallback {
        void onReady();

        void onFailed();
    }
}
