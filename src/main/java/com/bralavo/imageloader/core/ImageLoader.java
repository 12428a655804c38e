/*
 * Serves bitmaps by url from one shared instance. A cache hit or an empty url answers at once on
 * the caller's thread. Any other url is fetched by a two-thread pool and reported on the main
 * thread, where a successful bitmap also enters the cache.
 */
package com.bralavo.imageloader.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads and decodes images off the main thread and keeps them in a memory cache. The listener
 * is called on the main thread.
 */
public class ImageLoader {
    private static ImageLoader instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    /**
     * The cache is bounded by bitmap bytes, not by count. Example: 4 MB holds four 512x512
     * ARGB_8888 bitmaps of 1 MB each, and the least recently used entries are evicted first.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    public void load(final String url, final ImageLoadListener listener) {
        if (TextUtils.isEmpty(url)) {
            listener.onFailed(url, "empty url");
            return;
        }
        Bitmap cached = cache.get(url);
        if (cached != null) {
            listener.onLoaded(cached, url);
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                // This message is kept when decodeStream returns null without throwing, which
                // happens when the bytes are not a decodable image.
                String error = "not an image";
                try (InputStream in = new URL(url).openStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    error = e.toString();
                }
                final Bitmap result = bitmap;
                final String message = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            // The cache is only written on the main thread, next to the listener
                            // call.
                            cache.put(url, result);
                            listener.onLoaded(result, url);
                        } else {
                            listener.onFailed(url, message);
                        }
                    }
                });
            }
        });
    }
}
