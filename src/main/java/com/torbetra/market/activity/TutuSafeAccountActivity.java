/*
 * Opens an account web page in a WebView and adds language and version query parameters, a custom
 * header, an extended user agent, and a signed code built from server time, access token and user
 * id. initData delays loadPage by 200 ms. loadPage must call loadUrl before setupWebView, because
 * setupWebView reads the baseUrl and extraHeaders that loadUrl builds. Page start and end
 * callbacks show and dismiss a loading dialog. A JavaScript bridge named TutuApp lets the page
 * close the activity, and back steps through web history first.
 */
package com.torbetra.market.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.welvelor.android.activity.base.BaseActivity;
import com.welvelor.android.appsupport.AppUtils;
import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.android.codec.SignUtils;
import com.welvelor.android.device.DeviceInfo;
import com.welvelor.android.log.Logger;
import com.feng.droid.tutv.R;
import com.torbetra.app.core.ServerTimeSync;
import com.torbetra.app.ui.dialog.DialogManager;
import com.torbetra.app.user.AccountManager;

import java.util.HashMap;

public class TutuSafeAccountActivity extends BaseActivity {
    /**
     * Already carries a query string, so every later parameter is joined with '&'.
     */
    protected static final String BASE_URL = "https://passport.service.example/index.php?r=mobile/saft/index";
    protected WebView webView;
    protected DialogManager presenter;
    /**
     * Built up by loadUrl and appendParam; the signed code is added only in buildUrl and never
     * stored here.
     */
    private String baseUrl;
    private HashMap<String, String> extraHeaders;
    /**
     * When true, the first layout pass pushes the WebView down by the status bar height.
     */
    private boolean needTopMargin = false;

    @Override
    public int getLayoutId() {
        return R.layout.tutu_base_webview_fragment_layout;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        presenter = new DialogManager(this.getSupportFragmentManager());
        webView = (WebView) findViewById(R.id.tutu_base_web_view);
        webView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removes itself at once so the margin is applied on the first layout pass only.
                webView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (needTopMargin) {
                    LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) webView.getLayoutParams();
                    linearParams.setMargins(0, (int) getResources().getDimension(R.dimen.tutu_status_bar_height), 0, 0);
                    webView.setLayoutParams(linearParams);
                }
            }
        });
        // The Handler is bound to the looper of the thread that runs initData, so loadPage runs on
        // that thread after 200 ms.
        new Handler().postDelayed(() -> loadPage(), 200);
    }

    private void loadPage() {
        loadUrl(BASE_URL);
        setupWebView();
    }

    protected void loadUrl(String url) {
        // An empty url leaves baseUrl and the headers untouched, so no parameters are added.
        if (!StringUtils.isEmpty(url)) {
            baseUrl = url;
            addHeader("TutuApp", "Android/3.0");
            appendParam("lang", AppUtils.getLanguageCode(this));
            // Concatenating with "" turns the numeric version code into a string parameter.
            appendParam("version", "" + DeviceInfo.getInstance().readVersionCode(this));
        }
    }

    /**
     * Computed at load time so the signature uses the current server time. For example
     * "…&lang=en&version=30" becomes "…&lang=en&version=30&code=abc"; when signing yields an empty
     * code, the URL goes out unsigned.
     */
    private String buildUrl() {
        long time = ServerTimeSync.getInstance().getCurrentTime();
        String token = AccountManager.getInstance().getCurrentAccessToken();
        String uid = AccountManager.getInstance().getCurrentTutuUid();
        String code = SignUtils.sign(time, token, uid);
        if (!StringUtils.isEmpty(code)) {
            return baseUrl + "&code=" + code;

        } else {
            return baseUrl;
        }
    }

    protected void addHeader(String key, String value) {
        // Created lazily; setupWebView uses the header-taking loadUrl only when this map exists.
        if (extraHeaders == null) {
            extraHeaders = new HashMap<>();
        }
        extraHeaders.put(key, value);
    }

    protected void setupWebView() {
        WebSettings settings = this.webView.getSettings();
        // JavaScript must be enabled for the page and for the TutuApp bridge added in
        // setupWebClients.
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // Appends an app marker to the default user agent instead of replacing it.
        settings.setUserAgentString(settings.getUserAgentString() + ";TutuApp:Android/3.0");
        // Clients are installed before loading so that the very first page start already shows the
        // loading dialog.
        setupWebClients();
        // The signed login code is kept out of the log
        Logger.error(baseUrl);
        if (extraHeaders != null) {
            webView.loadUrl(buildUrl(), extraHeaders);
        } else {
            webView.loadUrl(buildUrl());
        }
    }

    private void setupWebClients() {
        // Page scripts call the bridge as TutuApp; only methods annotated with
        // @JavascriptInterface are visible to them.
        this.webView.addJavascriptInterface(new JsBridge(), "TutuApp");
        this.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                AlertDialog.Builder builder = new AlertDialog.Builder(TutuSafeAccountActivity.this);
                builder.setTitle("Alert");
                builder.setMessage(message);
                builder.setPositiveButton(android.R.string.ok, (dialog, which) -> result.confirm());
                builder.setCancelable(false);
                builder.create().show();
                return true;
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                onPageStart();
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                onPageEnd();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                onPageEnd();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                onPageEnd();
            }
        });
    }

    /**
     * Does nothing while baseUrl is empty; the return value is always null, so callers rely only
     * on the change to baseUrl.
     */
    protected String appendParam(String key, String value) {
        if (!StringUtils.isEmpty(baseUrl)) {
            baseUrl += "&" + key + "=" + value;
        }
        return null;
    }

    protected void onPageStart() {
        presenter.showLoadingDialog(null, false);
    }

    protected void onPageEnd() {
        presenter.dismissLoadingDialog();
    }

    /**
     * Returns true when it stepped back in web history; onBackPressed closes the screen only when
     * this returns false.
     */
    public boolean goBackIfPossible() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        if (!goBackIfPossible()) {
            super.onBackPressed();
        }
    }

    public static final void launch(Activity activity) {
        Intent intent = new Intent(activity, TutuSafeAccountActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    private class JsBridge {
        public JsBridge() {
        }

        @JavascriptInterface
        public void back2App() {
            TutuSafeAccountActivity.this.finish();
        }
    }
}
