/*
 * Loads images by URL into ImageViews, or into an ImageCallback, trying the in-memory LRU cache,
 * then a disk cache file, then an HTTP download. getInstance returns an empty singleton that init
 * must fill before display does anything; init creates the five-thread pool, disk cache, network
 * helper and main-thread Handler. Loading runs on the pool, and results are posted back through
 * the Handler. viewTags records each view's latest URL, and tasks compare against it before
 * loading, after loading and before showing, so a view rebound to a new URL drops older results.
 * fetchBitmap is synchronized, so downloads run one at a time.
 */
package com.welvelor.android.tool.image2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import com.welvelor.android.appsupport.BitmapTransforms;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {
	private static final String TAG = ImageLoader.class.getSimpleName();
	private static ImageLoader instance;
	private MemoryCache memoryCache = new MemoryCache();
	/**
	 * Weak keys let a discarded view drop out of the map. The synchronized wrapper is needed
	 * because the caller's thread writes it while pool and main-thread tasks read it.
	 */
	private Map<ImageView, String> viewTags = Collections.synchronizedMap(new WeakHashMap<>());
	private FileCache diskCache;
	private ExecutorService executor;
	/**
	 * A null context marks the loader as not yet initialized; init and display both test it.
	 */
	private Context context;
	private NetworkUtil networkRouter;
	private Handler mainHandler;

	// 外网
	private String onlineHost;
	// 代理路径
	private String proxyPath;
	// 是否代理
	boolean useProxy;

	/**
	 * Used by getInstance; it leaves every collaborator null, so init is required.
	 */
	private ImageLoader() {
	}

	private ImageLoader(Context context) {
		this.diskCache = new DefaultFileCache(context);
		this.executor = Executors.newFixedThreadPool(5);
		this.context = context;
		this.networkRouter = new NetworkUtil(context);
	}

	/**
	 * Only the first call does any work; later calls keep the first context and return the same
	 * instance. new Handler() binds to the calling thread's Looper, so this must be called on the
	 * thread where views are updated, normally the main thread.
	 */
	public synchronized ImageLoader init(Context context) {
		if (this.context == null) {
			this.context = context;
			this.executor = Executors.newFixedThreadPool(5);
			this.diskCache = new DefaultFileCache(this.context);
			this.networkRouter = new NetworkUtil(this.context);
			// 用来投递获得图片后的显示任务
			mainHandler = new Handler();
		}
		return this;
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized ImageLoader getInstance() {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	/**
	 * 设置图片缓存目录
	 */
	public ImageLoader setCacheDir(String p) {
		// Needs init first, since diskCache is null until then.
		this.diskCache.setDirName(CachePaths.getRootPath() + p);
		return this;
	}

	/**
	 * The null checks let this run before init without failing.
	 */
	public void remove(String url) {
		if (memoryCache != null) {
			memoryCache.remove(url);
		}
		if (diskCache != null) {
			diskCache.deleteFile(url);
		}
	}

	/**
	 * Shows the image for url in imageView, or queues a load for it. The boolean memoryCache both
	 * allows the memory lookup here and, in LoadTask, storing the loaded bitmap. On a memory miss,
	 * onlyMemory skips disk and network entirely and leaves the view unchanged. A placeholder id
	 * of 0 means nothing is set when loading yields no bitmap. Width and height above 0 enable
	 * subsampled decoding and are passed on to scaling.
	 */
	public void display(final String url,
						final ImageView imageView,
						final int reqWidth,
						final int reqHeight,
						final int cornerRadius,
						final boolean onlyMemory,
						final boolean memoryCache,
						final int placeholderDrawableId,
						boolean preferCache,
						boolean asBackground) {

		// Uninitialized use is only logged, not thrown, so callers see no error and the view is
		// left as is.
		if (this.context == null || diskCache == null) {
			try {
				throw new Exception("ImageLoader need initialize...");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		}
		// single view, one image
		viewTags.put(imageView, url);

		Bitmap bitmap = null;
		if (memoryCache) {
			// Here memoryCache is the boolean parameter; this.memoryCache is the cache itself.
			bitmap = this.memoryCache.get(url);
		}

		if (bitmap != null) {
			// already exists memory cache; set it to foreground
			if (url.equals(viewTags.get(imageView))) {
				ViewTarget holder = new ViewTarget(url, imageView);
				DisplayTask display = new DisplayTask(bitmap, holder, reqWidth, reqHeight, cornerRadius,
						placeholderDrawableId, asBackground);
				// Even a cache hit is posted rather than set directly, and DisplayTask checks
				// staleness again when it runs.
				mainHandler.post(display);
			} else {
				imageView.setImageResource(placeholderDrawableId);
			}
		} else if (!onlyMemory) {
			submitLoad(url, imageView, reqWidth, reqHeight, cornerRadius, memoryCache, placeholderDrawableId,
					preferCache, asBackground);
		}
	}

	/**
	 * Unlike the other short overloads, this one sets the image as the view's background.
	 */
	public void display(String url, ImageView imageView, boolean onlyMemory, boolean memoryCache) {
		display(url, imageView, 0, 0, 0, onlyMemory, memoryCache, 0, true, true);
	}

	public void display(String url,
						ImageView imageView,
						int reqWidth,
						int reqHeight,
						int cornerRadius,
						boolean onlyMemory,
						boolean memoryCache) {
		// A width and height of 0 decode the file at full size; asBackground is false, so the
		// image becomes the view's content.
		display(url, imageView, reqWidth, reqHeight, cornerRadius, onlyMemory, memoryCache, 0, true, false);
	}

	public void display(String url,
						ImageView imageView,
						int reqWidth,
						int reqHeight,
						boolean onlyMemory,
						boolean memoryCache) {
		display(url, imageView, reqWidth, reqHeight, 0, onlyMemory, memoryCache);
	}

	public void display(String url,
						ImageView imageView,
						int cornerRadius,
						boolean onlyMemory,
						boolean memoryCache,
						boolean preferCache) {
		// Width and height are 0 here, so only the corner radius applies.
		display(url, imageView, 0, 0, cornerRadius, onlyMemory, memoryCache);
	}

	public void display2(String url, ImageView imageView, boolean onlyMemory, boolean memoryCache) {
		display(url, imageView, 0, 0, 0, onlyMemory, memoryCache);
	}

	public void display(final String url,
						final ImageView imageView,
						final boolean onlyMemory,
						final boolean memoryCache,
						final boolean preferCache) {

		display(url, imageView, 0, 0, 0, onlyMemory, memoryCache, 0, preferCache, false);
	}

	private void submitLoad(final String url,
							final ImageView imageView,
							final int reqWidth,
							final int reqHeight,
							final int cornerRadius,
							final boolean memoryCache,
							final int placeholderDrawableId,
							final boolean preferCache,
							final boolean asBackground) {

		// The ViewTarget carries the URL requested for the view at this moment, which LoadTask
		// later compares with viewTags.
		ViewTarget holder = new ViewTarget(url, imageView);
		executor.submit(new LoadTask(holder, reqWidth, reqHeight, cornerRadius, memoryCache, placeholderDrawableId,
				preferCache, asBackground));
	}


	/**
	 * 获取图片路由信息
	 */
	private void configureProxy(boolean isForeignNet, String url) {
		// Writes shared fields that fetchBitmap reads. Because that method is synchronized,
		// concurrent downloads can't mix up each other's host and path. Element 0 becomes the host
		// header and element 1 the request path.
		useProxy = isForeignNet;
		String[] result = networkRouter.splitHostPath(url);
		onlineHost = result[0];
		proxyPath = result[1];
	}

	/**
	 * load bitmap and given callback
	 */
	public void loadBitmap(final String url, final ImageCallback callback) {
		// The result reaches callback through mainHandler. The image is decoded at full size, is
		// not put into the memory cache and is tied to no view.
		executor.submit(new DownloadTask(url, callback));
	}

	/**
	 * Checks the disk cache file first and downloads into it only on a miss, so one file serves as
	 * both cache entry and download target. BitmapFactory.decodeFile returns null for a missing or
	 * undecodable file, which is how a miss is detected. Synchronized on the loader, so pool
	 * threads fetch one at a time.
	 */
	private synchronized Bitmap fetchBitmap(String url,
											int reqWidth,
											int reqHeight,
											boolean preferCache,
											ImageCallback callback) {

		File downFile = diskCache.getFile(url);

		Bitmap bitmap = decodeSampled(downFile, reqWidth, reqHeight);
		// already exists disk cache; set it to foreground
		if (bitmap != null) {
			// Posted even when callback is null; CallbackTask ignores a null callback.
			postResult(bitmap, true, callback);
			return bitmap;
		}

		try {
			// 代理方式
			int apnType = networkRouter.getApnType();
			URL onlineUrl;
			HttpURLConnection connection;
			// Types 4 and 5 send the request to a fixed proxy and pass the original host in
			// X-Online-Host. Type 0 posts onFailure and returns null.
			if (apnType == 4 || apnType == 5) {
				String proxyHost = (apnType == 4 ? "10.0.0.172:80" : "10.0.0.200:80");
				configureProxy(true, url);
				// The proxy URL carries only the path, and the real host travels in X-Online-Host.
				onlineUrl = new URL("http://" + proxyHost + proxyPath);
				connection = (HttpURLConnection) onlineUrl.openConnection();
				connection.setRequestProperty("X-Online-Host", onlineHost);
			} else if (apnType != 0) {
				onlineUrl = new URL(url);
				connection = (HttpURLConnection) onlineUrl.openConnection();
			} else {
				if (callback != null) {
					postResult(null, false, callback);
				}
				return null;
			}

			connection.setRequestProperty("Accept", "*/*");
			connection.setRequestProperty("Connection", "Keep-Alive");
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			// 30 seconds each for connecting and for reading.
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			connection.setRequestMethod("GET");
			connection.setInstanceFollowRedirects(true);
			InputStream is = connection.getInputStream();
			// The download overwrites the cache file, so a later fetch of the same URL is served
			// from disk.
			OutputStream os = new FileOutputStream(downFile);

			copyFully(is, os);
			os.close();
			is.close();
			connection.disconnect();

			// If the payload does not decode, bitmap is null yet success is still posted, so
			// onSuccess can receive null.
			bitmap = decodeSampled(downFile, reqWidth, reqHeight);
			if (callback != null) {
				postResult(bitmap, true, callback);
			}
		} catch (Exception e) {
			Log.e("", "getBitmap catch Exception...\nmessage = " + e.getMessage());
			// A partly written file is deleted so a later call doesn't decode it as a cache hit.
			if (downFile != null) {
				downFile.delete();
			}
			if (callback != null) {
				postResult(null, false, callback);
			}
			bitmap = null;
		}
		return bitmap;
	}

	/**
	 * Moves the callback onto the Handler's thread.
	 */
	private void postResult(Bitmap bitmap, boolean success, ImageCallback callback) {
		CallbackTask task = new CallbackTask(bitmap, callback, success);
		mainHandler.post(task);
	}

	/**
	 * get bitmap by given url
	 */
	private synchronized Bitmap getBitmap(final String url, boolean preferCache, ImageCallback callback) {
		// Sizes of -1 make decodeSampled decode at full size. Re-entering the synchronized
		// fetchBitmap on the same monitor is allowed.
		return fetchBitmap(url, -1, -1, preferCache, callback);
	}

	/**
	 * Returns null for a null file. With both sizes positive it decodes twice: the first pass,
	 * with inJustDecodeBounds, only fills outWidth and outHeight, which choose the sample size for
	 * the second, real decode.
	 */
	private Bitmap decodeSampled(File downFile, int reqWidth, int reqHeight) {
		Bitmap bmp = null;
		if (downFile == null) {
			return bmp;
		} else if (reqWidth > 0 && reqHeight > 0) {
			BitmapFactory.Options op = new BitmapFactory.Options();
			op.inJustDecodeBounds = true;
			bmp = BitmapFactory.decodeFile(downFile.getPath(), op);
			op.inSampleSize = calculateSampleSize(op, reqWidth, reqHeight);
			op.inJustDecodeBounds = false;
			bmp = BitmapFactory.decodeFile(downFile.getPath(), op);
		} else {
			bmp = BitmapFactory.decodeFile(downFile.getPath());
		}

		return bmp;
	}

	/**
	 * Returns the largest power of two that keeps both halved dimensions above the request, so the
	 * decoded image is never smaller than requested. Example: a 2000x1000 image requested at
	 * 200x200 gives halves 1000 and 500. The loop doubles 1 to 2 (1000 and 500 above 200) and 2 to
	 * 4 (500 and 250), then stops at 4 because 125 is not above 200, giving a 500x250 decode.
	 */
	private int calculateSampleSize(BitmapFactory.Options op, int reqWidth, int reqHeight) {
		int sampleSize = 1;
		final int height = op.outHeight;
		final int width = op.outWidth;
		if (height > reqHeight || width > reqWidth) {
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;
			while ((halfHeight / sampleSize) > reqHeight && (halfWidth / sampleSize) > reqWidth) {
				sampleSize *= 2;
			}
		}
		return sampleSize;
	}

	/**
	 * Stale when the view now maps to another URL or to none. This includes a collected view,
	 * since getView then returns null and the lookup finds nothing.
	 */
	boolean isStale(ViewTarget holder) {
		String tag = viewTags.get(holder.getView());
		if (tag == null || !tag.equals(holder.url)) {
			return true;
		}
		return false;
	}

	public void clearAll() {
		memoryCache.clear();
		// Requires init, because diskCache is null before it.
		diskCache.clearDir();
	}

	public void clearMemory() {
		memoryCache.clear();
	}

	/**
	 * Any read or write error is only logged, so the caller cannot tell a partial copy from a full
	 * one. Neither stream is closed.
	 */
	public static void copyStream(InputStream is, OutputStream os) {
		int bufferSize = 1024;
		try {
			byte[] buffer = new byte[bufferSize];
			while (true) {
				int count = is.read(buffer, 0, buffer.length);
				if (count == -1)
					break;
				os.write(buffer, 0, count);
			}
		} catch (Exception ex) {
			Log.e("", "CopyStream catch Exception...");
		}
	}

	/**
	 * Unlike copyStream, errors propagate, letting fetchBitmap delete the partial file and report
	 * failure.
	 */
	private static void copyFully(InputStream is, OutputStream os) throws IOException {
		byte[] buffer = new byte[1024];
		int count;
		while ((count = is.read(buffer)) != -1) {
			os.write(buffer, 0, count);
		}
	}

	/**
	 * Runs on the Handler's thread and is where loaded images reach views. It rechecks staleness
	 * because the view may be rebound between posting and running. A bitmap is scaled to the
	 * target size and given rounded corners before display. A null bitmap shows the placeholder
	 * only when one is set. setBackground needs a newer API level, which the NewApi suppression
	 * covers.
	 */
	@SuppressLint("NewApi")
	class DisplayTask implements Runnable {
		private int targetWidth;
		private int targetHeight;
		private int cornerRadius;
		int placeholderRes;
		private boolean asBackground;
		Bitmap bitmap;
		ViewTarget holder;

		/**
		 * Leaves placeholderRes at 0 and asBackground false.
		 */
		public DisplayTask(Bitmap bm, ViewTarget holder) {
			this.bitmap = bm;
			this.holder = holder;
			this.targetHeight = 0;
			this.targetWidth = 0;
			this.cornerRadius = 0;
		}

		public DisplayTask(Bitmap bm,
						   ViewTarget holder,
						   int reqWidth,
						   int reqHeight,
						   int cornerRadius,
						   int placeholderRes,
						   boolean asBackground) {

			this(bm, holder);
			this.targetWidth = reqWidth;
			this.targetHeight = reqHeight;
			this.cornerRadius = cornerRadius;
			this.placeholderRes = placeholderRes;
			this.asBackground = asBackground;
		}

		@Override
		public void run() {
			if (isStale(holder))
				return;

			ImageView view = holder.getView();
			if (view != null) {
				if (bitmap != null) {
					Bitmap bm = BitmapTransforms.scale(bitmap, (float) targetWidth, (float) targetHeight);
					bm = BitmapTransforms.roundCorners(bm, cornerRadius);
					if (asBackground) {
						view.setBackground(new BitmapDrawable(bm));
					} else {
						view.setImageBitmap(bm);
					}
				} else if (placeholderRes != 0) {
					view.setImageResource(placeholderRes);
				}
			}
		}
	}

	/**
	 * Runs on the Handler's thread; a null callback makes it do nothing.
	 */
	class CallbackTask implements Runnable {
		private Bitmap bitmap;
		private ImageCallback callback;
		private boolean success;

		public CallbackTask(Bitmap bitmap, ImageCallback callback, boolean success) {
			this.bitmap = bitmap;
			this.callback = callback;
			this.success = success;
		}

		@Override
		public void run() {
			if (callback != null) {
				if (success) {
					callback.onSuccess(bitmap);
				} else {
					callback.onFailure();
				}
			}
		}
	}

	/**
	 * Runs on the pool after a memory-cache miss.
	 */
	class LoadTask implements Runnable {
		private int targetWidth;
		private int targetHeight;
		private int cornerRadius;
		private int placeholderRes;
		private boolean preferCache;
		ViewTarget holder;
		boolean cacheResult;
		boolean asBackground;

		LoadTask(ViewTarget holder,
				 int reqWidth,
				 int reqHeight,
				 int cornerRadius,
				 boolean cacheResult,
				 int placeholderRes,
				 boolean preferCache,
				 boolean asBackground) {

			this.holder = holder;
			this.cacheResult = cacheResult;
			this.targetWidth = reqWidth;
			this.targetHeight = reqHeight;
			this.cornerRadius = cornerRadius;
			this.placeholderRes = placeholderRes;
			this.preferCache = preferCache;
			this.asBackground = asBackground;
		}

		// 耗时操作在异步线程中
		@Override
		public void run() {
			// Skips the fetch entirely for a view that was already rebound.
			if (isStale(holder)) {
				return;
			}

			// No callback is passed; the result reaches the view through DisplayTask instead.
			Bitmap bm = getBitmap(holder.url, preferCache, null);
			// Caching happens before the second staleness check, so a fetch that finishes after
			// the view moved on still fills the cache.
			if (cacheResult && bm != null) {
				memoryCache.put(holder.url, bm);
			}

			// 耗时操作之后 执行display代理
			if (isStale(holder))
				return;
			// 通过 mainHandler 进行显示调用
			DisplayTask display = new DisplayTask(bm, holder, targetWidth, targetHeight, cornerRadius, placeholderRes,
					asBackground);
			// A null result is posted too, so DisplayTask can show the placeholder.
			mainHandler.post(display);
		}
	}

	/**
	 * The weak reference keeps queued tasks from holding views alive; url is the URL this request
	 * was made for.
	 */
	private class ViewTarget {
		private String url;
		private WeakReference<ImageView> viewRef;

		public ViewTarget(String url, ImageView view) {
			this.url = url;
			this.viewRef = new WeakReference<ImageView>(view);
		}

		public ImageView getView() {
			return viewRef != null ? viewRef.get() : null;
		}

	}

	class DownloadTask implements Runnable {
		private String url;
		private ImageCallback callback;

		public DownloadTask(String url, ImageCallback callback) {
			this.url = url;
			this.callback = callback;
		}

		@Override
		public void run() {
			// Fetches at full size for loadBitmap and reports only through the callback.
			getBitmap(url, false, callback);
		}
	}
}
