/*
 * Produces a 32-character device ID and keeps copies in a Settings.System entry, a private
 * SharedPreferences file and files in two directories under external storage. The constructor
 * calls loadDeviceId, which reads those stores in that order. If the value it gets fails
 * isValidId, the constructor derives a new one through generateDeviceId, which falls back to
 * buildFallbackId. The result is then written back to every store. needsSettingsSave is set during
 * loading and decides whether the Settings entry is rewritten, so loading must run before saving.
 */
package com.welvelor.android.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import com.welvelor.android.codec.Digest;
import com.welvelor.android.log.Logger;
import com.welvelor.android.tool.db.SystemShared;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.UUID;

public class DeviceIdentifier {
    protected static final String PREFS_NAME = "TutuApp_ID";
    protected static final String PREF_ID_KEY = "TutuApp_ID2";
    /**
     * Static and overwritten by each generateDeviceId call, so it holds the UUID from the most
     * recent generation in the process.
     */
    protected static UUID deviceUuid;
    private final String systemDir = "/system";
    private final String hiddenDir = "/.TutuApp";
    private final String idFileName = "TutuApp.bin";
    private final String settingsKey = "_$$S_AZID$$__";
    private final String defaultValue = "";
    private final String randUniqueKey = "rand_unique";
    private String deviceId = "";
    /**
     * Set to true when the Settings.System entry was missing or failed isValidId.
     */
    private boolean needsSettingsSave;

    /**
     * Locks on the class so two instances cannot interleave loading, generating and writing. Each
     * construction rewrites the preferences and both files, even when a valid ID was found.
     */
    public DeviceIdentifier(Context context) {
        synchronized (DeviceIdentifier.class) {
            deviceId = loadDeviceId(context);
            if (!isValidId(deviceId)) {
                try {
                    deviceId = generateDeviceId(context);
                } catch (UnsupportedEncodingException e) {
                    deviceId = buildFallbackId(context);
                }
            }
            Logger.error("deviceId:" + deviceId);
            saveDeviceId(context, deviceId);
        }
    }

    /**
     * 判断是否有 deviceId
     *
     * @param context 上下文
     * @return 是否有 deviceId
     */
    public static boolean hasDeviceId(Context context) {
        // Builds a full DeviceIdentifier, so this check also runs the whole load, generate and
        // save sequence.
        String deviceId = new DeviceIdentifier(context).getDeviceId();
        if (deviceId == null || deviceId.length() <= 0)
            return false;
        return true;
    }

    private String generateDeviceId(Context context) throws UnsupportedEncodingException {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String serial = Build.SERIAL;
        String id = "";
        // When ANDROID_ID equals this fixed value, the UUID is built from buildFallbackId's result
        // instead of ANDROID_ID plus serial. If that result is null, a random UUID is used.
        if (!"9774d56d682e549c".equals(androidId)) {
            // nameUUIDFromBytes is deterministic, so the same ANDROID_ID and serial always give
            // the same UUID and therefore the same ID.
            deviceUuid = UUID.nameUUIDFromBytes((androidId + serial).getBytes("utf8"));
        } else {
            String deviceId = buildFallbackId(context);
            deviceUuid = deviceId != null ? UUID.nameUUIDFromBytes(deviceId.getBytes("utf8")) : UUID.randomUUID();
        }
        id += "";
        String androidUuid = deviceUuid.toString();
        if (androidUuid != null && !androidUuid.equals("")) {
            // The hash is uppercased because isValidId accepts only digits and the letters A to Z.
            id += Digest.hash(androidUuid).toUpperCase(Locale.ENGLISH);
        } else {
            id += buildFallbackId(context);
        }

        return id;
    }

    private void saveDeviceId(Context context, String deviceId) {
        if (deviceId != null && !deviceId.equals("")) {
            SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            saveToSettings(context, deviceId);
            saveToPreferences(preferences, deviceId);
            // The files take the field this.deviceId rather than the parameter. The constructor
            // passes the field, so both hold the same value.
            writeToExternalFile(systemDir, this.deviceId, idFileName);
            writeToExternalFile(hiddenDir, this.deviceId, idFileName);
        }
    }

    /**
     * Removes hyphens, left-pads with a fixed 16-character string when shorter than 16, and keeps
     * the last 16 characters. For example, "ab-cd" becomes "abcd", then "0123456789abcdefabcd",
     * then "456789abcdefabcd". A null id makes split throw, and the result is "".
     */
    private String compactId(String id) {
        String returnId = "";
        try {
            String[] idArray = id.split("-");
            for (String string : idArray) {
                returnId += string;
            }
            if (returnId.length() < 16) {
                returnId = "0123456789abcdef" + returnId;
            }
            returnId = returnId.substring(returnId.length() - 16);
        } catch (Exception e) {
        }
        return returnId;
    }

