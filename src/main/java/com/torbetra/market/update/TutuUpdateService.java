/*
 * Runs the app's own version check as an Android service and sends the user to the update screen
 * or the main screen. The static start helpers send an intent carrying an action, and
 * onStartCommand dispatches on that action. A check action calls the version API asynchronously.
 * Its reply becomes a TutuUpdateBean: the latest version is saved to shared preferences, a prompt
 * is shown when one applies, and the bean is posted on EventBus. checksRunning and lastStartId let
 * the service stop itself only after the last outstanding reply arrives.
 */
package com.torbetra.market.update;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.android.appsupport.ToastUtils;
import com.welvelor.android.net.ApiResponseHandler;
import com.welvelor.android.tool.db.SystemShared;
import com.torbetra.app.request.TutuApi;
import com.torbetra.market.activity.TutuMainActivity;
import com.torbetra.market.activity.TutuNewVersionActivity;
import com.torbetra.market.notify.NotificationHelper;
import com.torbetra.market.update.bean.TutuUpdateBean;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class TutuUpdateService extends Service {
    public static final String ACTION_CHECK_UPDATE = "com.torbetra.market.CHECK_UPDATE";
    public static final String ACTION_CLICK_UPDATE = "com.torbetra.market.CLICK_UPDATE";
    public static final String EXTRA_UPDATE_INFO = "extra_update_info";
    public static final String ACTION_OPEN_DOWNLOAD_UPDATE = "com.torbetra.market.android.ACTION_OPEN_DOWNLOAD_UPDATE";
    private static Object LOCK = new Object();
    /**
     * Number of version checks whose reply has not arrived yet; it goes up once per check intent
     * and down once per reply.
     */
    private int checksRunning;
    /**
     * Start id of the most recent start, so that stopping from a reply covers every start
     * delivered so far.
     */
    private int lastStartId;

    public TutuUpdateService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // SDK above 25 means API 26 or later, where a service started through
        // startForegroundService must call startForeground; the start helpers below use the same
        // threshold.
        if (Build.VERSION.SDK_INT > 25) {
            startForeground(1, NotificationHelper.getInstance().buildServiceNotification(getApplicationContext()));
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        lastStartId = startId;
        if (intent != null) {
            String action = intent.getAction();
            if (StringUtils.equals(action, ACTION_CHECK_UPDATE)) {
                checksRunning++;
                checkUpdate();
            } else if (StringUtils.equals(action, ACTION_CLICK_UPDATE)) {
                // The extra is passed on unchecked, so a missing extra hands null to the
                // new-version screen.
                TutuUpdateBean bean = intent.getParcelableExtra(EXTRA_UPDATE_INFO);
                TutuNewVersionActivity.launch(getApplicationContext(), bean);
            } else if (StringUtils.equals(action, ACTION_OPEN_DOWNLOAD_UPDATE)) {
                Intent intent1 = new Intent();
                intent1.setAction(ACTION_OPEN_DOWNLOAD_UPDATE);
                TutuMainActivity.startWithIntent(getBaseContext(), intent1);
            }
        }
        // The service and its notification stop once no update check waits for its reply.
        if (checksRunning == 0) {
            stopSelf(startId);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    void checkUpdate() {
        TutuApi.getInstance().requestCheckVersion(new ApiResponseHandler() {
            @Override
            public void onResult(int code, JSONObject resp, String error) {
                // Only code 1 counts as success. Any other code shows the error text as a toast
                // and posts a bean with update state -1, so a screen waiting on the check stops.
                if (code == 1) {
                    handleUpdateResponse(resp);
                } else {
                    ToastUtils.getInstance().show(getApplicationContext(), error);
                    TutuUpdateBean failed = new TutuUpdateBean();
                    failed.setUpdateState(-1);
                    EventBus.getDefault().post(failed);
                }
                // For example, two check intents raise the count to 2, the first reply lowers it
                // to 1 and the service keeps running, and the second reply lowers it to 0 and
                // stops the service.
                if (--checksRunning == 0) {
                    stopSelf(lastStartId);
                }
            }
        });
    }

    void handleUpdateResponse(JSONObject resp) {
        TutuUpdateBean bean = new TutuUpdateBean();
        if (resp != null) {
            // The org.json opt getters return 0 or an empty string for missing keys, so an
            // incomplete reply still yields a bean with default fields.
            bean.setUpdateState(resp.optInt("update_state"));
            bean.setUrl(resp.optString("url"));
            bean.setFileSize(resp.optString("fileSize"));
            bean.setVersion(resp.optString("version"));
            bean.setNewFunction(resp.optString("newFunction"));
            bean.setVersionCode(resp.optInt("version_code"));
            bean.setForciblyUpdate(resp.optInt("is_forcibly_update"));
        }

        // 保存最新版本号
        SystemShared.saveValue(getApplicationContext(), "tutu_top_version", bean.getVersionCode());
        // A missing version name is stored as an empty string, not null.
        SystemShared.saveValue(getApplicationContext(), "tutu_top_versionname", StringUtils.isEmpty(bean.getVersion()) ? "" : bean.getVersion());

        // The prompt appears only for a positive status with a non-blank download URL, but the
        // bean is posted to subscribers in every case.
        if (bean.getStatus() > 0 && !StringUtils.isBlank(bean.getDownloadUrl())) {
            NotificationHelper.getInstance().showUpdatePrompt(bean);
        }
        EventBus.getDefault().post(bean);
    }

    /**
     * With no action set, onStartCommand matches no branch, so this start only runs onCreate and
     * stops the service again.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, TutuUpdateService.class);
        if (Build.VERSION.SDK_INT > 25) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    public static void startCheckUpdate(Context context) {
        Intent intent = new Intent(context, TutuUpdateService.class);
        intent.setAction(ACTION_CHECK_UPDATE);
        if (Build.VERSION.SDK_INT > 25) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    public static void startClickUpdate(Context context) {
        Intent intent = new Intent(context, TutuUpdateService.class);
        intent.setAction(ACTION_CLICK_UPDATE);
        if (Build.VERSION.SDK_INT > 25) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }
}
