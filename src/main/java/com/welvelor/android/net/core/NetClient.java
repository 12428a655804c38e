/*
 * Keeps one lazily created NetClient per process. init stores the application context and rebuilds
 * Retrofit around the shared OkHttpClient. createService falls back to DEFAULT_BASE_URL when init
 * has not run yet.
 */
package com.welvelor.android.net.core;

import android.content.Context;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * One OkHttp client behind Retrofit with the RxJava 2 call adapter. Every service call names its
 * full URL, so the base URL only anchors Retrofit: init may be called again with another one, and
 * services made before keep working.
 */
public class NetClient {

    private static final String DEFAULT_BASE_URL = "https://api.appstore.example/";
    private static NetClient instance;

    /**
     * Kept across rebuilds, so every Retrofit instance shares one connection pool.
     */
    private final OkHttpClient httpClient = new OkHttpClient();
    private Retrofit retrofit;
    private Context context;

    public static synchronized NetClient getInstance() {
        if (instance == null) {
            instance = new NetClient();
        }
        return instance;
    }

    public synchronized void init(Context context, String baseUrl) {
        // The application context outlives any activity, so the singleton never holds on to a
        // screen.
        this.context = context.getApplicationContext();
        retrofit = build(baseUrl);
    }

    public synchronized <T> T createService(Class<T> service) {
        if (retrofit == null) {
            retrofit = build(DEFAULT_BASE_URL);
        }
        return retrofit.create(service);
    }

    /**
     * Null until init has run.
     */
    public Context getContext() {
        return context;
    }

    private Retrofit build(String baseUrl) {
        // Retrofit rejects a base URL whose path does not end in "/".
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(httpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }
}
