package com.welvelor.android.net.rx;

import io.reactivex.ObservableTransformer;
import io.reactivex.Scheduler;

import android.support.annotation.NonNull;

/**
 * @Description: 线程调度器
 */
public interface SchedulerProvider {
    /**
     * 订阅时所在的线程。生产事件的线程。
     * @return subscribeOn's Scheduler
     */
    @NonNull Scheduler subscribeScheduler();

    /**
     * 事件消费的线程。
     * @return observeOn's Scheduler
     */
    @NonNull Scheduler observeScheduler();

    /**
     * 复合调度器
     * @return ComposeTransformer 复合调度器
     */
    @NonNull <T> ObservableTransformer<T, T> composeTransformer();
}
