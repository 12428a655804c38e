// Stand-in for the mpcore offer SDK (ad services are not rebuilt): a campaign's landing page in a WebView under a close button.
package com.mpcore.common.view;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.mpcore.common.entity.Campaign;

public class BrowserView extends LinearLayout {
    private final WebView webView;
    private Listener listener;

    public interface Listener {
        void onClose();

        void onLoadFinished();

        boolean shouldOverrideUrlLoading(String url);
    }

    public BrowserView(Activity activity, Campaign campaign) {
        super(activity);
        setOrientation(VERTICAL);
        Button close = new Button(activity);
        close.setText(campaign.getTitle() == null ? "Close" : "Close: " + campaign.getTitle());
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
        addView(close);
        webView = new WebView(activity);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return listener != null && listener.shouldOverrideUrlLoading(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (listener != null) {
                    listener.onLoadFinished();
                }
            }
        });
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
