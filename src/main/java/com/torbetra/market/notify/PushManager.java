/*
 * Links the app to the Umeng push service and keeps the unread message counts for the app, forum
 * and system categories plus a total. init binds the PushAgent and zeroes the counts. registerPush
 * then registers the device on a background thread, sets a user alias and a locale alias, reports
 * the token to the backend and installs the message and click handlers. Each incoming push
 * refreshes the counts from the server through fetchMessageCounts, which posts a
 * MessageRefreshEvent for listeners. Tapping a notification opens the message screen on the tab
 * that matches its payload.
 */
package com.torbetra.market.notify;

import android.app.Notification;
import android.content.Context;

import com.welvelor.android.appsupport.AppUtils;
import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.android.net.ApiResponseHandler;
import com.torbetra.app.request.TutuApi;
import com.torbetra.app.user.AccountManager;
import com.torbetra.app.user.bean.TutuAccountInfo;
import com.torbetra.market.event.MessageRefreshEvent;
import com.torbetra.market.activity.TutuNotifyMessageActivity;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class PushManager {
    private static PushManager instance;
    private Context context;
    /**
     * These counts are volatile so that values written in the count response callback are visible
     * to threads that read them later.
     */
    private volatile int totalNum = 0;
    private volatile int forumNum = 0;
    private volatile int appNum = 0;
    private volatile int sysNum = 0;
    /**
     * Holds the count request's subscription; it is created lazily in fetchMessageCounts and
     * disposed in release.
     */
    private io.reactivex.disposables.CompositeDisposable messageRequest;
    private PushAgent pushAgent;

    private PushManager() {
    }

    public static PushManager getInstance() {
        if (instance == null) {
            synchronized (PushManager.class) {
                instance = new PushManager();
            }
        }
        return instance;
    }

    /**
     * Context and agent are set only on the first call or when either is missing, but the counts
     * are zeroed on every call.
     */
    synchronized public void init(Context context) {
        if (this.context == null || pushAgent == null) {
            this.context = context;
            pushAgent = PushAgent.getInstance(this.context);
        }
        resetCounts();
    }

    public void resetCounts() {
        totalNum = 0;
        appNum = 0;
        forumNum = 0;
        sysNum = 0;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setAppNum(int appNum) {
        this.appNum = appNum;
    }

    public void setForumNum(int forumNum) {
        this.forumNum = forumNum;
    }

    public void setTotalNum(int totelNum) {
        this.totalNum = totelNum;
    }

    public void setSysNum(int sysNum) {
        this.sysNum = sysNum;
    }

    public int getAppNum() {
        return appNum;
    }

    public int getForumNum() {
        return forumNum;
    }

    public int getSysNum() {
        return sysNum;
    }

    /**
     * init must have set pushAgent first. Registration runs on a new thread, while the handlers
     * are installed right away on the calling thread, possibly before registration finishes.
     */
    public void registerPush() {
        new Thread() {
            @Override
            public void run() {
                pushAgent.register(new IUmengRegisterCallback() {
                    @Override
                    public void onSuccess(String deviceToken) {
                        //注册成功会返回device token
                        if (AccountManager.getInstance().getCurrentUserId() != null) {
                            // A signed-in user's id becomes the device alias; a device with no
                            // user gets the alias "undefine" instead.
                            pushAgent.addAlias(AccountManager.getInstance().getCurrentUserId(), "TUTU_ANDROID_APP", new UTrack.ICallBack() {
                                @Override
                                public void onMessage(boolean isSuccess, String message) {

                                }
                            });
                        } else {
                            pushAgent.addAlias("undefine", "TUTU_ANDROID_APP", new UTrack.ICallBack() {
                                @Override
                                public void onMessage(boolean isSuccess, String message) {

                                }
                            });
                        }
                        // 注册token到tutu后台
                        TutuApi.getInstance().recordPushDevice(deviceToken, new ApiResponseHandler());
                        //订阅地区以及语言的公告
                        String locale = AppUtils.getLocaleCode(context);
                        pushAgent.addAlias(locale, "TUTU_ANDROID_APP_BROADCAST", new UTrack.ICallBack() {
                            @Override
                            public void onMessage(boolean isSuccess, String message) {

                            }
                        });
                    }

                    @Override
                    public void onFailure(String s, String s1) {

                    }
                });
            }
        }.start();
        setupPushHandlers();
    }

    private void setupPushHandlers() {
        // 推送消息处理器
        UmengMessageHandler messageHandler = new UmengMessageHandler() {
            @Override
            public Notification getNotification(Context context, UMessage uMessage) {
                // Counts are refreshed on each incoming push; the request is asynchronous, so the
                // default notification is built without waiting for it.
                fetchMessageCounts();
                return super.getNotification(context, uMessage);
            }
        };
        pushAgent.setMessageHandler(messageHandler);
        // 推送通知处理器
        UmengNotificationClickHandler clickHandler = new UmengNotificationClickHandler() {
            @Override
            public void dealWithCustomAction(Context context, UMessage uMessage) {
                if (uMessage != null) {
                    // The checks run in order, and the first match wins: a payload containing both
                    // forum and app markers opens tab 0. A payload with none of the markers opens
                    // nothing.
                    if (StringUtils.contains(uMessage.custom, "custom_notify_forum")) {
                        TutuNotifyMessageActivity.launchAtPosition(context, 0);
                    } else if (StringUtils.contains(uMessage.custom, "custom_notify_app")) {
                        TutuNotifyMessageActivity.launchAtPosition(context, 1);
                    } else if (StringUtils.contains(uMessage.custom, "custom_notify_system")) {
                        TutuNotifyMessageActivity.launchAtPosition(context, 2);
                    }
                }
            }
        };
        pushAgent.setNotificationClickHandler(clickHandler);
    }

    /**
     * With an account signed in, the given user id is bound as the alias; with none, that id's
     * alias is removed. A null agent, null info or blank id does nothing.
     */
    public void updateAlias(TutuAccountInfo accountInfo) {
        if (AccountManager.getInstance().getCurrentAccount() != null) {
            if (pushAgent != null && accountInfo != null && !StringUtils.isBlank(accountInfo.getUserId())) {
                pushAgent.addAlias(accountInfo.getUserId(), "TUTU_ANDROID_APP", new UTrack.ICallBack() {
                    @Override
                    public void onMessage(boolean isSuccess, String message) {

                    }
                });
            }
        } else {
            if (pushAgent != null && accountInfo != null && !StringUtils.isBlank(accountInfo.getUserId())) {
                pushAgent.deleteAlias(accountInfo.getUserId(), "TUTU_ANDROID_APP", new UTrack.ICallBack() {
                    @Override
                    public void onMessage(boolean isSuccess, String message) {

                    }
                });
            }
        }
    }

    public void fetchMessageCounts() {
        if (messageRequest == null) {
            messageRequest = new io.reactivex.disposables.CompositeDisposable();
        }
        TutuApi.getInstance().requestMessageTotalNum(messageRequest, new ApiResponseHandler() {
            @Override
            public void onResult(int statusCode, JSONObject body, String errorMessage) {
                // Only status 1 with a body counts as success; any other result zeroes all counts.
                // The event is posted in both cases so listeners redraw.
                if (statusCode == 1 && body != null) {
                    parseCounts(body);
                } else {
                    resetCounts();
                }
                EventBus.getDefault().post(new MessageRefreshEvent());
            }
        });
    }

    private void parseCounts(JSONObject json) {
        // optInt yields 0 for a missing or non-numeric field, so a partial response zeroes just
        // those counts.
        appNum = json.optInt("appNum");
        forumNum = json.optInt("forumNum");
        sysNum = json.optInt("sysNum");
        totalNum = json.optInt("totalNum");
    }

    public void release() {
        if (messageRequest != null) {
            messageRequest.dispose();
            messageRequest.clear();
            // A disposed CompositeDisposable disposes anything added to it later, so nulling it
            // makes the next fetch create a fresh one.
            messageRequest = null;
        }
    }
}
