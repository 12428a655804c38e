package com.torbetra.app.presenter2;

import com.welvelor.android.appsupport.AppUtils;
import com.torbetra.app.mvp.view.DownloadView;
import com.torbetra.app.view.downloadview.TaskEvent;
import com.torbetra.market.download.DownloadItem;
import com.torbetra.market.event.PackageEvent;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.x;

/**
 * Subscribes to download, package and task events on the EventBus and forwards them to a DownloadView.
 */
public class DownloadEventSubscriber {

    private DownloadView view;

    /**
     * Registers this subscriber with the default EventBus.
     */
    public DownloadEventSubscriber(DownloadView view) {
        this.view = view;
        EventBus.getDefault().register(this);
    }

    /**
     * Handle download item events that carry a payload.
     */
    @Subscribe
    public void onDownloadEvent(DownloadItem item) {
        if (item.getPayload() != null) {
            if (item.getType() == 12) {
                view.showDownloadError((String) item.getPayload());
            } else if (item.getType() == -1) {
                view.showDownloadTask(item.getTask());
            } else if (item.getType() == 5) {
                view.updateDownloadTask(item.getTask());
            }
        }
    }

    /**
     * Handle package events.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkEvent(PackageEvent event) {
        if (!AppUtils.isInstalled(x.app(), event.getPackageName())) {
            view.hideDownloadProgress();
        }
    }

    /**
     * Handle task events.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadViewEvent(TaskEvent event) {
        if (view != null) {
            view.showDownloadProgress();
        }
    }

    /**
     * Unregister from EventBus.
     */
    public void unregister2() {
        EventBus.getDefault().unregister(this);
    }
}
