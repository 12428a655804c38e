/*
 * Sends signed form requests to the ad server through a single shared instance. Each request
 * merges the device, app and screen parameters from buildBaseParams with the caller's parameters,
 * signs the JSON using the SDK app key and secret, and posts it as the form field data. The
 * responses go to the caller's ApiResponseHandler. Subscriptions are gathered in one
 * CompositeDisposable that release disposes, and AdManager must already hold a configuration
 * before the first getInstance call.
 */
package com.torbetra.app.ads.config;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import com.welvelor.android.appsupport.AppUtils;
import com.welvelor.android.appsupport.NetworkUtil;
import com.welvelor.android.codec.SignUtils;
import com.welvelor.android.device.DeviceInfo;
import com.welvelor.android.net.ApiResponseHandler;
import com.welvelor.android.net.core.NetClient;
import com.welvelor.android.net.api.ApiService;
import com.welvelor.android.net.rx.DefaultSchedulerProvider;
import com.welvelor.android.tool.db.SystemShared;
import com.torbetra.app.ad.manager.AdManager;
import com.torbetra.app.ad.sdk.AdConfiguration;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配置管理
 */

public class AdConfigManager {
    /**
     * Both paths are appended to the base URL, which ends in "r=", so each path becomes the value
     * of that query parameter.
     */
    private static final String CONFIGS_PATH = "api/client/configs";
    private static final String COMPOSITION_PATH = "api/client/composition";
    private static AdConfigManager instance;

    /**
     * This is only the fallback. The requests use the "tutu_ad_url" value from SystemShared
     * whenever it is set.
     */
    protected String baseUrl = "http://api.adserver.example/index.php?r=";

    private int screenWidth;
    private int screenHeight;

    private CompositeDisposable responseSubscriber;
    private ApiService requestService; //网络请求

    /**
     * initAdConfig runs first and throws IllegalStateException when AdManager has no
     * configuration, so a failed getInstance leaves instance null and the next call tries again.
     */
    private AdConfigManager(){
        initAdConfig();
        requestService = NetClient.getInstance().createService(ApiService.class);
    }

    /**
     * Creates the instance on first call and returns that same instance afterwards.
     */
    public static AdConfigManager getInstance(){
        if(instance == null){
            synchronized (AdConfigManager.class){
                instance = new AdConfigManager();
            }
        }
        return instance;
    }

    /**
     * 生成过期时间戳(秒),当前时间加12个小时
     */
    public String generateExpiredDate(){
        // 12 hours is 43200 seconds, so at a current time of 1,000,000 s the method returns
        // "1043200".
        long second = 12*60*60;
        long pastTime = (System.currentTimeMillis() / 1000 + second);
        return Long.toString(pastTime);
    }

    /**
     * This is called again for each request body and twice in each sign call, so the screen size
     * and the credentials are re-read every time.
     */
    protected AdConfiguration initAdConfig(){
        AdConfiguration config =  AdManager.getConfig();
        if(config == null){
            throw new IllegalStateException("Please initialize TutuAdSdk first");
        }
        screenWidth = config.getContext().getResources().getDisplayMetrics().widthPixels;
        screenHeight = config.getContext().getResources().getDisplayMetrics().heightPixels;
        return config;
    }

    /**
     * The subscription is added to the composite so that release can cancel requests still in
     * flight. The composite is created again after release has set it to null.
     */
    private void subscribeRequest(Observable observable,DisposableObserver observer){
        if(responseSubscriber == null){
            responseSubscriber = new CompositeDisposable();
        }
        responseSubscriber.add((Disposable) observable
                .compose(DefaultSchedulerProvider.getInstance().composeTransformer())
                .subscribeWith(observer));
    }

    /**
     * 请求SDK配置信息
     */
    public void requestConfigs(ApiResponseHandler observer){
        // The configs request sends only the base parameters.
        String url = SystemShared.getValue(NetClient.getInstance().getContext(), "tutu_ad_url", baseUrl)+CONFIGS_PATH;
        subscribeRequest(requestService.postForm(url,buildRequestBody(null)),observer);
    }

