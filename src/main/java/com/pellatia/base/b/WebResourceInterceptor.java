/*
 * intercept either passes the request down the chain or fetches it itself with loadWithRedirects
 * and turns the CachedResponse into a WebResourceResponse. An intercepted request that fails
 * yields null instead of falling through to later interceptors. Before each attempt,
 * loadWithRedirects installs the shared HTTP cache and opens the connection through HttpConnector.
 * It copies the chain's request headers onto every attempt, including redirected ones.
 */
package com.pellatia.base.b;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebResourceResponse;

import com.pellatia.base.utils.ContextHolder;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 拦截链中的一个拦截器：由子类决定是否拦截某个请求，拦截时自行通过 HttpURLConnection（带缓存）加载资源，
 * 否则交给链中的下一个拦截器处理。
 */

public abstract class WebResourceInterceptor implements Interceptor {
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private HttpConnector connector = HttpConnector.getInstance();
    ErrorListener errorListener;

    protected abstract boolean shouldIntercept(String url, Map<String, String> requestHeader);

    public final WebResourceResponse intercept(Chain chain) {
        final String url = chain.getUrl();
        if (!shouldIntercept(url, chain.getHeaders())) {
            return chain.proceed();
        }
        CachedResponse cachedResponse = null;
        try {
            cachedResponse = loadWithRedirects(chain);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cachedResponse != null && cachedResponse.statusCode >= 400 && errorListener != null) {
            final int statusCode = cachedResponse.statusCode;
            final String statusMessage = cachedResponse.statusMessage;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
        if (cachedResponse != null) {
            // Any type containing "html" in any letter case, e.g. "text/html; charset=GBK",
            // becomes plain "text/html" with UTF-8 encoding.
            if (!TextUtils.isEmpty(cachedResponse.mimeType) && cachedResponse.mimeType.toLowerCase().contains("html")) {
                cachedResponse.mimeType = "text/html";
                cachedResponse.encoding = "UTF-8";
            }
            // The constructor with status and headers exists from API 21. Older versions get only
            // the type, a fixed UTF-8 encoding and the body stream.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                return new WebResourceResponse(cachedResponse.mimeType, cachedResponse.encoding,
                        cachedResponse.statusCode, cachedResponse.statusMessage, cachedResponse.headers, cachedResponse.data);
            } else {
                return new WebResourceResponse(cachedResponse.mimeType, "UTF-8", cachedResponse.data);
            }
        }
        // Reached only when loading failed; the request does not go on to the rest of the chain.
        return null;
    }

    /**
     * Fetches with GET and follows 301/302 by hand through RedirectException. The loop allows
     * redirectCount 0 to 5, i.e. at most six requests. If the sixth also redirects, redirectCount
     * becomes 6, the loop exits and null is returned.
     */
    private static CachedResponse loadWithRedirects(Chain chain) throws Exception {

        HttpURLConnection connection = null;
        CachedResponse cachedResponse = null;
        int redirectCount = 0;
        try {
            String url = chain.getUrl();
            Map<String, String> headers = chain.getHeaders();
            while (redirectCount <= 5) {
                try {
                    // Costs little after the first successful install, because installCache
                    // returns at once once installedCache is set.
                    HttpConnector.installCache(ContextHolder.getGlobalAppContext());
                    connection = HttpConnector.openConnection2(url);
                    connection.setRequestMethod("GET");
                    connection.setUseCaches(true);
                    //设置Header
                    if (null != headers)
                        for (Map.Entry<String, String> entry : headers.entrySet()) {
                            connection.setRequestProperty(entry.getKey(), entry.getValue());
                        }
                    final int statusCode = connection.getResponseCode();
                    if (statusCode == 301 || statusCode == 302) {
                        connection.disconnect();
                        final String newUri = connection.getHeaderField("Location");
                        if (!TextUtils.isEmpty(newUri)) {
                            Log.w("Pellatia", "Uri redirect, newUri is " + newUri);
                            throw new RedirectException(newUri);
                        } else {
                            // With no Location, the 301/302 is not retried; its body is read and
                            // returned below like any other response.
                            Log.w("Pellatia", String.format("Uri redirects failed. newUri is empty, originUri: %s", url));
                        }
                    }
                    final String statusMessage = connection.getResponseMessage();
                    // getInputStream throws for error statuses such as 404, which sends control to
                    // the generic catch below.
                    final InputStream data = connection.getInputStream();
                    boolean cached = CacheUtils.isFromCache(connection.getHeaderField("X-Android-Response-Source"));
                    //得到返回头中的内容保存到headers中
                    Map<String, String> headers1 = new HashMap<>();
                    // When a Content-Encoding header is present, it replaces the UTF-8 default and
                    // is passed on as the response encoding.
                    String encoding = "UTF-8";
                    if (connection.getContentEncoding() != null) {
                        encoding = connection.getContentEncoding();
                    }
                    String mimeType = connection.getContentType();
                    Map<String, List<String>> entries = connection.getHeaderFields();
                    if (entries != null) {
                        // Only the first value of each header is kept, so a header sent several
                        // times, e.g. Set-Cookie, loses its later values.
                        for (Map.Entry<String, List<String>> item : entries.entrySet()) {
                            List<String> val = item.getValue();
                            if (!val.isEmpty()) {
                                headers1.put(item.getKey(), val.get(0));
                            }
                        }
                    }
                    cachedResponse = new CachedResponse(statusCode, statusMessage, data, headers1, encoding, mimeType, cached);
                    break;
                } catch (RedirectException e) {
                    url = e.url;
                    redirectCount++;
                    Log.w("  Pellatia", "loopRetryLoad: redirectCount -> " + redirectCount);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any other failure stops all further attempts; intercept catches the wrapper.
                    throw new Exception(e);
                }
            }
        } finally {
            redirectCount = 0;
        }

        return cachedResponse;
    }

    public static interface ErrorListener {

    }
}
