/*
 * Opens HTTP(S) connections for WebResourceInterceptor and installs a process-wide
 * HttpResponseCache. openConnection2 applies fixed timeouts to every connection, and for HTTPS it
 * also applies the SslConfig socket factory and, when one exists, its hostname verifier.
 * installCache runs before each connection is opened, so that setUseCaches(true) has a cache to
 * use. It is guarded by double-checked locking on cacheLock.
 */
package com.pellatia.base.b;

import android.content.Context;
import android.net.http.HttpResponseCache;

import com.pellatia.base.utils.SslConfig;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public final class HttpConnector {
    private HttpConnector() {

    }

    public static HttpConnector getInstance() {
        return HttpConnector.InstanceHolder.INSTANCE;
    }

    static HttpURLConnection openConnection2(String url) throws IOException {
        URL requestURL = new URL(url);
        HttpURLConnection connection = (HttpURLConnection) requestURL.openConnection();
        if (connection instanceof HttpsURLConnection) {
            SSLSocketFactory factory = SslConfig.getSocketFactory();
            HttpsURLConnection httpsConnection = (HttpsURLConnection) connection;
            httpsConnection.setSSLSocketFactory(factory);
            HostnameVerifier verifier = SslConfig.getHostnameVerifier();
            if (verifier != null) {
                httpsConnection.setHostnameVerifier(verifier);
            }
        }
        // Both values are in milliseconds: 15 s to connect and 20 s per read. A connection that
        // exceeds either one throws.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(20000);
        return connection;
    }

    private static volatile Object installedCache;

    /**
     * Reuses a cache that was already installed; otherwise it installs one in the folder and at
     * the size CacheUtils chooses. An IOException leaves installedCache null, so the next call
     * tries again.
     */
    static void installCache(Context context) {
        if (installedCache == null) {
            try {
                synchronized (cacheLock) {
                    if (installedCache == null) {
                        File cacheFolder = CacheUtils.getCacheDir(context);
                        HttpResponseCache cache = HttpResponseCache.getInstalled();
                        if (cache == null) {
                            installedCache = HttpResponseCache.install(cacheFolder, CacheUtils.getCacheSize(cacheFolder));
                        } else {
                            installedCache = cache;
                        }
                    }
                }
            } catch (IOException e) {
            }
        }
    }

    private final static Object cacheLock = new Object();

    /**
     * Holder idiom: INSTANCE is created only when getInstance first touches this class.
     */
    static final class InstanceHolder {
        private static HttpConnector INSTANCE = new HttpConnector();
    }
}
