/*
 * Turns a unit's SDK campaigns into AdInfo lists and reports them, along with clicks on the views
 * registered for an ad, to one AdListener2. load() builds a task and passes it to deliver(), which
 * posts it to the main looper, or holds it back while paused until resume() posts it. The task
 * reports through this class's own AdLoadCallback methods, which forward to the listener when one
 * is set. registerViews() keeps weak references to the clickable views, so destroy() can later
 * detach their click listeners.
 */
package com.bralavo.ad.engine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.bralavo.ad.viewref.ViewRefHolder;
import com.bralavo.core.activity.InnerBrowserActivity;
import com.bralavo.core.api.AdInfo;
import com.bralavo.core.api.AdListener2;
import com.bralavo.core.api.SdkStatus;
import com.mpcore.common.base.SdkContext;
import com.mpcore.common.base.SdkManager;
import com.mpcore.common.entity.Campaign;
import com.mpcore.common.util.IntentUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads a unit's ads from the SDK and reports them on the main thread; registered views open the
 * ad's landing page when clicked. Click callbacks map onto AdListener2 as clicked, shown, closed.
 */
public class AdEngine implements AdLoadCallback {
    /**
     * Load tasks run on this main-looper handler, so the campaign query and every listener call
     * happen on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context context;
    private String unitId;
    private int adPosition;
    /**
     * How many campaigns load() asks the SDK for; 1 unless setLoadCount changes it.
     */
    private int loadCount = 1;
    private AdListener2 listener;
    /**
     * One holder per registerViews call; destroy() walks them to clear click listeners.
     */
    private final List<ViewRefHolder> holders = new ArrayList<>();
    private boolean paused;
    /**
     * Holds only the latest task deferred while paused: a second load() during a pause replaces
     * the first.
     */
    private Runnable pending;

    public AdEngine(Context context, String unitId, int loadModel) {
        this.context = context;
        this.unitId = unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setAdPosition(int adPosition) {
        this.adPosition = adPosition;
    }

    public void setEventListener(AdListener2 listener) {
        this.listener = listener;
    }

    public void setLoadCount(int count) {
        this.loadCount = count;
    }

    /**
     * A missing SDK init and an empty campaign list both end in onLoadError; the preload flag
     * passed on is always false.
     */
    public void load() {
        deliver(new Runnable() {
            @Override
            public void run() {
                if (!SdkContext.isInitialized()) {
                    onLoadError(status(SdkStatus.CODE_SDK_NOT_INIT, SdkStatus.SDK_NOT_INIT), false);
                    return;
                }
                List<AdInfo> ads = new ArrayList<>();
                for (Campaign campaign : SdkManager.getInstance(context).loadCampaigns(unitId, loadCount)) {
                    AdInfo adInfo = new AdInfo();
                    adInfo.setId(campaign.getId());
                    adInfo.setTitle(campaign.getTitle());
                    adInfo.setPackageName(campaign.getPackageName());
                    adInfo.setIconUrl(campaign.getIconUrl());
                    adInfo.setUrl(campaign.getUrl());
                    adInfo.setType(AdInfo.TYPE_NATIVE);
                    ads.add(adInfo);
                }
                // Zero campaigns is reported as a server error, never as an empty list.
                if (ads.isEmpty()) {
                    onLoadError(status(SdkStatus.CODE_SERVER_ERROR, SdkStatus.SERVER_ERROR), false);
                } else {
                    onAdsLoaded(ads, false);
                }
            }
        });
    }

    // while paused, the result waits for resume()
    private void deliver(Runnable task) {
        if (paused) {
            pending = task;
        } else {
            handler.post(task);
        }
    }

    private static SdkStatus status(int code, String message) {
        SdkStatus status = new SdkStatus();
        status.setCode(code);
        status.setMessage(message);
        return status;
    }

    public void destroy() {
        // Drops any load task still queued on this handler, so no result arrives after destroy.
        handler.removeCallbacksAndMessages(null);
        for (ViewRefHolder holder : holders) {
            for (WeakReference<View> ref : holder.getViews()) {
                // Views already garbage-collected are skipped.
                if (ref.get() != null) {
                    ref.get().setOnClickListener(null);
                }
            }
        }
        holders.clear();
        listener = null;
        // With pending cleared, a later resume() posts nothing.
        pending = null;
    }

    public void registerView(AdInfo adInfo, View parentView) {
        registerViews(adInfo, parentView, null);
    }

    public void registerViews(final AdInfo adInfo, View parentView, List<View> views) {
        List<WeakReference<View>> refs = new ArrayList<>();
        // Without a list of clickable views, the parent view itself takes the click; with one, the
        // parent is only recorded in the holder.
        if (views == null || views.isEmpty()) {
            refs.add(new WeakReference<>(parentView));
        } else {
            for (View view : views) {
                refs.add(new WeakReference<>(view));
            }
        }
        ViewRefHolder holder = new ViewRefHolder();
        holder.setView(new WeakReference<>(parentView));
        holder.setViews(refs);
        holders.add(holder);
        // One listener is shared by every view of this ad, and the tapped view's own context opens
        // the page, so a click runs onClickStart, open, onAdClicked and onClickEnd in that order.
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickStart(adInfo);
                open(v.getContext(), adInfo);
                onAdClicked(adInfo);
                onClickEnd(adInfo);
            }
        };
        for (WeakReference<View> ref : refs) {
            // A view collected before this loop gets no listener.
            if (ref.get() != null) {
                ref.get().setOnClickListener(click);
            }
        }
    }

    // market and intent links leave the app; anything else opens in the in-app browser
    private void open(Context ctx, AdInfo adInfo) {
        // Falls through to the in-app browser when ctx is not an Activity, the url is not
        // external, or openExternal returns false.
        if (ctx instanceof Activity && IntentUtil.UrlHandler.isExternalUrl(adInfo.getUrl())
                && IntentUtil.UrlHandler.openExternal((Activity) ctx, adInfo.getUrl())) {
            return;
        }
        Intent intent = new Intent(ctx, InnerBrowserActivity.class);
        intent.putExtra("url", adInfo.getUrl());
        intent.putExtra("id", adInfo.getId());
        intent.putExtra("title", adInfo.getTitle());
        intent.putExtra("icon", adInfo.getIconUrl());
        intent.putExtra("packageName", adInfo.getPackageName());
        // Starting an activity from a non-Activity context requires a new task.
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
        // Posting rather than running it here keeps the result on the main-thread handler, after
        // resume() returns.
        if (pending != null) {
            handler.post(pending);
            pending = null;
        }
    }

    @Override
    public void onLoadError(SdkStatus status, boolean preload) {
        if (listener != null) {
            listener.onAdLoadFailed(status);
        }
    }

    @Override
    public void onAdsLoaded(List<AdInfo> ads, boolean preload) {
        if (listener != null) {
            listener.onAdListLoaded(ads);
        }
    }

    @Override
    public void onClickStart(AdInfo adInfo) {
        if (listener != null) {
            listener.onAdClicked(adInfo);
        }
    }

    @Override
    public void onAdClicked(AdInfo adInfo) {
        if (listener != null) {
            listener.onAdShown(adInfo);
        }
    }

    @Override
    public void onClickEnd(AdInfo adInfo) {
        if (listener != null) {
            listener.onAdClosed(adInfo);
        }
    }
}
