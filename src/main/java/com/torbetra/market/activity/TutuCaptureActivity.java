/*
 * Runs the barcode scanner in the app's chosen language and broadcasts each scanned text before
 * the scanner's own result handling.
 */
package com.torbetra.market.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.welvelor.android.appsupport.AppUtils;
import com.google.zxing.Result;
import com.google.zxing.client.android.CaptureActivity;

public class TutuCaptureActivity extends CaptureActivity
{
    @Override
    protected void attachBaseContext(Context base)
    {
        super.attachBaseContext(AppUtils.applyLanguage(base));
    }

    /**
     * Hands the scanned text to the main screen's receiver.
     */
    @Override
    public void handleDecode(Result rawResult, Bitmap barcode)
    {
        // setPackage limits delivery to receivers inside this app; the broadcast is sent before
        // the base handling.
        sendBroadcast(new Intent("com.torbetra.scan.ACTION_RESULT").setPackage(getPackageName())
                .putExtra("result", rawResult.getText()));
        super.handleDecode(rawResult, barcode);
    }
}