    private String loadDeviceId(Context context) {
        String id = Settings.System.getString(context.getContentResolver(), settingsKey);
        needsSettingsSave = false;
        if (!isValidId(id)) {
            needsSettingsSave = true;
            SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            id = preferences.getString(PREF_ID_KEY, null);
            // The preferences value is checked only for being empty, not for validity. The
            // constructor's isValidId check rejects a malformed value afterwards.
            if (id == null || id.equals("")) {
                id = readFromExternalFile(systemDir + "/" + idFileName);
                if (id == null || id.equals("")) {
                    id = readFromExternalFile(hiddenDir + "/" + idFileName);
                }
            }
        }
        // Null from every store becomes defaultValue, which isValidId then rejects.
        return id == null ? defaultValue : id;
    }

    private String buildFallbackId(Context context) {
        // The prefix is "35" followed by 13 digits, each the length of a Build field mod 10. For
        // example, a BRAND of "google" (6 letters) contributes 6.
        String id = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10)
                + (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10)
                + (Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10)
                + (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10)
                + (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10)
                + (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10)
                + (Build.USER.length() % 10);

        String randomUniqueValue;

        id += Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        id += Build.SERIAL;
        // ANDROID_ID and SERIAL are appended before hashing, so the digits above only change the
        // hash input.
        id = Digest.hash(id);

        // Read with the current time in milliseconds as its default, and used only when
        // Digest.hash returns null.
        randomUniqueValue = SystemShared.getValue(context, randUniqueKey, String.valueOf(System.currentTimeMillis()));

        if (id != null) {
            id = id.toUpperCase(Locale.ENGLISH);
        } else {
            id = randomUniqueValue;
        }

        return id;
    }

    private boolean isAlphanumeric(char c) {
        return (c >= '0' && c <= '9') || (c >= 'A' && c <= 'Z');
    }

    /**
     * Valid means exactly 32 characters, all 0-9 or A-Z. A 32-character string containing any
     * lowercase letter fails, which leads to a new ID being generated.
     */
    private boolean isValidId(String id) {
        boolean valid = false;
        if (id != null && id.length() == 32) {
            int i = 0;
            while (i < id.length() && isAlphanumeric(id.charAt(i))) {
                i++;
            }
            valid = (i >= id.length() ? true : false);
        }
        return valid;
    }

    private void saveToSettings(Context context, String id) {
        try {
            // Writing to Settings.System can throw, for example without the write-settings
            // permission. Such exceptions are ignored, and the other stores are still written.
            if (needsSettingsSave) {
                Settings.System.putString(context.getContentResolver(), settingsKey, id);
            }
        } catch (Exception e) {

        }
    }

    private void saveToPreferences(SharedPreferences preferences, String id) {
        // commit writes synchronously before the constructor continues.
        preferences.edit().putString(PREF_ID_KEY, id).commit();
    }

    /**
     * Creates the directory under the external storage root if needed. Open or write errors are
     * only logged, so a failed write leaves no file and no error for the caller.
     */
    private void writeToExternalFile(String filePath, String id, String fileName) {
        String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        File file = new File(rootPath + "/" + filePath);
        if (!file.exists()) {
            file.mkdirs();
        }

        FileOutputStream output;
        try {
            file = new File(rootPath + "/" + filePath + "/" + fileName);
            output = new FileOutputStream(file);
            // Encoded with the platform default charset.
            byte[] buffer = id.getBytes();
            output.write(buffer);
            output.flush();
            output.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private String readFromExternalFile(String filePath) {
        String returnId = "";
        String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        // No separator is added because the callers pass paths that already start with "/".
        File file = new File(rootPath + filePath);
        if (!file.exists()) {
            returnId = defaultValue;
        } else {
            FileReader fileReader;
            BufferedReader bufferedReader;
            String temp;
            StringBuffer stringBuffer = new StringBuffer();
            try {
                fileReader = new FileReader(file);
                bufferedReader = new BufferedReader(fileReader);
                // Lines are joined without separators, so a trailing newline in the file is
                // dropped.
                while ((temp = bufferedReader.readLine()) != null) {
                    stringBuffer.append(temp);
                }
                fileReader.close();
                bufferedReader.close();
                returnId = stringBuffer.toString();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                returnId = defaultValue;
            } catch (IOException e) {
                e.printStackTrace();
                returnId = defaultValue;
            }
        }
        return returnId;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
