/*
 * The bitmap helpers return new bitmaps, except toBitmap, which hands back a BitmapDrawable's own
 * bitmap. Choosing a picture is a chain driven by the caller's onActivityResult: pickImage or
 * openCamera starts it, takePhoto crops the shot that openCamera wrote to cameraFile, and
 * getBitmapFromIntent reads the cropped result. openCamera and takePhoto reach the same file
 * through cameraFile and the same FileProvider AUTHORITY.
 */
package com.welvelor.android.appsupport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;

import com.welvelor.android.common.AppConfig;

import java.io.File;

/**
 * Bitmap helpers and the pick / camera / crop steps of choosing a picture. Results come back to
 * onActivityResult: 735 a picked image (its Uri), 734 a camera shot (then takePhoto crops it),
 * 736 a cropped image (getBitmapFromIntent).
 */
public class BitmapTransforms {

    /**
     * Distinct request codes let onActivityResult tell the three results apart.
     */
    private static final int REQUEST_PICK = 735;
    private static final int REQUEST_CAMERA = 734;
    private static final int REQUEST_CROP = 736;
    /**
     * FileProvider authority for the camera file's content Uri; getUriForFile throws when no
     * provider with this authority covers the file.
     */
    private static final String AUTHORITY = "com.example.store.mm.StoreInstall";

    public static Bitmap toBitmap(Drawable drawable) {
        // A BitmapDrawable's bitmap is returned as is, not copied, so changes to it show in the
        // drawable.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size report -1, and clamping to 1 keeps createBitmap from
        // failing on a zero or negative size.
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    public static Bitmap scale(Bitmap bitmap, float width, float height) {
        // The float sizes are rounded, so 99.5 x 40.4 becomes 100 x 40, and filtering smooths the
        // scaled pixels.
        return Bitmap.createScaledBitmap(bitmap, Math.round(width), Math.round(height), true);
    }

    public static Bitmap roundCorners(Bitmap bitmap, int radius) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The rounded rectangle is drawn first as a mask; SRC_IN then keeps the bitmap's pixels
        // only where the mask is opaque, so the corners come out transparent.
        canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * Decodes the file at no less than width x height, sampled down by powers of two.
     */
    public static Bitmap decode(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the size and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample while the result would still be at least the target size: a 4000 x
        // 3000 file for 1000 x 700 goes to 2 (2000 x 1500), then 4 (1000 x 750), and stops because
        // 8 would give 500 x 375.
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Drawable getDrawable(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }

    public static void pickImage(Fragment fragment) {
        fragment.startActivityForResult(pickIntent(), REQUEST_PICK);
    }

    public static void pickImage(Activity activity) {
        activity.startActivityForResult(pickIntent(), REQUEST_PICK);
    }

    private static Intent pickIntent() {
        // The result's data Uri names the chosen picture and can be turned into a path with
        // getPathFromUri.
        return new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).setType("image/*");
    }

    public static String getPathFromUri(Context context, Uri uri) {
        // A file Uri already holds the path, and a null Uri gives null.
        if (uri == null || "file".equals(uri.getScheme())) {
            return uri == null ? null : uri.getPath();
        }
        // Other Uris are resolved through the content resolver's DATA column; no cursor or no row
        // gives null, and the cursor is closed either way.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * The camera writes its shot to this file.
     */
    private static File cameraFile() {
        return new File(AppConfig.CACHE_DIR, "camera.jpg");
    }

    public static void openCamera(Fragment fragment) {
        File file = cameraFile();
        // Creates the cache folder first so the camera has somewhere to write the shot.
        file.getParentFile().mkdirs();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera gets a FileProvider content Uri rather than a file path, with read and write
        // grants so it can write the shot.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(fragment.getContext(), AUTHORITY, file));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        fragment.startActivityForResult(intent, REQUEST_CAMERA);
    }

    public static void takePhoto(Fragment fragment, int size) {
        // Call after the camera result arrives: the shot is read back from the same cameraFile and
        // sent to the cropper.
        cropImage(fragment, FileProvider.getUriForFile(fragment.getContext(), AUTHORITY, cameraFile()), size);
    }

    /**
     * Asks the system cropper for a size x size square, returned in the result's "data" extra.
     */
    public static void cropImage(Fragment fragment, Uri uri, int size) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);
        // The cropper returns the bitmap itself in the result extras instead of writing a file,
        // and getBitmapFromIntent reads it from there.
        intent.putExtra("return-data", true);
        fragment.startActivityForResult(intent, REQUEST_CROP);
    }

    public static Bitmap getBitmapFromIntent(Intent data) {
        // Null when the result has no extras or no "data" entry.
        return data.getExtras() == null ? null : (Bitmap) data.getExtras().getParcelable("data");
    }

    public static String createTempImagePath() {
        // The timestamp gives each call its own path, so a new avatar does not overwrite an
        // earlier one unless both are made in the same millisecond.
        return AppConfig.CACHE_DIR + File.separator + "avatar_" + System.currentTimeMillis() + ".jpg";
    }
}
