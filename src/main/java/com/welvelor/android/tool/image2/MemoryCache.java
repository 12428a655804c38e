/*
 * Keeps decoded bitmaps in an LRU cache keyed by string, with capacity counted in bytes: a tenth
 * of the VM's maximum heap. A 256 MB heap therefore allows about 25.6 MB of bitmaps, and the least
 * recently used entries are evicted beyond that.
 */
package com.welvelor.android.tool.image2;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

@SuppressLint("NewApi")
public class MemoryCache {

	private LruCache<String, Bitmap> cache;

	public MemoryCache() {
		long maxBytes = Runtime.getRuntime().maxMemory();
		createCache(maxBytes / 10);
	}

	public void createCache(long maxSize) {
		int targetSize = (int) maxSize;
		cache = new LruCache<String, Bitmap>(targetSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Charges each entry its byte count so it matches the byte-based capacity.
				return byteCount(key, bitmap);
			}

			protected int byteCount(String key, Bitmap bitmap) {
				return bitmap.getByteCount();
			}
		};
	}

	public Bitmap get(String key) {
		Bitmap result = cache.get(key);
		return result;
	}

	public void remove(String key) {
		cache.remove(key);
	}

	public void put(String key, Bitmap bitmap) {
		cache.put(key, bitmap);
	}

	public void clear() {
		cache.evictAll();
	}

	long sizeOf(Bitmap bitmap) {
		if (bitmap == null)
			return 0;
		return bitmap.getRowBytes() * bitmap.getHeight();
	}
}
