package com.torbetra.market.activity;

import android.content.Context;

import com.welvelor.android.appsupport.AppUtils;
import com.google.zxing.client.android.CaptureActivity;

public class TutuCaptureActivity extends CaptureActivity
{
    /**
     * Gives the scanner screen the app's language setting.
     */
    @Override
    protected void attachBaseContext(Context base)
    {
        super.attachBaseContext(AppUtils.applyLanguage(base));
    }
}
