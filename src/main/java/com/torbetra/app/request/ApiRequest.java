/*
 * Base class for network requests. It creates an ApiService from the shared NetClient and builds
 * JSON parameter objects with device, account, language and expiry fields. It signs those objects
 * and subscribes observables into a disposable container so they can be released together.
 * buildCommonParams pairs with signRequest and buildAppParams with signWebRequest, because each
 * builder writes the app key its signer uses.
 */
package com.torbetra.app.request;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

import android.content.Context;

import com.welvelor.android.appsupport.AppUtils;
import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.android.codec.Digest;
import com.welvelor.android.codec.SignUtils;
import com.welvelor.android.device.AdvertisingIdManager;
import com.welvelor.android.device.DeviceInfo;
import com.welvelor.android.net.core.NetClient;
import com.welvelor.android.net.api.ApiService;
import com.welvelor.android.net.rx.DefaultSchedulerProvider;
import com.welvelor.android.tool.db.SystemShared;
import com.torbetra.app.user.AccountManager;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ApiRequest {

    private static final String placeholder = "";
    private static final String emptyText = "";

    private ApiService serviceApi;
    //公共参数
    private String appKey = "";
    private String webAppKey = "";
    private String webSecretKey = "";
    /**
     * Static, so one value is shared by every instance of every subclass; signRequest reads it on
     * each call.
     */
    public static String secretKey = "";

    /**
     * Created lazily by getRequestCache or sendRequestWithCache and set back to null by release,
     * so it may be null at any moment.
     */
    private CompositeDisposable requestCache;

    protected ApiRequest() {
        // Each instance builds its own service once, in the constructor.
        serviceApi = NetClient.getInstance().createService(ApiService.class);
    }

    public ApiService getServiceApi() {
        return serviceApi;
    }

    public CompositeDisposable getRequestCache() {
        // After release has nulled the cache, the next call creates a fresh one.
        if (requestCache == null) {
            requestCache = new CompositeDisposable();
        }

        return requestCache;
    }

    /**
     * Passes a null cache, so the subscription goes into this instance's requestCache.
     */
    protected void sendRequest(Observable observable, DisposableObserver subscriber) {
        sendRequestWithCache(null, observable, subscriber);
    }

    /**
     * With a caller's cache, that container owns the subscription, and release on this instance
     * will not dispose it. Otherwise the subscription goes into requestCache. Both paths apply the
     * same scheduler transformer before subscribing.
     */
    protected void sendRequestWithCache(CompositeDisposable cache, Observable observable, DisposableObserver subscriber) {

        if (cache != null) {
            // subscribeWith returns the subscriber itself, a DisposableObserver, so the cast to
            // Disposable holds. Adding it lets a later dispose cancel the request.
            cache.add((Disposable) observable
                    .compose(DefaultSchedulerProvider.getInstance().composeTransformer())
                    .subscribeWith(subscriber));
        } else {
            if (requestCache == null) {
                requestCache = new CompositeDisposable();
            }
            requestCache.add((Disposable) observable
                    .compose(DefaultSchedulerProvider.getInstance().composeTransformer())
                    .subscribeWith(subscriber));
        }
    }

    /**
     * Returns the base endpoint ending in "/index.php?", so callers can append query text
     * directly.
     */
    protected static String buildBaseUrl() {
        StringBuilder urlBuilder = new StringBuilder();

        String urlHead = "https://api.appstore.example";
        // Reads the stored domain setting and falls back to the built-in host when none is stored.
        String urlConfig = SystemShared.getValue(NetClient.getInstance().getContext(), "tutu_domain", urlHead);
        // The stored value replaces the default only when it is non-empty and passes isValidUrl.
        if (!StringUtils.isEmpty(urlConfig)) {
            if (StringUtils.isValidUrl(urlConfig)) {
                urlHead = urlConfig;
            }
        }
        if (!urlHead.startsWith("http")) {
            urlBuilder.append("https://");
        }
        urlBuilder.append(urlHead).append("/index.php?");
        return urlBuilder.toString();
    }

    /**
     * Builds a new object on each call with the app key, device fields, platform "1", expiry and,
     * when a context exists, language. A JSONException skips the remaining fields and returns what
     * was already put. synchronized makes calls on the same instance run one after another.
     */
    public synchronized JSONObject buildCommonParams() {
        JSONObject data = new JSONObject();
        try {
            //appKey
            data.put("app_key", appKey);
            //deviceId
            data.put("device_id", DeviceInfo.getInstance().getUserId());
            //manufacturer
            data.put("manufacturer", DeviceInfo.getInstance().getBrand());
            //model
            data.put("model", DeviceInfo.getInstance().getModel());
            //versionCode
            data.put("version_code", DeviceInfo.getInstance().getVersionCode());
            //渠道号
            data.put("channel_name", DeviceInfo.getInstance().getChannel());
            //平台号
            data.put("platform", "1");
            data.put("client_are", emptyText);
            //google广告推送ID
            data.put("gaid", AdvertisingIdManager.getInstance().getAdvertisingId());
            // imei carries the same user id value as device_id.
            data.put("imei", DeviceInfo.getInstance().getUserId());
            //expired_date
            data.put("expired_date", getExpiredDate());
            //系统版本
            data.put("system_version", DeviceInfo.getInstance().getOsVersion());

            // Without a context, both lang and allneed_lang are left out; otherwise they get the
            // same language code.
            if (getContext() != null) {
                data.put("lang", AppUtils.getLanguageCode(getContext()));
                data.put("allneed_lang", AppUtils.getLanguageCode(getContext()));
            }
        } catch (JSONException e) {
            //ignore
        }
        return data;
    }

    /**
     * Adds one key and returns the same object, so calls can be chained. A failed put leaves data
     * unchanged and is not reported. data must not be null.
     */
    protected JSONObject putParam(String key, Object value, JSONObject data) {
        try {
            data = data.put(key, value);
        } catch (JSONException e) {
            //ignore
        }
        return data;
    }

    /**
     * Expiry is the current time in seconds plus 43200 (12 × 60 × 60). For example, 1,000,000 ms
     * becomes 1,000 s, which gives "44200".
     */
    public String getExpiredDate() {
        return Long.toString(12 * 60 * 60 + System.currentTimeMillis() / 1000);
    }

    /**
     * Signs the JSON text with appKey and the static secretKey; appKey is the value
     * buildCommonParams writes into app_key.
     */
    protected String signRequest(JSONObject object) {
        return SignUtils.sign(object.toString(), appKey, secretKey);
    }

    /**
     * Signs with the web key pair; webAppKey is the value buildAppParams writes into app_key.
     */
    protected String signWebRequest(JSONObject object) {
        return SignUtils.sign(object.toString(), webAppKey, webSecretKey);
    }

    /**
     * Like buildCommonParams, but with the web key and the account's uid and name. Brand and model
     * are joined into machine_name, so brand "B" and model "M" give "B M", and the OS version gets
     * an "Android " prefix. With a context, it also adds the app version name and language.
     */
    protected synchronized JSONObject buildAppParams() {
        JSONObject data = new JSONObject();
        try {
            data.put("app_key", webAppKey);
            data.put("device_id", DeviceInfo.getInstance().getUserId());
            data.put("machine_name", DeviceInfo.getInstance().getBrand() + " " + DeviceInfo.getInstance().getModel());
            data.put("version_code", DeviceInfo.getInstance().getVersionCode());
            data.put("user_uid", AccountManager.getInstance().getCurrentTutuUid());
            data.put("user_name", AccountManager.getInstance().getCurrentUserName());
            data.put("imei", DeviceInfo.getInstance().getUserId());
            data.put("channel_name", DeviceInfo.getInstance().getChannel());
            data.put("expired_date", getExpiredDate());
            data.put("system_name", "Android " + DeviceInfo.getInstance().getOsVersion());

            if (getContext() != null) {
                data.put("lang", AppUtils.getLanguageCode(getContext()));
                data.put("app_version", DeviceInfo.getInstance().readVersionName(getContext()));
                data.put("allneed_lang", AppUtils.getLanguageCode(getContext()));
            }

        } catch (JSONException e) {
            //ignore
        }
        return data;
    }

    /**
     * Every context read goes through NetClient, so this returns null when NetClient holds none,
     * and the builders check for that.
     */
    protected Context getContext() {
        return NetClient.getInstance().getContext();
    }

    /**
     * Unlike the other builders, returns an already signed string and uses the language tag
     * instead of the code. It signs with placeholder as both key and secret. If a put throws, the
     * unsigned JSON text of the fields added so far is returned instead.
     */
    protected String buildUserParams() {
        String loginRequest;
        JSONObject data = new JSONObject();
        try {
            data.put("uid", AccountManager.getInstance().getCurrentTutuUid());
            data.put("app_key", Digest.hash(placeholder));
            data.put("expired_date", getExpiredDate());
            if (getContext() != null) {
                data.put("lang", AppUtils.getLanguageTag(getContext()));
                data.put("allneed_lang", AppUtils.getLanguageTag(getContext()));
            }
            loginRequest = SignUtils.sign(data.toString(), placeholder, placeholder);
        } catch (JSONException e) {
            loginRequest = data.toString();
        }
        return loginRequest;
    }

    /**
     * Does nothing when there is no cache or it is already disposed. Otherwise it disposes every
     * subscription, clears the container and drops the reference, so the next send creates a new
     * cache. Subscriptions held in caches passed in by callers are not touched.
     */
    public void release() {
        if (requestCache == null || requestCache.isDisposed()) {
            return;
        }

        requestCache.dispose();

        requestCache.clear();
        requestCache = null;
    }
}
