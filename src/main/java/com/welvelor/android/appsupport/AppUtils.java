/*
 * Static Android helpers for this app and other installed packages. They cover choosing and saving
 * a UI language, reading package, signature and storage details, launching, installing and
 * removing apps, launcher shortcuts and status-bar styling. The language choice is one integer
 * code stored as rows in a content provider: saveLanguage inserts a row, getSavedLanguage reads
 * the newest one, and applyLanguage, getLanguageCode and getLocaleCode each turn that code into a
 * Locale or a string, with 0 meaning follow the system. The class keeps no state of its own, and
 * many methods add FLAG_ACTIVITY_NEW_TASK so they can be called with a non-activity context.
 */
package com.welvelor.android.appsupport;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.StatFs;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.welvelor.android.common.language.LanguageProvide;
import com.welvelor.app.frame.R;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Locale;

public class AppUtils {

    /**
     * Builds a mailto URI from the raw address and asks the system to open a compose screen for
     * it. The new-task flag lets an application or service context start the activity.
     */
    public static void sendEmail(Context context, String email) {
        Uri uri = Uri.parse("mailto:" + email);
        Intent it = new Intent(Intent.ACTION_SENDTO, uri);
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(it);
    }

    /**
     * Writes the saved language into the resources' Configuration and returns a context that uses
     * it. On API 17 and later the result is a new context from createConfigurationContext, so
     * callers must use the returned value. On older APIs the resources are updated in place and
     * the same context comes back.
     */
    public static Context applyLanguage(Context context) {
        Configuration config = context.getResources().getConfiguration();
        applyLocale(context, config);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            context = context.createConfigurationContext(config);
        } else {
            context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
        }
        return context;
    }

    /**
     * Reads one string from the application's manifest meta-data bundle. Returns null when the
     * package lookup fails, when there is no meta-data, or when the key is absent.
     */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                return appInfo.metaData.getString(key);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Ignore
        }
        return null;
    }

    /**
     * Maps the saved integer code to a Locale on the configuration. Code 0 uses the JVM default
     * locale, and unknown codes fall back to English. Codes 5 to 14 build the locale with
     * forLanguageTag, which needs API 21, so on older devices those codes leave the
     * configuration's locale unchanged.
     */
    private static void applyLocale(Context context, Configuration config) {
        int lang = getSavedLanguage(context);
        switch (lang) {
            case 0:
                setConfigLocale(config, Locale.getDefault());
                break;
            case 1:
                setConfigLocale(config, Locale.SIMPLIFIED_CHINESE);
                break;
            case 2:
                setConfigLocale(config, Locale.TRADITIONAL_CHINESE);
                break;
            case 3:
                setConfigLocale(config, Locale.ENGLISH);
                break;
            case 4:
                setConfigLocale(config, Locale.KOREA);
                break;
            case 5:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    setConfigLocale(config, Locale.forLanguageTag("ar"));
                }
                break;
            case 6:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    setConfigLocale(config, Locale.forLanguageTag("pt"));
                }
                break;
            case 7:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    setConfigLocale(config, Locale.forLanguageTag("fr"));
                }
                break;
            case 8:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    setConfigLocale(config, Locale.forLanguageTag("es"));
                }
                break;
            case 9:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    setConfigLocale(config, Locale.forLanguageTag("vi"));
                }
                break;
            case 10:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    setConfigLocale(config, Locale.forLanguageTag("de"));
                }
                break;
            case 11:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    setConfigLocale(config, Locale.forLanguageTag("it"));
                }
                break;
            case 12:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    setConfigLocale(config, Locale.forLanguageTag("ja"));
                }
                break;
            case 13:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    setConfigLocale(config, Locale.forLanguageTag("nl"));
                }
                break;
            case 14:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    setConfigLocale(config, Locale.forLanguageTag("ru"));
                }
                break;
            default:
                setConfigLocale(config, Locale.ENGLISH);
                break;
        }
    }

    /**
     * Uses setLocale where it exists (API 17 and later) and otherwise writes the public locale
     * field directly.
     */
    private static void setConfigLocale(Configuration config, Locale locale) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLocale(locale);
        } else {
            config.locale = locale;
        }
    }

    /**
     * Joins the configuration's language with the default locale's country. Example: language "en"
     * with country "US" gives "en-US". A blank country or "CN" returns only the language, so "zh"
     * with "CN" gives "zh".
     */
    public static String getLanguageTag(Context context) {
        Configuration config = context.getResources().getConfiguration();
        final String country = Locale.getDefault().getCountry();
        final String language = config.locale.getLanguage();
        if (StringUtils.isBlank(country) || country.equals("CN")) {
            return language;
        }
        return language + "-" + country;
    }

    /**
     * Saves the choice by inserting a new row rather than updating one, and getSavedLanguage later
     * takes the row with the highest _id. modify_time records when the choice was made.
     */
    public static void saveLanguage(Context context, int lang) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("language", lang);
        values.put("modify_time", System.currentTimeMillis());
        resolver.insert(LanguageProvide.CONTENT_URI, values);
    }

    /**
     * Returns the language column of the newest row, ordered by _id descending. It falls back to 0
     * (follow the system) when the table is empty or when any exception occurs, including a null
     * cursor, which fails at moveToFirst and is caught by the outer handler.
     */
    public static int getSavedLanguage(Context context) {
        int code = 0;
        try {
            ContentResolver resolver = context.getContentResolver();
            Cursor lanCur = resolver.query(
                    LanguageProvide.CONTENT_URI,
                    new String[]{"_id", "language"},
                    null, null, "_id desc");
            try {
                if (lanCur.moveToFirst()) {
                    code = lanCur.getInt(lanCur.getColumnIndex("language"));
                }
            } finally {
                // The cursor is closed in finally so it is released even if reading the column
                // throws.
                lanCur.close();
            }
        } catch (Exception e) {
            // Ignore
        }
        return code;
    }

    /**
     * Code 0 delegates to getLanguageTag, so it can return a language with a country such as
     * "en-US". Codes 1 to 14 return fixed short codes, and any other value returns "en".
     */
    public static String getLanguageCode(Context context) {
        int lang = getSavedLanguage(context);
        if (lang == 0) return getLanguageTag(context);

        String langCode;
        switch (lang) {
            case 1:
                langCode = "zh";
                break;
            case 2:
                langCode = "zh-HK";
                break;
            case 3:
                langCode = "en";
                break;
            case 4:
                langCode = "ko";
                break;
            case 5:
                langCode = "ar";
                break;
            case 6:
                langCode = "pt";
                break;
            case 7:
                langCode = "fr";
                break;
            case 8:
                langCode = "es";
                break;
            case 9:
                langCode = "vi";
                break;
            case 10:
                langCode = "de";
                break;
            case 11:
                langCode = "it";
                break;
            case 12:
                langCode = "ja";
                break;
            case 13:
                langCode = "nl";
                break;
            case 14:
                langCode = "ru";
                break;
            default:
                langCode = "en";
        }
        return langCode;
    }

    /**
     * Produces the app's locale string, which uses underscores for Chinese ("zh_CN", "zh_TW") and
     * bare language codes otherwise. For code 0 the country is checked before the language.
     * Example: country "HK" gives "zh_TW" whatever the language is. Language "zh" with country
     * "SG" matches no prefix and returns "en".
     */
    public static String getLocaleCode(Context context) {
        int lang = getSavedLanguage(context);
        if (lang == 0) {
            Configuration config = context.getResources().getConfiguration();
            final String country = Locale.getDefault().getCountry();
            final String language = config.locale.getLanguage();
            if (!StringUtils.isEmpty(country)) {
                if (country.equals("CN")) {
                    return "zh_CN";
                } else if (country.equals("TW") || country.equals("HK") || country.equals("MO")) {
                    return "zh_TW";
                }
            }
            // An empty language returns "en". Otherwise the first matching prefix wins, and
            // anything unmatched also gives "en".
            if (StringUtils.isEmpty(language)) {
                return "en";
            } else if (language.startsWith("ar")) {
                return "ar";
            } else if (language.startsWith("ko")) {
                return "ko";
            } else if (language.startsWith("pt")) {
                return "pt";
            } else if (language.startsWith("fr")) {
                return "fr";
            } else if (language.startsWith("es")) {
                return "es";
            } else if (language.startsWith("vi")) {
                return "vi";
            } else if (language.startsWith("de")) {
                return "de";
            } else if (language.startsWith("it")) {
                return "it";
            } else if (language.startsWith("ja")) {
                return "ja";
            } else if (language.startsWith("nl")) {
                return "nl";
            } else if (language.startsWith("ru")) {
                return "ru";
            } else {
                return "en";
            }
        } else {
            // A saved choice returns the same strings as the system branch would for that
            // language, so both paths share one vocabulary.
            switch (lang) {
                case 1:
                    return "zh_CN";
                case 2:
                    return "zh_TW";
                case 3:
                    return "en";
                case 4:
                    return "ko";
                case 5:
                    return "ar";
                case 6:
                    return "pt";
                case 7:
                    return "fr";
                case 8:
                    return "es";
                case 9:
                    return "vi";
                case 10:
                    return "de";
                case 11:
                    return "it";
                case 12:
                    return "ja";
                case 13:
                    return "nl";
                case 14:
                    return "ru";
                default:
                    return "en";
            }
        }
    }

    /**
     * Prefers the activity half of the ResolveInfo. When activityInfo is null the entry is treated
     * as a service, so it expects one of the two to be set.
     */
    public static ComponentName toComponentName(ResolveInfo info) {
        if (info.activityInfo != null) {
            return new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        } else {
            return new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
        }
    }


    /**
     * Returns the first install date of the package, or the last modification
     * date of its APK if the install time can't be read.
     *
     * @return null if package is not installed
     */
    public static Date getInstallDate(PackageManager pkgMgr, String packageName) {
        // Both lookups run before the choice is made, because varargs arguments are evaluated
        // eagerly. The install time wins whenever it is non-null.
        return firstNonNullDate(getFirstInstallTime(pkgMgr, packageName),
                getApkModifiedDate(pkgMgr, packageName));
    }

    /**
     * Uses the APK file's last-modified time and returns null if the package or its source file is
     * missing.
     */
    private static Date getApkModifiedDate(PackageManager pkgMgr, String packageName) {
        try {
            ApplicationInfo applicationInfo = pkgMgr.getApplicationInfo(packageName, 0);
            File apkfile = new File(applicationInfo.sourceDir);
            return apkfile.exists() ? new Date(apkfile.lastModified()) : null;

        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Reads firstInstallTime through reflection, so a PackageInfo without that field returns null
     * instead of failing to link. Each lookup or reflection failure also maps to null.
     */
    private static Date getFirstInstallTime(PackageManager pkgMgr, String packageName) {
        try {
            PackageInfo packageInfo = pkgMgr.getPackageInfo(packageName, 0);
            return new Date(PackageInfo.class.getField("firstInstallTime").getLong(packageInfo));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        } catch (NoSuchFieldException e) {
            return null;
        } catch (IllegalAccessException e) {
            return null;
        } catch (IllegalArgumentException e) {
            return null;
        } catch (SecurityException e) {
            return null;
        }
    }

    /**
     * Returns the first non-null argument in order, or null if all are null or none are given.
     */
    private static Date firstNonNullDate(Date... dates) {
        for (Date date : dates) {
            if (date != null) return date;
        }
        return null;
    }

    /**
     * Starts the package's launcher activity, resetting its task if needed. Returns true only
     * after startActivity is called. It returns false when the package has no launch intent or
     * when any exception occurs, which includes a null context failing at the first call.
     */
    public static boolean launchApp(Context context, String pkgName) {
        try {
            Intent i = context.getPackageManager().getLaunchIntentForPackage(pkgName);
            if (i != null) {
                i.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
                if (context != null) {
                    context.startActivity(i);
                    return true;
                }
            }
        } catch (Exception e) {
            //ignore
        }
        return false;
    }

    /**
     * An empty or null package name returns false without querying. Otherwise the name is
     * installed exactly when getPackageInfo succeeds.
     */
    public static boolean isInstalled(Context context, String pkgName) {
        if (!StringUtils.isEmpty(pkgName)) {
            PackageInfo info = null;
            try {
                info = context.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
                return info != null;
            } catch (PackageManager.NameNotFoundException e) {
                // Ignore
            }
        }
        return false;
    }

    /**
     * Any failure, such as no app able to view the URI, is reported with a toast instead of being
     * thrown.
     */
    public static void openUrl(Context context, String url) {
        try {
            Uri uri = Uri.parse(url);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(it);
        } catch (Exception e) {
            ToastUtils.getInstance().showToast(context, "Open url failed");
        }
    }

    /**
     * True only when the package is installed and its local versionCode is strictly below
     * cloudVerCode. Example: local 12 with cloud 13 is true, and equal codes are false. A missing
     * package prints its stack trace and returns false.
     */
    public static boolean isUpdateAvailable(Context context, String pkgName, int cloudVerCode) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
            if (info != null && info.versionCode < cloudVerCode) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void installApk(Context context, String file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri apkUri;
        File apkFile = new File(file);

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            apkUri = FileProvider.getUriForFile(context, "com.example.store.mm.StoreInstall", apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        }

        context.startActivity(intent);

    }

    /**
     * Asks the system uninstall screen to remove the package and does nothing for a null context
     * or a blank name.
     */
    public static void uninstallApp(Context context, String pkgName) {
        if (context != null && !StringUtils.isBlank(pkgName)) {
            Intent it = new Intent(Intent.ACTION_DELETE);
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            it.setData(Uri.parse("package:" + pkgName));
            context.startActivity(it);
        }
    }

    /**
     * Free space, in bytes, on the volume that holds the app's files directory. Because blockSize
     * is a long, the product is computed in long arithmetic and does not overflow int. Returns 0
     * for a null context.
     */
    public static long getAvailableStorage(Context context) {
        if (context != null) {
            String path = context.getFilesDir().getAbsolutePath();
            StatFs stat = new StatFs(path);
            long blockSize = stat.getBlockSize();
            return stat.getAvailableBlocks() * blockSize;
        }
        return 0;
    }

    /**
     * Total size, in bytes, of the same volume, computed with the same long multiplication as
     * getAvailableStorage.
     */
    public static long getTotalStorage(Context context) {
        if (context != null) {
            String path = context.getFilesDir().getAbsolutePath();
            StatFs stat = new StatFs(path);
            long blockSize = stat.getBlockSize();
            return stat.getBlockCount() * blockSize;
        }
        return 0;
    }

    /**
     * Returns this app's first signing signature as its character-string form, or null if the
     * package lookup fails.
     */
    public static String getSignatureString(Context context) {
        String content = null;
        try {
            PackageManager pac = context.getPackageManager();
            PackageInfo pi = pac.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            content = pi.signatures[0].toCharsString();
        } catch (PackageManager.NameNotFoundException e) {
            // Ignore
        }
        return content;
    }

    /**
     * Clears the current task and starts the app's launcher component in a fresh one. It expects
     * the app to have a launch intent.
     */
    public static void restartApp(Context context) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        context.startActivity(Intent.makeRestartActivityTask(launch.getComponent()));
    }

    /**
     * Returns true when the package is not installed. Otherwise it compares the package's
     * first-certificate digest with compareMD5 as exact strings, so the caller must pass the same
     * uppercase, colon-separated format that getSignatureMd5 produces.
     */
    public static boolean isSignatureMatch(Context context, String pkg, String compareMD5) {
        boolean isInstalled = isInstalled(context, pkg);
        if (isInstalled) {
            String pkgMD5 = getSignatureMd5(context, pkg);
            return StringUtils.isEqual(pkgMD5, compareMD5);
        }
        return true;
    }

    /**
     * Returns "" on any failure, including a missing package or a signature that cannot be parsed.
     */
    public static String getSignatureMd5(Context context, String pkg) {
        String pkgMD5 = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(pkg, PackageManager.GET_SIGNATURES);
            pkgMD5 = certToMd5(info.signatures[0].toByteArray());
        } catch (Exception e) {
            //Ignore
        }
        return pkgMD5;

    }

    /**
     * Parses the signature bytes as an X.509 certificate and takes the MD5 of its whole encoded
     * form. A 16-byte digest becomes 47 characters: 32 hex digits plus 15 colons.
     */
    private static String certToMd5(byte[] cert) {
        String md5Result = "";
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            X509Certificate c = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(cert));

            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] publicKey = md.digest(c.getEncoded());
            md5Result = bytesToHex(publicKey);
        } catch (CertificateException | NoSuchAlgorithmException e) {
            //Ignore
        }
        return md5Result;
    }

    /**
     * Formats each byte as two uppercase hex digits, separated by colons. Integer.toHexString
     * sign-extends negative bytes, so (byte)0xFF gives "ffffffff", which is cut to its last two
     * characters, "ff". A single digit such as "a" is padded to "0a". Example: {0x0A, 0xFF}
     * becomes "0A:FF".
     */
    private static String bytesToHex(byte[] bytes) {
        StringBuilder buf = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            String tempStr = Integer.toHexString(bytes[i]);
            int len = tempStr.length();
            if (len == 1) {
                tempStr = "0" + tempStr;
            }
            if (len > 2) {
                tempStr = tempStr.substring(len - 2, len);
            }
            buf.append(tempStr.toUpperCase());
            if (i < bytes.length - 1) {
                buf.append(':');
            }
        }
        return buf.toString();
    }

    /**
     * Puts a drawable at the start of the view's text with 15 px padding. Bounds must be set first
     * because setCompoundDrawables uses the drawable's existing bounds. The two-argument
     * getDrawable is used from API 21 on.
     */
    public static void setDrawableLeft(TextView view, Resources res, int resId) {
        Drawable drawable;
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            drawable = res.getDrawable(resId, null);
        } else {
            drawable = res.getDrawable(resId);
        }
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        view.setCompoundDrawablePadding(15);
        view.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Same as setDrawableLeft but places the drawable at the end of the text with 5 px padding.
     */
    public static void setDrawableRight(TextView view, Resources res, int resId) {
        Drawable drawable;
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            drawable = res.getDrawable(resId, null);
        } else {
            drawable = res.getDrawable(resId);
        }
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        view.setCompoundDrawablePadding(5);
        view.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * Replaces the primary clip with plain text under the given label.
     */
    public static void copyToClipboard(Context context, String label, String content) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(label, content);
        clipboard.setPrimaryClip(clip);
    }

    /**
     * Returns 0 when the package is missing or the lookup fails for any reason.
     */
    public static int getVersionCode(Context context, String pkg) {
        int verCode = 0;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(pkg, 0);
            verCode = info.versionCode;
        } catch (Exception e) {
            //Ignore
        }
        return verCode;
    }

    /**
     * First tries to resolve this app's launcher activity among default-category matches, then
     * without that restriction. It reads activityInfo from whichever attempt succeeds.
     */
    public static String getLauncherActivityName(Context context) {
        final PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setPackage(context.getPackageName());
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        ResolveInfo info = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (null == info) {
            info = pm.resolveActivity(intent, 0);
        }
        return info.activityInfo.name;
    }

    /**
     * Broadcasts a legacy launcher shortcut request with the given name and icon, asking the
     * launcher not to create a duplicate.
     */
    public static void createShortcut(Context context, Class<?> clz, String name, int iconResId) {
        Intent intent = new Intent();
        Intent shortCutIntent = new Intent();
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortCutIntent);
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        intent.putExtra("duplicate", false);
        Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(context, iconResId);
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
        // This second put replaces the empty intent added earlier, so the shortcut opens the
        // activity class clz.
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(context, clz));
        intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        context.sendBroadcast(intent);
    }

    /**
     * 移除快捷键
     */
    public static void removeShortcut(Context context, String name) {
        // The launcher matches shortcuts by name and target intent, so the target here is the
        // app's launch intent.
        Intent intent = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        Intent intent2 = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent2);
        context.sendBroadcast(intent);
    }

    /**
     * 是否有快捷键
     */
    public static boolean hasShortcut(Context context) {
        // Looks for a launcher favorite whose title equals this app's label. If reading the label
        // fails, the title stays null and is used as the query argument anyway.
        boolean hasShortCut = false;
        String title = null;
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            title = pm.getApplicationLabel(info).toString();
        } catch (Exception e) {
            // Ignore
        }
        final String AUTHORITY_8;
        // Picks the launcher settings provider by API level: below 8, below 19, then everything
        // later. Any matching row counts as an existing shortcut, and a null cursor counts as
        // none.
        if (Build.VERSION.SDK_INT < 8) {
            AUTHORITY_8 = "content://com.android.launcher.settings/favorites?notify=true";
        } else if (Build.VERSION.SDK_INT < 19) {
            AUTHORITY_8 = "content://com.android.launcher2.settings/favorites?notify=true";
        } else {
            AUTHORITY_8 = "content://com.android.launcher3.settings/favorites?notify=true";
        }
        Uri CONTENT_URI = Uri.parse(AUTHORITY_8);
        Cursor c = context.getContentResolver().query(CONTENT_URI, null, "title=?", new String[]{title}, null);
        if (c != null && c.getCount() > 0) {
            hasShortCut = true;
        }
        if (c != null) c.close();
        return hasShortCut;
    }


    /**
     * Opens the store's details page for pkgName and pins the intent to the store package so no
     * other app handles it. If the store app is missing, startActivity throws and a toast is shown
     * instead. An empty name does nothing.
     */
    public static void openInGooglePlay(Context context, String pkgName) {
        try {
            if (!StringUtils.isEmpty(pkgName)) {
                Uri uri = Uri.parse("market://details?id=" + pkgName);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                it.setPackage("com.android.vending");
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(it);
            }
        } catch (Exception e) {
            ToastUtils.getInstance().showToast(context.getApplicationContext(), R.string.need_google_play);
        }
    }


    /**
     * 小米设置黑色状态栏
     *
     * @param activity Activity
     */
    public static void setXiaomiStatusBarDark(Activity activity) {
        // Runs only when the manufacturer string matches, case-insensitively, on API 19 and later.
        // API 23 and later use the standard light-status-bar flag. Older versions call the
        // vendor's hidden setExtraFlags through reflection.
        if (android.os.Build.MANUFACTURER.equalsIgnoreCase("xiaomi") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= 23) {
                Window window = activity.getWindow();
                // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
                window.addFlags(Integer.MIN_VALUE);
                // The translucent status flag is cleared so the window draws the status bar
                // background itself and the light-bar flag can take effect.
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                // MIUI exposes its dark status bar mode only through reflection
                Class<? extends Window> clazz = activity.getWindow().getClass();
                try {
                    int darkModeFlag = 0;
                    Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                    Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                    // The field is static, so the argument passed to getInt is ignored. Passing
                    // the flag as both value and mask turns dark mode on. Any reflection failure
                    // is printed and otherwise ignored.
                    darkModeFlag = field.getInt(layoutParams);
                    Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                    extraFlagField.invoke(activity.getWindow(), darkModeFlag, darkModeFlag);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * 设置状态栏字体图标颜色（黑色或白色）
     *
     * @param activity Activity
     * @param isDark   true黑色，false白色
     */
    public static void setLightStatusBar(Activity activity, boolean isDark) {
        // Does nothing below API 23. setSystemUiVisibility replaces the view's earlier flags
        // rather than adding to them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = activity.getWindow();
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
            window.addFlags(Integer.MIN_VALUE);
            if (isDark) {
                // The light-status-bar flag draws dark icons, and LAYOUT_FULLSCREEN lets content
                // lay out behind the status bar in both branches.
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            } else {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        }
    }

    /**
     * 设置底部导航栏颜色
     */
    public static void setNavigationBarColor2(Activity activity, int newColor) {
        // Window.setNavigationBarColor exists only from API 21, so older devices keep their
        // default navigation bar color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.setNavigationBarColor(newColor);
        }
    }


}
