/*
 * Shows one web page, named by a string extra, inside a WebView with a loading bar and an
 * on-screen back button. launch() puts the URL into the intent, and initData() reads it back. When
 * the URL is blank, initData() shows an error toast and closes the screen; otherwise it wires the
 * views and posts loadWebPage() to run 200 ms later. loadWebPage() applies the WebView settings
 * and installs the Chrome and view clients before the first loadUrl, so progress and alert
 * callbacks cover that first load. Back presses step through the page history before the screen
 * closes.
 */
package com.torbetra.market.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.welvelor.android.activity.base.BaseActivity;
import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.android.appsupport.ToastUtils;
import com.feng.droid.tutv.R;

public class TutuWebActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key shared by launch(), which writes the URL, and readUrlFromIntent(), which
     * reads it.
     */
    private static final String EXTRA_TUTU_URL = "extra_tutu_url";

    private String url;

    /**
     * When true, the first layout pass pushes the WebView down by the status bar height dimension.
     */
    private boolean hasStatusBarPadding = false;

    protected WebView webView;

    private ProgressBar progressBar;

    @Override
    public int getLayoutId() {
        return R.layout.tutu_webview_ad_layout;
    }

    @Override
    public void initData(Bundle bundle) {

        readUrlFromIntent();

        // Blank also covers a null URL, so a launch without the extra or with an empty one ends
        // here, and none of the views below are looked up.
        if(StringUtils.isBlank(url)) {
            ToastUtils.getInstance().show(getApplicationContext(), com.welvelor.app.frame.R.string.app_error);
            finish();
        }else {
            progressBar = (ProgressBar) findViewById(R.id.tutu_web_view_progressbar);
            findViewById(R.id.tutu_webview_widget_back).setOnClickListener(this);

            webView = (WebView) findViewById(R.id.tutu_base_web_view);
            webView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself first so the margin is applied once; otherwise
                    // every later layout would call setLayoutParams again and start another layout
                    // pass.
                    webView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    if(hasStatusBarPadding) {
                        // This cast holds only while the WebView's parent in the layout is a
                        // LinearLayout.
                        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) webView.getLayoutParams();
                        llp.setMargins(0, (int) getResources().getDimension(R.dimen.tutu_status_bar_height), 0, 0);
                        webView.setLayoutParams(llp);
                    }
                }
            });


            // The Handler is bound to the thread running initData, the main thread, so
            // loadWebPage() and every WebView call in it run on the UI thread as WebView requires.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadWebPage();
                }
            }, 200);

        }
    }

    private void readUrlFromIntent() {
        if(getIntent() != null) {
            url = getIntent().getStringExtra(EXTRA_TUTU_URL);
        }
    }


    /**
     * Protected so a subclass can change the setup; it needs webView to be already found, which
     * initData() does before posting this call.
     */
    protected void loadWebPage(){
        WebSettings settings = webView.getSettings();

        // JavaScript, popup windows, DOM and database storage, file access and geolocation are all
        // switched on, so pages loaded here get each of these capabilities.
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        // Clients are set before loadUrl so the very first load already reports progress and
        // routes alerts to the dialog below.
        setupWebClients();
        webView.loadUrl(url);
    }


    private void setupWebClients() {
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView webview, String url, String message, final JsResult result) {
                AlertDialog.Builder builder = new AlertDialog.Builder(TutuWebActivity.this);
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

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // newProgress runs from 0 to 100: at 45 the bar is shown at 45, and at 100 it is
                // hidden until a later load reports a lower value.
                if(newProgress >= 100) {
                    progressBar.setVisibility(View.GONE);
                }else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }

            }
        });

        // Any WebViewClient keeps link navigation inside this WebView; these overrides only call
        // the defaults, so shouldOverrideUrlLoading returns false and the WebView loads each URL
        // itself.
        webView.setWebViewClient(new WebViewClient(){

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
    }


    public static void launch(Activity context, String url) {
        Intent intent = new Intent(context, TutuWebActivity.class);
        // NEW_TASK is set on the intent; overridePendingTransition must follow startActivity
        // directly for the slide animation to apply.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_TUTU_URL, url);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first; only when there is no earlier page does the activity
        // close.
        if(webView.canGoBack()) {
            webView.goBack();
        }else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        // The on-screen back widget takes the same path as the hardware back key, history
        // included.
        if(view.getId() == R.id.tutu_webview_widget_back){
            onBackPressed();
        }
    }
}
