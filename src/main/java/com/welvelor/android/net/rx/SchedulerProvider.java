package com.welvelor.android.net.rx;

import a.a.ah;
import a.a.aj;

import android.support.annotation.ad;

/**
 * @Description: 线程调度器
 */
public interface SchedulerProvider {
    /**
     * 订阅时所在的线程。生产事件的线程。
     * @return subscribeOn's Scheduler
     */
    @ad aj subscribeScheduler();

    /**
     * 事件消费的线程。
     * @return observeOn's Scheduler
     */
    @ad aj observeScheduler();

    /**
     * 复合调度器
     * @return ComposeTransformer 复合调度器
     */
    @ad <T> ah<T, T> composeTransformer();
}
