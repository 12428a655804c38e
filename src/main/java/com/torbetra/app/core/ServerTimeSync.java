/*
 * Supplies a current time that follows the server clock when the device clock is far off.
 * requestServerTime fetches the server time; when it differs from the device clock by 300000 ms or
 * more, it is kept and a one-second tick on the constructing thread's Handler counts seconds since
 * it arrived, which getCurrentTime adds to it. Otherwise, and after a failure or reset, the device
 * clock is used.
 */
package com.torbetra.app.core;

import android.os.Handler;
import android.os.SystemClock;

import io.reactivex.disposables.CompositeDisposable;

import com.welvelor.android.appsupport.ToastUtils;
import com.welvelor.android.net.ApiResponseHandler;
import com.welvelor.android.net.core.NetClient;
import com.torbetra.app.request.TutuApi;
import com.torbetra.market.event.TrackTimeEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 同步时间单例
 */
public class ServerTimeSync {

    private volatile int elapsedSeconds = 0;
    private long serverTimeMillis = 0;
    private static ServerTimeSync instance;
    private Handler handler = new Handler();
    private CompositeDisposable request;
    private long tickBaseRealtime = 0;
    private Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            // Recomputed from the realtime base on each tick rather than incremented, so late
            // ticks do not add up to drift.
            elapsedSeconds = (int) ((SystemClock.elapsedRealtime() - tickBaseRealtime) / 1000);
            handler.postDelayed(tickRunnable, 1000);
        }
    };

    private ServerTimeSync() {
        elapsedSeconds = 0;
    }

    public static ServerTimeSync getInstance() {
        if (instance == null) {
            synchronized (ServerTimeSync.class) {
                instance = new ServerTimeSync();
            }
        }
        return instance;
    }

    private void stopTicking() {
        handler.removeCallbacks(tickRunnable);
        elapsedSeconds = 0;
    }

    private void startTicking() {
        handler.removeCallbacks(tickRunnable);
        elapsedSeconds = 0;
        tickBaseRealtime = SystemClock.elapsedRealtime();
        handler.postDelayed(tickRunnable, 1000);
    }

    public void requestServerTime() {
        // Cleared first, so device time is used until a response sets a new value.
        serverTimeMillis = 0;
        if (request == null) {
            request = new CompositeDisposable();
        }
        TutuApi.getInstance().requestServerTime(request, new ApiResponseHandler() {
            @Override
            public void onResult(int i, JSONObject jsonObject, String s) {
                if (i == 1 && jsonObject != null) {
                    // server_time is read as seconds; a missing field gives 0, which is then
                    // handled like a small difference.
                    serverTimeMillis =  jsonObject.optLong("server_time") * 1000;
                    int track_time = jsonObject.optInt("track_time");
                    TrackTimeEvent trackTimeRateEvent = new TrackTimeEvent(track_time);
                    EventBus.getDefault().post(trackTimeRateEvent);
                    long diff = Math.abs(serverTimeMillis - System.currentTimeMillis());
                    if(serverTimeMillis == 0 || diff < 300000) {
                        serverTimeMillis = 0;
                        stopTicking();
                    } else {
                        startTicking();
                    }
                } else {
                    ToastUtils.getInstance().show(NetClient.getInstance().getContext(),s);
                    stopTicking();
                }
            }
        });
    }

    public long getCurrentTime() {
        if (serverTimeMillis == 0) {
            return System.currentTimeMillis();
        }
        // Example: a server_time of 1700 gives 1700000 ms; with elapsedSeconds at 7 this returns
        // 1707000.
        return serverTimeMillis + (elapsedSeconds * 1000);
    }

    public void reset() {
        if (request != null && !request.isDisposed()) {
            request.dispose();
            // Nulled after dispose so the next request builds a new container, since a disposed
            // CompositeDisposable disposes anything added to it.
            request = null;
        }
        stopTicking();
        serverTimeMillis = 0;
        elapsedSeconds = 0;
    }
}
