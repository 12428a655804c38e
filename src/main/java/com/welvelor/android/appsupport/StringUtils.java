/*
 * Null-tolerant string helpers: checks treat null as empty and never throw on it, and formatters
 * turn null into an empty string. formatSize, formatContent and the font helpers prepare values
 * for display.
 */
package com.welvelor.android.appsupport;

import android.graphics.Typeface;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.util.Patterns;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Delegates to isEqual, so both behave alike and two nulls count as equal.
     */
    public static boolean equals(String a, String b) {
        return isEqual(a, b);
    }

    public static boolean contains(String s, String part) {
        return s != null && part != null && s.contains(part);
    }

    /**
     * A domain ("api.example.com") or a full http(s) URL, with or without a port.
     */
    public static boolean isValidUrl(String url) {
        // Surrounding spaces are trimmed before matching, and null or blank gives false.
        return !isBlank(url) && Patterns.WEB_URL.matcher(url.trim()).matches();
    }

    public static boolean isEmail(String s) {
        return !isBlank(s) && Patterns.EMAIL_ADDRESS.matcher(s.trim()).matches();
    }

    public static String formatDate(long millis, String pattern) {
        // English month and day names are used whatever the device language.
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date(millis));
    }

    public static String getQueryParam(String url, String key) {
        // Null when the URL is empty or the key is absent.
        return isEmpty(url) ? null : Uri.parse(url).getQueryParameter(key);
    }

    /**
     * Bytes as "512 B", "1.5 KB", "12.3 MB" or "1.02 GB".
     */
    public static String formatSize(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = bytes / 1024.0;
        int unit = 0;
        // Divides by 1024 per unit and stops at TB: 1,610,612,736 bytes is 1,572,864 KB, then 1536
        // MB, then 1.5 GB, printed as "1.50 GB".
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // Values under 10 keep two decimals and larger ones one: 1536 bytes prints as "1.50 KB",
        // and 12.34 MB prints as "12.3 MB".
        return String.format(Locale.ENGLISH, value < 10 ? "%.2f %s" : "%.1f %s", value, units[unit]);
    }

    /**
     * A size the server sends as text: a byte count is formatted, anything else is shown as it is.
     */
    public static String formatSize(String bytes) {
        try {
            // Surrounding spaces are trimmed; a null string throws inside the try and yields an
            // empty string.
            return formatSize(Long.parseLong(bytes.trim()));
        } catch (Exception e) {
            return bytes == null ? "" : bytes;
        }
    }

    public static Spanned fromHtml(String html) {
        return Html.fromHtml(html == null ? "" : html);
    }

    /**
     * Server text that may hold HTML, with its line breaks kept.
     */
    public static Spanned formatContent(String content) {
        // Plain newlines would collapse in HTML, so each becomes <br> before parsing.
        return fromHtml(content == null ? "" : content.replace("\n", "<br>"));
    }

    /**
     * The condensed face the screens use for numbers (scores, sizes, counts, dates).
     */
    public static void styleTextView(TextView textView) {
        if (textView != null) {
            textView.setTypeface(Typeface.create("sans-serif-condensed", Typeface.NORMAL));
        }
    }

    public static void applyFont(TextView textView) {
        // Applies the same condensed face, and a null view is ignored.
        styleTextView(textView);
    }
}
