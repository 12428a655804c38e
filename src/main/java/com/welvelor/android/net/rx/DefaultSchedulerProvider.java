package com.welvelor.android.net.rx;

import a.a.a.b.a_2;
import a.a.ah;
import a.a.aj;
import a.a.m.b_2;

import android.support.annotation.ad;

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

    @ad
    @Override
    public aj subscribeScheduler() {
        return b_2.b();
    }

    @ad
    @Override
    public aj observeScheduler() {
        return a_2.a();
    }

    @ad
    @Override
    public <T> ah<T, T> composeTransformer() {
        // Subscribes upstream on subscribeScheduler and delivers results on observeScheduler.
        // Apply it with compose so every stream gets both scheduler switches in one step.
        return upstream -> upstream.c(subscribeScheduler()).a(observeScheduler());
    }
}
