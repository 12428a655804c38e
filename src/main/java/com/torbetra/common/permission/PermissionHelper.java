/*
 * request() answers at once when every permission is held; otherwise it stores the request in a
 * static map under a new id and starts PermissionActivity with that id. The activity looks the
 * request up, shows the explanation when called for, asks the system, and in answer() removes the
 * entry and calls back. The map lives in process memory only, so an activity that finds no entry
 * finishes without any callback.
 */
package com.torbetra.common.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

/**
 * Asks for runtime permissions from any context. Permissions held already are answered at once;
 * otherwise a see-through screen asks and hands the answer to the callback. With rationale on,
 * the options' explanation is shown first when the system says the user should see one.
 */
public class PermissionHelper {

    private static final String EXTRA_ID = "extra_permission_id";
    /**
     * Static and shared across all requests; entries leave it only through answer().
     */
    private static final SparseArray<Request> requests = new SparseArray<>();
    /**
     * Pre-incremented, so the first id is 1 and no request is ever stored under 0, the extra's
     * default.
     */
    private static int nextId;

    public static class Options {

        final String title;
        final String message;

        public Options(String title, String message) {
            this.title = title;
            this.message = message;
        }
    }

    static class Request {
        PermissionCallback callback;
        String[] permissions;
        boolean rationale;
        Options options;
    }

    public static void request(Context context, PermissionCallback callback, String[] permissions,
                               boolean rationale, Options options) {
        // Runs the callback synchronously, with no screen. An empty array counts as granted.
        if (isGranted(context, permissions)) {
            callback.onPermissionGranted(permissions);
            return;
        }
        Request request = new Request();
        request.callback = callback;
        request.permissions = permissions;
        request.rationale = rationale;
        request.options = options;
        int id = ++nextId;
        requests.put(id, request);
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra(EXTRA_ID, id);
        // Needed because the context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static boolean isGranted(Context context, String[] permissions) {
        for (String permission : permissions) {
            // One missing permission is enough to return false.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * The see-through screen that asks.
     */
    public static class PermissionActivity extends Activity {

        private int id;
        private Request request;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A missing extra yields 0, which the map never holds, so the activity just finishes.
            id = getIntent().getIntExtra(EXTRA_ID, 0);
            request = requests.get(id);
            if (request == null) {
                finish();
            } else if (request.rationale && request.options != null && shouldExplain()) {
                new AlertDialog.Builder(this)
                        .setTitle(request.options.title)
                        .setMessage(request.options.message)
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ask();
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancel reports denied without asking the system.
                                answer(false);
                            }
                        })
                        .show();
            } else {
                ask();
            }
        }

        private boolean shouldExplain() {
            for (String permission : request.permissions) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    return true;
                }
            }
            return false;
        }

        private void ask() {
            // Request code 1; onRequestPermissionsResult does not check it.
            ActivityCompat.requestPermissions(this, request.permissions, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                               @NonNull int[] grantResults) {
            // An empty result, as when the request is interrupted, counts as denied; [GRANTED,
            // DENIED] also gives false.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            answer(granted);
        }

        private void answer(boolean granted) {
            // The entry is removed and the screen finished before the callback runs, so a callback
            // that requests again gets a new id.
            requests.remove(id);
            finish();
            if (granted) {
                request.callback.onPermissionGranted(request.permissions);
            } else {
                request.callback.onPermissionDenied(request.permissions);
            }
        }
    }
}
