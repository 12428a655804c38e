/*
 * Hosts a WebView in a fragment whose subclass supplies the page through loadContent, which
 * initView posts 200 ms after setting up the view. loadUrl records the target url, adds a request
 * header and appends lang and version query parameters. setupWebView must follow it, because it
 * builds the request from that stored url. setupWebView then configures the WebView, installs the
 * JavaScript bridge and clients, and loads the url with a signed code attached. A loading dialog
 * is shown when each page starts and hidden when it finishes or fails.
 */
package com.torbetra.app.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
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

import com.welvelor.android.appsupport.AppUtils;
import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.android.codec.SignUtils;
import com.welvelor.android.device.DeviceInfo;
import com.welvelor.android.log.Logger;
import com.welvelor.android.ui.base.BaseFragment;
import com.feng.droid.tutv.R;
import com.torbetra.app.core.ServerTimeSync;
import com.torbetra.app.ui.dialog.DialogManager;
import com.torbetra.app.user.AccountManager;

import java.util.HashMap;

public abstract class BaseWebFragment extends BaseFragment {

    protected WebView webView;
    /**
     * Shows and dismisses the loading dialog. It is only created in initView, so showLoading and
     * hideLoading need initView to have run first.
     */
    protected DialogManager pagerAdapter;

    /**
     * Created lazily by putHeader. While it stays null, setupWebView loads the page without extra
     * headers.
     */
    private HashMap<String, String> headers;
    /**
     * Extended in place by appendParam. The signed code is added only at load time by buildUrl and
     * is never stored here.
     */
    private String url;
    private boolean statusBarMargin;

    // Web url
    protected static final String safetyUrl = "http://passport.account.example/index.php?r=mobile/saft/index";
    protected static final String bindUrl = "http://passport.account.example/index.php?r=mobile/bind/index";
    protected static final String forgetPasswordUrl = "http://passport.account.example/index.php?r=mobile/password/forgetPassword";
    public static final String rechargeUrl = "http://act.portal.example/meet/index.php?r=store/recharge/androidVoucherCenter/index";

    @Override
    public int getLayoutId() {
        return R.layout.tutu_base_webview_fragment_layout;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        pagerAdapter = new DialogManager(getChildFragmentManager());

        webView = (WebView) findView(R.id.tutu_base_web_view);

        // The listener removes itself on its first call, so the margin is applied at most once.
        // The cast needs the WebView's parent to be a LinearLayout.
        webView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                webView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (statusBarMargin) {
                    LinearLayout.LayoutParams webParams = (LinearLayout.LayoutParams) webView
                            .getLayoutParams();
                    webParams.setMargins(0, (int) getResources().getDimension(R.dimen.
                                    tutu_status_bar_height),
                            0, 0);
                    webView.setLayoutParams(webParams);
                }
            }
        });

        // The no-argument Handler posts to the looper of the thread running initView, so
        // loadContent runs on that thread after initView returns.
        new Handler().postDelayed(() -> loadContent(), 200);
    }

    /**
     * Only read on the first layout pass, so it has no effect unless set before the view is first
     * laid out.
     */
    public void setStatusBarMargin(boolean statusBarMargin) {
        this.statusBarMargin = statusBarMargin;
    }

    protected abstract void loadContent();

    /**
     * Empty or null input leaves the earlier url untouched. Reassigning url before appending means
     * each call starts from a fresh base, while headers from earlier calls stay in the map.
     */
    protected void loadUrl(String url) {
        if (StringUtils.isEmpty(url)) {
            return;
        }

        this.url = url;
        putHeader("TutuApp", "Android/3.0");
        appendParam("lang", AppUtils.getLanguageCode(getContext()));
        appendParam("version", DeviceInfo.getInstance().readVersionCode(getContext()) + "");
    }

    private String buildUrl() {
        // Computed anew on every load from the synced server time, the access token and the uid.
        // When the result is empty, the plain url is loaded without a code.
        String code = SignUtils.sign(ServerTimeSync.getInstance().getCurrentTime(),
                AccountManager.getInstance().getCurrentAccessToken(),
                AccountManager.getInstance().getCurrentTutuUid());

        if (StringUtils.isEmpty(code)) {
            return url;
        }

        // For example, "...?r=a&lang=en&version=12" becomes "...?r=a&lang=en&version=12&code="
        // followed by the signature.
        return url + "&code=" + code;
    }

    protected void putHeader(String key, String value) {
        if (headers == null) {
            headers = new HashMap<>();
        }
        headers.put(key, value);
    }

    /**
     * Settings, bridge and clients are installed before loadUrl, so the first request already
     * carries the extended user agent and page scripts can see the bridge.
     */
    protected void setupWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setUserAgentString(settings.getUserAgentString() + ";TutuApp:Android/3.0");
        setupJsBridge();

        // The signed code is left out of the log
        Logger.error(url);

        if (headers != null) {
            webView.loadUrl(buildUrl(), headers);
        } else {
            webView.loadUrl(buildUrl());
        }
    }

    private void setupJsBridge() {
        webView.addJavascriptInterface(new JsBridge(), "TutuApp");
        webView.setWebChromeClient(new WebChromeClient() {
            // Returning true tells the WebView the alert is handled here. The page stays paused
            // until result.confirm() runs, which is why the dialog cannot be cancelled and its
            // only button confirms.
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult
                    result) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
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
                builder.create()
                        .show();
                return true;
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }

            // Every page start shows the dialog. Finish and both error callbacks hide it, so a
            // failed load does not leave the dialog up; the error callbacks can also fire for
            // subresource requests.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showLoading();
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                hideLoading();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                hideLoading();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideLoading();
            }
        });
    }

    /**
     * Joins with '&', so the stored url must already contain a query string, as the class
     * constants do. For example, "...?r=x" with lang "en" becomes "...?r=x&lang=en". Does nothing
     * until loadUrl has stored a url.
     */
    protected String appendParam(String key, String value) {
        if (!StringUtils.isEmpty(this.url)) {
            this.url = this.url + "&" + key + "=" + value;
        }
        return null;
    }

    protected void showLoading() {
        pagerAdapter.showLoadingDialog(null, false);
    }

    protected void hideLoading() {
        pagerAdapter.dismissLoadingDialog();
    }

    /**
     * Returns true when it used the back press to move the WebView one page back in its history.
     * False tells the caller to handle the back press itself.
     */
    public boolean handleBack() {

        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }

        return false;
    }

    private class JsBridge {

        /**
         * Lets a page close the web screen by popping the host activity's fragment back stack.
         * WebView calls bridge methods on a background thread, not the UI thread.
         */
        @JavascriptInterface
        public void back2App() {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }
}
