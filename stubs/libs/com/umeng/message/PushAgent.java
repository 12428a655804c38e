// Stand-in for Umeng push's PushAgent, written from the app's callers: the served SDK's classes don't
// verify on a JVM and need libraries that aren't served, and the push service is a host service.
// The device token is made and kept here; a message the push channel hands in (onMessageArrived)
// goes to the message handler, and a tap on its notification to the click handler.
package com.umeng.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;

import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

import java.util.UUID;

public class PushAgent {

    static final String ACTION_CLICK = ".umeng.message.CLICK";

    private static PushAgent instance;
    private final Context context;
    private UmengMessageHandler messageHandler = new UmengMessageHandler();
    private UmengNotificationClickHandler clickHandler = new UmengNotificationClickHandler();

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
        IntentFilter filter = new IntentFilter(this.context.getPackageName() + ACTION_CLICK);
        BroadcastReceiver clicks = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                try {
                    clickHandler.handleMessage(c, new UMessage(new JSONObject(intent.getStringExtra("message"))));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        if (Build.VERSION.SDK_INT >= 26) {
            this.context.registerReceiver(clicks, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.context.registerReceiver(clicks, filter);
        }
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    /** Counts an app start for the push service's statistics; there is no service here. */
    public void onAppStart() {
    }

    /** Hands back this device's token, made once and kept. */
    public void register(final IUmengRegisterCallback callback) {
        SharedPreferences prefs = context.getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
        String token = prefs.getString("device_token", null);
        if (token == null) {
            // The token is a random local UUID, handed to the callback before register returns,
            // unlike Umeng push, which gets it from its server and reports it later.
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("device_token", token).apply();
        }
        callback.onSuccess(token);
    }

    public void addAlias(String alias, String type, UTrack.ICallBack callback) {
        // Reports success at once and sends the alias nowhere, unlike Umeng push, which binds or
        // unbinds it on its server before calling back.
        callback.onMessage(true, "");
    }

    public void deleteAlias(String alias, String type, UTrack.ICallBack callback) {
        callback.onMessage(true, "");
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        clickHandler = handler;
    }

    /** Where the push channel hands in a message; nothing here receives one from the network. */
    public void onMessageArrived(UMessage message) {
        messageHandler.handleMessage(context, message);
    }
}
