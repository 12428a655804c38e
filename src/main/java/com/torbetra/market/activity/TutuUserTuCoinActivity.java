/*
 * Shows the recharge page in a WebView. initData builds the page address step by step: setBaseUrl
 * stores the base address and appends language and version parameters plus a request header.
 * addParam then appends further parameters, and configureWebView sets up the WebView and its
 * clients before loading the page, with buildUrl adding a signature last. A loading dialog follows
 * page start and end, a JavaScript bridge lets the page close the screen, and back steps through
 * web history before finishing.
 */
package com.torbetra.market.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welvelor.android.activity.base.BaseActivity;
import com.welvelor.android.appsupport.AppUtils;
import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.android.codec.SignUtils;
import com.welvelor.android.device.DeviceInfo;
import com.welvelor.android.log.Logger;
import com.feng.droid.tutv.R;
import com.torbetra.app.core.ServerTimeSync;
import com.torbetra.app.request.TutuApi;
import com.torbetra.app.ui.dialog.DialogManager;
import com.torbetra.app.user.AccountManager;

import java.util.HashMap;

public class TutuUserTuCoinActivity extends BaseActivity implements View.OnClickListener {


    private WebView webView;

    private DialogManager pageLoader;


    private String baseUrl;

    private HashMap<String, String> extraHeaders;


    @Override
    public int getLayoutId() {
        return R.layout.tutu_user_tucoin_layout;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        pageLoader = new DialogManager(getSupportFragmentManager());
        findViewById(R.id.tutu_user_coin_widget_back).setOnClickListener(this);
        webView = (WebView) findViewById(R.id.tutu_base_web_view);
        // Must run before addParam, which appends nothing while baseUrl is empty.
        setBaseUrl("https://act.market.example/meet/index.php?r=store/recharge/androidVoucherCenter/index");
        // Adds the API base address as the data parameter.
        addParam("data",TutuApi.getInstance().getApiUrl());
        // Runs last, once every parameter is in place, because it loads the page.
        configureWebView();


    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tutu_user_coin_widget_back) {
            goBackOrFinish();
        }
    }

    protected void configureWebView() {

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // Keeps the WebView's default user agent and appends an app marker to it.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + ";TutuApp:Android/3.0");
        setupWebClients();

        // the signed code is left out of the log
        Logger.error(baseUrl);
        // setBaseUrl adds a header whenever it gets a non-empty address, so the plain load happens
        // only if the base address was never set.
        if (extraHeaders != null) {
            webView.loadUrl(buildUrl(), extraHeaders);
        } else {
            webView.loadUrl(buildUrl());
        }
    }


    protected void setBaseUrl(String url) {
        // An empty address leaves baseUrl, the headers and the parameters untouched.
        if (!StringUtils.isEmpty(url)) {
            baseUrl = url;
            addHeader("TutuApp", "Android/3.0");
            addParam("lang", AppUtils.getLanguageCode(getApplicationContext()));
            addParam("version", DeviceInfo.getInstance().readVersionCode(getApplicationContext()) + "");
        }

    }

    protected String addParam(String key, String value) {
        if (!StringUtils.isEmpty(baseUrl)) {
            // Plain concatenation with "&" in call order. For a base ending in index with language
            // en, this step yields ...index&lang=en, and version and data follow the same way.
            baseUrl = baseUrl + "&" + key + "=" + value;
        }
        // Always returns null; both callers ignore the result.
        return null;
    }


    private String buildUrl() {
        // The code is signed from the server-synced time, the access token and the user id at load
        // time, so each load computes it anew. An empty signature leaves the code parameter off.
        String code = SignUtils.sign(ServerTimeSync.getInstance().getCurrentTime(), AccountManager.getInstance().getCurrentAccessToken(), AccountManager.getInstance().getCurrentTutuUid());
        String url = "";
        if (StringUtils.isEmpty(code)) {
            url = baseUrl;
        } else {
            url = baseUrl + "&code=" + code;
        }
        return url;
    }

    protected void addHeader(String key, String value) {

        // Created on the first header, so extraHeaders stays null until setBaseUrl gets a
        // non-empty address.
        if (extraHeaders == null) {
            extraHeaders = new HashMap<>();
        }
        extraHeaders.put(key, value);


    }

    private void setupWebClients() {
        // Exposes JsBridge to page scripts under the name TutuApp, so they can call back2App.
        webView.addJavascriptInterface(new JsBridge(), "TutuApp");

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                AlertDialog.Builder builder = new AlertDialog.Builder(TutuUserTuCoinActivity.this);
                builder.setTitle("Alert");
                builder.setMessage(message);
                builder.setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        });
                builder.setCancelable(false);
                builder.create().show();
                return true;
            }
        });


        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Leaves navigation at the default, so links load inside this WebView.
                return super.shouldOverrideUrlLoading(view, request);

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                onPageLoadStart();
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                // Errors end the loading state as well, so the dialog does not stay open when a
                // load fails.
                onPageLoadEnd();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                onPageLoadEnd();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                onPageLoadEnd();
            }


        });
    }

    protected void onPageLoadStart() {
        pageLoader.showLoadingDialog(null, false);
    }

    protected void onPageLoadEnd() {
        pageLoader.dismissLoadingDialog();
    }


    private class JsBridge {

        public JsBridge() {
        }

        @JavascriptInterface
        public void back2App() {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        goBackOrFinish();
    }

    /**
     * Steps back through web history first; back closes the screen only at the first page.
     */
    private void goBackOrFinish() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }


    @Override
    public void finish() {
        super.finish();
        // Reverse slide, mirroring the animation used by launch().
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        System.gc();
    }

    public static void launch(Activity activity) {
        Intent launchIntent = new Intent(activity, TutuUserTuCoinActivity.class);
        activity.startActivity(launchIntent);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }
}
