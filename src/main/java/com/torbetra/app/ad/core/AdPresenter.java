/*
 * Drives an opening ad: loadAd starts a one-second countdown and requests an ad, and the first
 * returned group selects a view by its source, which is handed to the registered AdCallback and
 * bound to the group. The countdown, the closed flag and the current view are shared by the
 * handler, CountdownTask and the public event methods on one instance. When the count reaches zero
 * the callback is notified through onShowSuccess, and a failed request goes through onShowFailed.
 * release stops the countdown, recycles the view and drops the instance, so the next getInstance
 * builds a new one.
 */
package com.torbetra.app.ad.core;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.welvelor.android.appsupport.StringUtils;
import com.torbetra.app.ad.manager.AdManager;
import com.torbetra.app.ads.bean.AdvertGroup;
import com.torbetra.app.ads.bean.TutuOfferBean;
import com.torbetra.app.ads.view.listener.AdCallback;
import com.torbetra.app.ads.view.openad.OpenAdmobView;
import com.torbetra.app.ads.view.openad.OpenOfferView;
import com.torbetra.app.ads.view.openad.OpenOwnContentView;

import java.lang.ref.WeakReference;
import java.util.List;

public class AdPresenter {
    private static final int MAX_COUNTDOWN = 5;
    private static final int DEFAULT_COUNTDOWN = 5;

    private static AdPresenter instance;

    /**
     * Seconds left; CountdownTask decrements it, and loadAd, markClosed and onReload reset it to
     * 5.
     */
    private volatile int countdown;
    private String placementId;
    private boolean closed = false;

    /**
     * Weak so the presenter does not keep the caller alive; getAdView returns null once the
     * callback is collected or after release.
     */
    private WeakReference<AdCallback> adViewRef;
    private Handler handler;
    private Context context;
    private CountdownTask countdownTask = new CountdownTask();
    private BaseAdLayout adapterView;

    private AdPresenter() {
        // The no-argument Handler binds to the looper of the thread that first calls getInstance,
        // so that thread must have one. Any message, whatever its what value, redraws the view
        // with the current count.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                updateCountdown(countdown);
            }
        };

        // The context is captured once, when the instance is built, so later changes to
        // AdManager's config do not reach it.
        context = AdManager.getConfig().getContext();
    }

    public static AdPresenter getInstance() {
        if (instance == null) {
            synchronized (AdPresenter.class) {
                instance = new AdPresenter();
            }
        }

        return instance;
    }

    public void setAdView(AdCallback callback) {
        adViewRef = new WeakReference<>(callback);
    }

    protected AdCallback getAdView() {
        return adViewRef != null ? adViewRef.get() : null;
    }

    /**
     * Passes the remaining count to the view; does nothing until an ad view exists.
     */
    public void updateCountdown(int cttdwn) {
        if (adapterView != null) {
            adapterView.setAdIconSize(cttdwn);
        }
    }

    /**
     * Removing the pending tick before restarting at 5 keeps repeated calls from stacking ticks.
     * The first tick fires after one second.
     */
    public void loadAd(String pid) {
        handler.removeCallbacks(countdownTask);
        countdown = DEFAULT_COUNTDOWN;
        handler.postDelayed(countdownTask, 1000);

        placementId = pid;
        AdRequests.PlacementSpec pl = new AdRequests.PlacementSpec(pid, 0, 0);
        AdRequests.requestAdsWithCallback(AdRequests.newRequest().addSlot(pl),
                new LoadListener());
    }

    /**
     * yeahmobi, applovin and bralavo all use OpenOwnContentView.
     */
    private void startAdapter(AdvertGroup group) {
        if (StringUtils.equals(group.getSource(), "yeahmobi")) {
            adapterView = new OpenOwnContentView(context);
        } else if (StringUtils.equals(group.getSource(), "admob")) {
            adapterView = new OpenAdmobView(context);
        } else if (StringUtils.equals(group.getSource(), "applovin") || StringUtils.equals(group.getSource(), "bralavo")) {
            adapterView = new OpenOwnContentView(context);
        } else if (StringUtils.equals(group.getSource(), "myoffer")) {
            adapterView = new OpenOfferView(context);
        }

        // The callback receives the view before bindOffer fills it with the group.
        if (adapterView != null) {
            AdCallback cb = getAdView();

            if (cb != null) {
                cb.onAdLoaded(adapterView);
            }

            group.setClosed(true);
            adapterView.bindOffer(group);
        }
    }

    /**
     * Resets the count to 5 and posts a message, so the view redraws with the new count at once
     * instead of waiting for the next tick.
     */
    public void markClosed() {
        closed = true;
        countdown = MAX_COUNTDOWN;
        handler.sendEmptyMessage(0);
    }

    public void onReload() {
        countdown = MAX_COUNTDOWN;
        if (adapterView != null) {
            AdCallback cb = getAdView();

            if (cb != null) {
                cb.onAdClicked();
            }
        }
    }

    public void onShowSuccess() {
        AdCallback cb = getAdView();
        if (cb != null) {
            cb.onAdClosed();
        }
    }

    public void onShowFailed() {
        AdCallback cb = getAdView();
        if (cb != null) {
            cb.onAdShown();
        }
    }

    public void onOfferLoaded(TutuOfferBean offerBean) {
        AdCallback cb = getAdView();
        if (cb != null) {
            cb.onOfferLoaded(offerBean);
        }
    }

    public boolean isCountdownActive() {
        return !closed && countdown < MAX_COUNTDOWN + 2;
    }

    /**
     * After this, getInstance creates a fresh presenter with a new handler and countdown.
     */
    public void release() {
        closed = false;
        adViewRef = null;

        if (handler != null) {
            handler.removeCallbacks(countdownTask);
        }

        if (adapterView != null) {
            adapterView.onRecycle();
        }

        instance = null;
    }

    /**
     * Runs once a second on the handler. Example: after loadAd the count goes from 5 to 4 at one
     * second and reaches 0 at five seconds; onShowSuccess then runs and no further tick is posted.
     * While closed, each tick also posts a redraw.
     */
    class CountdownTask implements Runnable {
        @Override
        public void run() {
            --countdown;
            if (countdown <= 0) {
                onShowSuccess();
            } else {
                if (closed) {
                    handler.sendEmptyMessage(0);
                }
                handler.postDelayed(countdownTask, 1000);
            }
        }
    }

    private class LoadListener implements AdResponseListener {

        @Override
        public void onNoAd() {
            // The countdown is not stopped here and keeps ticking after a failed request.
            onShowFailed();
        }

        @Override
        public void onAdsReceived(List<AdvertGroup> list) {
            // Only the first group is shown; an empty list does nothing.
            if (list.size() >= 1) {
                startAdapter(list.get(0));
            }
        }
    }

}
