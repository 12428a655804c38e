// Stand-in for the ZXing scanner's CaptureActivity, written from the app's callers: the camera is a device, so it decodes a picture with zxing core and returns the text as the scanner does.
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

/**
 * Scans the picture its intent names (a data URI, or a Bitmap in extra "data"); without one it
 * lets the user pick a picture. A code found ends it with RESULT_OK and the text in extra
 * "SCAN_RESULT"; otherwise it ends with RESULT_CANCELED.
 */
public class CaptureActivity extends Activity {

    private static final int REQUEST_PICTURE = 1;
    /** Longest side a picture is scanned at. */
    private static final int MAX_SIDE = 1600;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        if (getIntent().getData() != null || getIntent().hasExtra("data")) {
            scan(getIntent());
            return;
        }
        try {
            // A picture chooser replaces the live camera preview that ZXing's scanner scans from.
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICTURE);
        } catch (ActivityNotFoundException e) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICTURE) {
            scan(resultCode == RESULT_OK ? data : null);
        }
    }

    private void scan(Intent intent) {
        Bitmap picture = intent == null ? null
                : intent.getData() != null ? read(intent.getData()) : (Bitmap) intent.getParcelableExtra("data");
        Result result = picture == null ? null : decode(picture);
        if (result != null) {
            handleDecode(result, picture);
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    public void handleDecode(Result rawResult, Bitmap barcode) {
        // Only the text is returned, while ZXing's scanner also puts the format in
        // SCAN_RESULT_FORMAT and further result extras.
        setResult(RESULT_OK, new Intent().putExtra("SCAN_RESULT", rawResult.getText()));
        finish();
    }

    private Bitmap read(Uri uri) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        read(uri, options);
        options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / MAX_SIDE);
        options.inJustDecodeBounds = false;
        return read(uri, options);
    }

    private Bitmap read(Uri uri, BitmapFactory.Options options) {
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            return null;
        }
    }

    private static Result decode(Bitmap picture) {
        int width = picture.getWidth();
        int height = picture.getHeight();
        int[] pixels = new int[width * height];
        picture.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels))), hints);
        } catch (NotFoundException e) {
            return null;
        }
    }
}
