/*
 * Replaces the default uncaught-exception handler with a handler that shows a toast, gathers
 * device details and stores a crash report in the database before ending the process. init must
 * run first: it stores the context, keeps the previous handler and sends stored reports to the
 * server. Stored reports are uploaded at init and removed only after the server accepts them.
 */
package com.torbetra.app.common.crash;

import android.content.Context;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.util.Log;
import android.widget.Toast;

import com.feng.droid.tutv.R;
import com.torbetra.app.db.DbManager;
import com.torbetra.app.request.TutuApi;
import com.welvelor.android.net.ApiResponseHandler;

import org.json.JSONObject;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.Thread.UncaughtExceptionHandler;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class CrashHandler implements UncaughtExceptionHandler {

    public static String tag = "MyCrash";
    /**
     * Created eagerly, so getInstance always returns the same object. Its context stays null until
     * init is called.
     */
    private static CrashHandler instance = new CrashHandler();
    private Context context;

    /**
     * The handler that was installed before init. It is used only when handleException returns
     * false.
     */
    private UncaughtExceptionHandler defaultHandler;

    /**
     * Shared across calls and never cleared, so each call to collectDeviceInfo appends another set
     * of entries.
     */
    private List<DeviceInfo> deviceInfos = new ArrayList<DeviceInfo>();

    private DateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd");

    private CrashHandler() {
    }


    public static CrashHandler getInstance() {
        return instance;
    }


    public void init(Context context) {
        this.context = context;

        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Installs this object for every thread that has no handler of its own. Stored reports are
        // then sent.
        Thread.setDefaultUncaughtExceptionHandler(this);
        sendCrashLogs();
    }

    /**
     * Sends the reports stored by earlier crashes as crash feedback. Each is deleted once the
     * server has taken it, so a failed send is tried again at the next start.
     */
    private void sendCrashLogs() {
        for (final TimedText log : DbManager.getInstance(context).getCrashLogs()) {
            TutuApi.getInstance().requestSaveCrashFeedback(log.text, null, new ApiResponseHandler() {
                @Override
                public void onResult(int status, JSONObject data, String msg) {
                    if (status == 1) {
                        // The row is deleted by the same timestamp that was read with it. A status
                        // other than 1 keeps it for the next start.
                        DbManager.getInstance(context).deleteCrashLog(log.timestamp);
                    }
                }
            });
        }
    }

    @Override
    public void uncaughtException(Thread t, Throwable ex) {
        // handleException returns false only for a null throwable, so the default handler is
        // reached only then. A handled crash, or a null one with no default handler, sleeps 3 more
        // seconds and then kills the process. A handled crash therefore waits about 6 seconds in
        // total.
        if (!handleException(ex) && defaultHandler != null) {
            defaultHandler.uncaughtException(t, ex);
        } else {
            SystemClock.sleep(3000);
            Process.killProcess(Process.myPid());
            System.exit(1);
        }
    }

    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }


        try {

            // A toast needs a Looper on the thread that shows it. This thread prepares one and
            // loops so the toast can display while the crashing thread keeps working.
            new Thread() {
                @Override
                public void run() {
                    try {
                        Looper.prepare();
                        Toast.makeText(context,
                                R.string.crash_error, Toast.LENGTH_LONG).show();
                        Looper.loop();
                    } catch (Exception e) {

                    }
                }
            }.start();

            // Device details are gathered before saving, because saveCrashInfo writes them at the
            // head of the report.
            collectDeviceInfo(context);

            saveCrashInfo(ex);

            // Gives the toast time to appear before control returns to uncaughtException.
            SystemClock.sleep(3000);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }


    public void collectDeviceInfo(Context ctx) {

        // If any lookup throws, the entries already added stay and a fallback entry is appended
        // after them.
        try {

            deviceInfos.add(new DeviceInfo("设备号", com.welvelor.android.device.DeviceInfo.getInstance().getUserId()));
            deviceInfos.add(new DeviceInfo("应用版本名称", com.welvelor.android.device.DeviceInfo.getInstance().readVersionName(ctx)));
            deviceInfos.add(new DeviceInfo("应用版本Code", String.valueOf(com.welvelor.android.device.DeviceInfo.getInstance().readVersionCode(ctx))));

            deviceInfos.add(new DeviceInfo("厂商", com.welvelor.android.device.DeviceInfo.getInstance().getBrand()));

            deviceInfos.add(new DeviceInfo("型号", com.welvelor.android.device.DeviceInfo.getInstance().getModel()));
            deviceInfos.add(new DeviceInfo("系统版本", com.welvelor.android.device.DeviceInfo.getInstance().getOsVersion()));

        } catch (Exception e) {
            deviceInfos.add(new DeviceInfo("设备信息", "未知"));
        }
    }


    private void saveCrashInfo(Throwable ex) throws Exception {

        // The report is written as one "key : value" line per device entry, followed by the stack
        // traces.
        StringBuffer sb = new StringBuffer();
        try {

            for (DeviceInfo entry : deviceInfos) {

                sb.append(entry.key + " : " + entry.value + " \n");
            }

            Writer writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            ex.printStackTrace(printWriter);

            // Prints each cause in the chain in turn, walking getCause until it returns null.
            Throwable cause = ex.getCause();
            while (cause != null) {
                cause.printStackTrace(printWriter);
                cause = cause.getCause();
            }
            printWriter.flush();
            printWriter.close();


            sb.append(writer.toString());
            // With no context from init the report is built but not stored. Database errors are
            // logged under tag.
            if (context != null) {

                DbManager.getInstance(context)
                        .insertCrashLog(sb.toString());

            }

        } catch (Exception e) {
            Log.e(tag, "an error occurred while writing db...", e);
            sb.append("an error occurred while writing db...\r\n");
        }
    }

    public static void setTag(String tag) {
        CrashHandler.tag = tag;
    }

    /**
     * A key and value pair, written as one line at the head of each stored crash report.
     */
    class DeviceInfo {
        public String key;
        public String value;

        public DeviceInfo(String key, String value) {
            this.key = key;
            this.value = value;
        }

    }

}
