/*
 * Shows an ad landing page in an in-app web view, or launches an offer when started as a shortcut.
 * onCreate picks the mode from the "intent_flag" extra. A value of "shortcut" hands the
 * "intent_offid" extra to OfferLauncher. Anything else copies the URL, campaign id, title, icon,
 * package name and three download tracking values from the intent into a Campaign, then loads the
 * URL in a BrowserView built around it. With back disabled, the activity finishes itself only on
 * the view's close, on a successful external open, or on a caught exception.
 */
package com.bralavo.core.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mpcore.common.entity.Campaign;
import com.mpcore.common.util.IntentUtil;
import com.mpcore.common.view.BrowserView;
import com.mpcore.offer.OfferCallback;
import com.mpcore.offer.OfferLauncher;

public class InnerBrowserActivity extends Activity
{

    public InnerBrowserActivity()
    {
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        try
        {
            Intent intent = getIntent();
            // A missing extra gives null, which falls through to the browser branch.
            String flag = intent.getStringExtra("intent_flag");
            if (flag != null && "shortcut".equals(flag))
            {
                String offId = intent.getStringExtra("intent_offid");
                // The callback does nothing on completion, and this branch neither sets a content
                // view nor finishes the activity.
                OfferLauncher.getInstance(this).open(offId, this, new OfferCallback() {

                    public final void onComplete()
                    {
                    }

                });
            } else
            {
                // Called before setContentView so the no-title theme applies to the view set
                // below.
                setTheme(android.R.style.Theme_NoTitleBar);
                String url = intent.getStringExtra("url");
                String campaignId = intent.getStringExtra("id");
                String title = intent.getStringExtra("title");
                String iconUrl = intent.getStringExtra("icon");
                String packageName = intent.getStringExtra("packageName");
                String startTracking = intent.getStringExtra("downloadStartTracking");
                String finishTracking = intent.getStringExtra("downloadFinishTracking");
                String intallTracking = intent.getStringExtra("downloadInstallTracking");
                // Missing extras leave the matching Campaign fields null; no value is checked
                // here.
                Campaign campaign = new Campaign();
                campaign.setId(campaignId);
                campaign.setTitle(title);
                campaign.setPackageName(packageName);
                campaign.setIconUrl(iconUrl);
                campaign.setDownloadStartTracking(startTracking);
                campaign.setDownloadFinishTracking(finishTracking);
                campaign.setDownloadInstallTracking(intallTracking);
                BrowserView webView = new BrowserView(this, campaign);
                setContentView(webView);
                webView.loadUrl(url);
                webView.setListener(new BrowserView.Listener() {
                    public final void onClose() {
                        finish();
                    }

                    public final void onLoadFinished() {
                    }


                    public final boolean shouldOverrideUrlLoading(String url) {
                        // Links that can be handled outside are opened there and the browser closes.
                        if (IntentUtil.UrlHandler.isExternalUrl(url))
                        {
                            boolean flag = IntentUtil.UrlHandler.openExternal(InnerBrowserActivity.this, url);
                            if (flag)
                            {
                                finish();
                            }
                        }
                        // Returns false in every case, including after an external open; only a
                        // true result from openExternal closes the activity.
                        return false;
                    }
                });
            }
        } catch (Exception e)
        {
            // Any exception while reading extras or building the view ends the activity silently,
            // with nothing logged.
            finish();
        }
    }

    // Back navigation is disabled.
    public void onBackPressed()
    {
    }
}
