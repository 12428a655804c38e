/*
 * A single shared SchedulerProvider that runs upstream work on RxJava's io pool and delivers
 * results on the Android main thread. composeTransformer combines both, so a chain can apply them
 * with a single compose call.
 */
package com.welvelor.android.net.rx;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.ObservableTransformer;
import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

import android.support.annotation.NonNull;

/**
 * @Description: 默认线程调度器
 */
public class DefaultSchedulerProvider implements SchedulerProvider {

    private static DefaultSchedulerProvider INSTANCE;

    private DefaultSchedulerProvider() {

    }

    public synchronized static DefaultSchedulerProvider getInstance() {
        if (INSTANCE == null) {
            synchronized (DefaultSchedulerProvider.class) {
                INSTANCE = new DefaultSchedulerProvider();
            }
        }
        return INSTANCE;
    }

    @NonNull
    @Override
    public Scheduler subscribeScheduler() {
        return Schedulers.io();
    }

    @NonNull
    @Override
    public Scheduler observeScheduler() {
        return AndroidSchedulers.mainThread();
    }

    @NonNull
    @Override
    public <T> ObservableTransformer<T, T> composeTransformer() {
        // subscribeOn decides where the source runs, and observeOn moves emissions to the main
        // thread. For example, an ApiService get composed with this transformer performs the HTTP
        // request on an io thread, and its subscriber receives the body on the main thread.
        return upstream -> upstream.subscribeOn(subscribeScheduler()).observeOn(observeScheduler());
    }
}
