/*
 * Static entry point for configuring and starting the ad SDK. The host records an upload-data
 * level with setUploadDataLevel, which stores it through SdkManager and reports the choice. It
 * then calls init, which sets up StaticInfo with the application context and credentials, and
 * starts StartupManager only when the stored level is not UPLOAD_DATA_NONE. setDebugMode and
 * setLocationEnabled write switches into StaticInfo, and loadAds delegates to SdkManager.
 * onPackageEvent turns package add and remove broadcasts into commands sent through IntentUtil.
 */
package com.bralavo.core.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.mpcore.common.base.Constants;
import com.mpcore.common.base.SdkManager;
import com.mpcore.common.base.StaticInfo;
import com.mpcore.common.util.DeviceUtil;
import com.mpcore.common.util.IntentUtil;
import com.mpcore.common.util.report.Reporter;
import com.mpcore.startup.StartupManager;

public class BralaVoSdk
{
    public static final int UPLOAD_DATA_ALL = 1;
    public static final int UPLOAD_DATA_DEVICE = 2;
    public static final int UPLOAD_DATA_NONE = 3;

    public static boolean sdkInitialized = false;

    public static boolean debugMode = false;

    /**
     * Same as the four-argument init with no listener, so failures go unreported.
     */
    public static void init(Context context, String appId, String appKey)
    {
        init(context, appId, appKey, null);
    }

    public static void init(final Context context, final String appId, final String appKey, InitListener initListener)
    {
        // Any Exception or Error below is swallowed without a callback, so a listener may hear
        // nothing if setup throws.
        try
        {
            if (context == null)
            {
                if (initListener != null)
                    initListener.onFailure("bralavo SDK init: The params can't be null!");
            } else
            {
                Context mContext = context.getApplicationContext();
                // StaticInfo is initialized with the context first and then with appId and appKey;
                // appId and appKey are not null-checked.
                StaticInfo.getInstance().init(mContext);
                StaticInfo.getInstance().init(mContext, appId, appKey);
                int levelType = SdkManager.getInstance(mContext).getUploadDataLevel();
                // A stored level of UPLOAD_DATA_NONE fails init and skips startup; for example,
                // after setUploadDataLevel(context, 3), init calls onFailure and StartupManager
                // never starts.
                if (levelType == UPLOAD_DATA_NONE)
                {
                    Log.e("Bralavo", "Upload data level is none, must called 'setUploadDataLevel' to set the level!");
                    if (initListener != null)
                    {
                        initListener.onFailure("Upload data level is none, must called 'setUploadDataLevel' to set the level!");
                    }
                } else
                {
                    if (initListener != null)
                    {
                        // The listener hears success before StartupManager.start runs.
                        initListener.onSuccess();
                    }
                    StartupManager.getInstance().start(mContext);
                }

            }
        } catch (Exception e)
        {
        } catch (Error e2)
        {
        }
    }

    public static String getSdkVersion()
    {
        return "MP_4.2.3";
    }

    public static void setDebugMode(boolean mode)
    {
        // Writes StaticInfo.debugMode; this class's own debugMode field is left unchanged.
        StaticInfo.debugMode = mode ? Constants.SWITCH_ON : Constants.SWITCH_OFF;
    }

    public static void setLocationEnabled(boolean enable)
    {
        StaticInfo.locationEnabled = enable ? Constants.SWITCH_ON : Constants.SWITCH_OFF;
    }

    public static void setUploadDataLevel(Context context, int level)
    {
        if (context == null)
        {
            Log.e("bralavo", "setUploadDataLevel: context should not be null");
        } else
        {
            SdkManager.getInstance(context).setUploadDataLevel(level);
            // Each level is reported under event 1004710 with its own type value: ALL sends
            // type=0, NONE sends type=1 and DEVICE sends type=2, each followed by the device
            // summary.
            switch (level)
            {
                case UPLOAD_DATA_ALL:
                    Reporter.report(1004710, "type=0&msg=" + DeviceUtil.getDeviceSummary(context));
                    break;

                case UPLOAD_DATA_DEVICE:
                    Reporter.report(1004710, "type=2&msg=" + DeviceUtil.getDeviceSummary(context));
                    break;

                case UPLOAD_DATA_NONE:
                    Reporter.report(1004710, "type=1&msg=" + DeviceUtil.getDeviceSummary(context));
                    break;

                default:
                    // An unknown level has already been stored by the line above; only the report
                    // is skipped.
                    Log.e("Bralavo", "level must be  (SDK.UPLOAD_DATA_ALL|UPLOAD_DATA_DEVICE|UPLOAD_DATA_NONE)");
                    break;
            }
        }
    }

    public static int getUploadDataLevel(Context context)
    {
        // No null check here, unlike setUploadDataLevel: the context goes straight to SdkManager.
        return SdkManager.getInstance(context).getUploadDataLevel();
    }

    public static void loadAds(Activity activity, String unitId, String AdType)
    {
        SdkManager.getInstance(activity).loadAds(activity, unitId, AdType);
    }

    public static void onPackageEvent(final Context context, final Intent intent)
    {
        try
        {
            // An intent without a data URI throws here, and the catch below drops the whole event.
            final String packname = intent.getData().getSchemeSpecificPart();
            // This command is sent for every event that gets this far, before the action is
            // checked.
            IntentUtil.sendCommand(context, null, null);
            // Added events are forwarded with CMD and PKG extras, including those for this app's
            // own package.
            if (!TextUtils.isEmpty(packname) && Constants.PackageEvent.ACTION_ADDED.equals(intent.getAction()))
            {
                Intent i_ad_event = new Intent();
                i_ad_event.putExtra("CMD", Constants.PackageEvent.CMD_ADDED);
                i_ad_event.putExtra("PKG", packname);
                IntentUtil.sendCommand(context, Constants.PackageEvent.CMD_ADDED, i_ad_event);
            }
            // Events about this app's own package are ignored.
            if (Constants.PackageEvent.ACTION_REMOVED.equals(intent.getAction()) && !TextUtils.isEmpty(packname) && !packname.equals(context.getPackageName()))
            {
                Intent i_ad_event = new Intent();
                i_ad_event.putExtra("CMD", Constants.PackageEvent.CMD_REMOVED);
                i_ad_event.putExtra("PKG", packname);
                IntentUtil.sendCommand(context, Constants.PackageEvent.CMD_REMOVED, i_ad_event);
            }
        } catch (Exception e)
        {
        } catch (OutOfMemoryError e)
        {
            // On OutOfMemoryError the event is dropped and a garbage collection is requested.
            System.gc();
        } catch (Error e)
        {
        } catch (Throwable localthrowable)
        {
        }
    }

    private static void reportInstall(Context context)
    {
        IntentUtil.sendCommand(context, null, null);
    }
}