    /**
     * Posts the same signed base parameters to any full URL the caller gives, without adding a
     * base URL or path.
     */
    public void requestUrl(String url,ApiResponseHandler observer){
        subscribeRequest(requestService.postForm(url,buildRequestBody(null)),observer);
    }

    /**
     * 请求广告资源集合信息
     * @param codes  广告位代码
     * @param picSizes 图片分辨率
     * @param types 图片类型
     * @param counts  图片数量
     */
    public void requestComposition(String codes,String picSizes,String types,String counts,String tSource,String excludeT,String action_id,ApiResponseHandler observer){
        // The caller's values are sent as given. A null value is later skipped by
        // buildRequestBody, so that key is left out of the request.
        HashMap<String,Object> params = new HashMap<>();
        params.put("codes",codes);
        params.put("picsizes",picSizes);
        params.put("types",types);
        params.put("counts",counts);
        params.put("tsource",tSource);
        params.put("action_id",action_id);
        params.put("excludet",excludeT);

        String url = SystemShared.getValue(NetClient.getInstance().getContext(), "tutu_ad_url", baseUrl)+COMPOSITION_PATH;
        subscribeRequest(requestService.postForm(url,buildRequestBody(params)),observer);
    }

    /**
     * 创建基础参数对象
     */
    private synchronized JSONObject buildBaseParams(){
        JSONObject baseParams = new JSONObject();
        try{
            baseParams.put("app_key",initAdConfig().getAppKey());
            baseParams.put("sources","yeahmobi,admob,bralavo,applovin");
            baseParams.put("identifer", DeviceInfo.getInstance().getUserId());
            baseParams.put("platform","android");
            baseParams.put("devicetype","phone");
            baseParams.put("os",DeviceInfo.getInstance().getOsVersion());
            baseParams.put("deviceplatform","android"+DeviceInfo.getInstance().getOsVersion());
            baseParams.put("version_code",DeviceInfo.getInstance().getVersionCode());
            baseParams.put("imei",DeviceInfo.getInstance().getUserId());
            baseParams.put("expired_date",generateExpiredDate());
            // The language and network type are sent only when NetClient has a context.
            if(NetClient.getInstance().getContext() != null) {
                baseParams.put("lang", AppUtils.getLanguageCode(NetClient.getInstance().getContext()));
                baseParams.put("net", NetworkUtil.getNetworkType(NetClient.getInstance().getContext()));
            }
            baseParams.put("allneed_screen_width",screenWidth);
            baseParams.put("allneed_screen_height",screenHeight);
        }
        catch (JSONException ex){

        }
        return baseParams;
    }

    /**
     * SignUtils receives the whole JSON text along with the app key and secret, and what it
     * returns becomes the data value of the request.
     */
    private String sign(JSONObject params){
        return SignUtils.sign(params.toString(),
                initAdConfig().getAppKey(),
                initAdConfig().getAppSecret());
    }

    /**
     * 创建请求实体
     * <p>生成签名</p>
     * @param params 传入的动态请求参数
     */
    public RequestBody buildRequestBody(HashMap<String,Object> params){
        // The caller's entries are added after the base ones, so a caller key that matches a base
        // key overwrites the base value.
        JSONObject args = buildBaseParams();
        if(params != null){
            try {
                for(Map.Entry entry : params.entrySet()){
                    // Entries with a null key or a null value are skipped rather than failing the
                    // request.
                    if(entry == null || entry.getValue() == null || entry.getKey() == null){
                        continue;
                    }
                    args.put(entry.getKey().toString(),entry.getValue());
                }
            }
            catch (JSONException ex){
                // On a JSONException everything is discarded, including the base parameters, and
                // an empty object is signed in their place.
                args = new JSONObject();
            }
        }
         String data = sign(args); //生成签名
         // The signed string is appended after "data=" without URL encoding in this code.
         return RequestBody.create(MediaType.parse("application/x-www-form-urlencoded; charset=utf-8"), "data="+data);
    }


    /**
     * Disposing cancels every pending request. The field is then set to null, so a later request
     * starts a new composite.
     */
    public void release(){
        if(responseSubscriber != null && !responseSubscriber.isDisposed()){
            responseSubscriber.dispose();
            responseSubscriber.clear();
            responseSubscriber = null;
        }
    }

}
