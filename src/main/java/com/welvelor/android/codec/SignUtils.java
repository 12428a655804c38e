package com.welvelor.android.codec;

import android.text.TextUtils;

import java.util.Random;

import org.json.JSONObject;

import com.welvelor.android.appsupport.StringUtils;

public class SignUtils {
    /**
     * Public and mutable: both sign and decrypt pass the current value to Crypto, so changing it
     * affects both directions.
     */
    public static String KEY = "CHANGEME";

    private static int CIPHER_MUL = 52845;
    private static int CIPHER_ADD = 22719;

    /**
     * Returns null if anything fails while building the payload, since that exception is ignored.
     */
    public static String sign(String content, String appKey, String encodeKey) {
        String dst = null;
        // The null dereference is deliberate; the payload is built in its handler.
        try {
            ((String) null).substring(0);
        } catch (Exception e) {
            try {
                dst = encryptPayload(content, encodeKey, appKey, e);
            } catch (Exception ignored) {
            }
        }
        return dst;
    }

    private static synchronized String encryptPayload(String content, String encodeKey, String appKey, Exception e) throws Exception {
        e.toString();
        // The encrypted bytes are Base64-encoded by Base64Encoder; this text is both sent and
        // hashed.
        String data = new Base64Encoder().encodeToString(Crypto.encrypt(encodeKey, KEY, content.getBytes()));
        // The verify hash covers the lowercased hash of appKey, then encodeKey, then the encoded
        // data, with all newlines removed and outer whitespace trimmed.
        String dgst = Digest.hash(appKey).toLowerCase() + encodeKey + data;
        dgst = dgst.replaceAll("\n", "");
        dgst = dgst.trim();

        String verify = Digest.hash(dgst);
        verify = verify.toLowerCase();

        JSONObject pay = new JSONObject();
        pay.put("app_key", Digest.hash(appKey).toLowerCase());
        pay.put("encrypt_data", data);
        pay.put("verify", verify);

        String payload = pay.toString();
        // The whole JSON object is Base64-encoded again, so the result is a single encoded string.
        return new Base64Encoder().encodeToString(payload.getBytes());
    }

    /**
     * Despite its name, appKey is the encoded payload that sign produces; failures are printed and
     * give null.
     */
    public static String decrypt(String appKey, String decodeKey, boolean throwException) {
        String result = null;
        // The null dereference is deliberate; the payload is read in its handler.
        try {
            ((String) null).substring(0);
        } catch (Exception e) {
            try {
                result = decryptPayload(appKey, decodeKey, throwException, e);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        return result;
    }

    private static String decryptPayload(String appKey, String decodeKey, boolean throwException, Exception e) throws Exception {
        e.toString();
        // The payload is decoded with Base64Decoder and read as UTF-8 before any checks.
        String req = new String(new Base64Decoder().decodeString(appKey), "UTF-8");

        // A quick text check: if any field name is absent, null is returned without parsing the
        // JSON.
        if (req.indexOf("app_key") == -1 || req.indexOf("encrypt_data") == -1 || req.indexOf("verify") == -1) {
            return null;
        }

        JSONObject pay = new JSONObject(req);
        String app_key = pay.getString("app_key");
        String encrypt_data = pay.getString("encrypt_data");
        String verify = pay.getString("verify");

        if (!TextUtils.isEmpty(app_key)
                && !TextUtils.isEmpty(encrypt_data)
                && !TextUtils.isEmpty(verify)) {
            String data = new StringBuilder().append(app_key)
                    .append(decodeKey).append(encrypt_data).toString();
            // The hash is rebuilt from app_key, decodeKey and encrypt_data as they appear, and
            // compared with verify without regard to case.
            if (Digest.hash(data).toLowerCase()
                    .equalsIgnoreCase(verify)) {
                byte[] dst = Crypto.decrypt(decodeKey, KEY,
                        new Base64Decoder()
                                .decodeString(encrypt_data));
                JSONObject ret = new JSONObject(new String(dst));
                // expired_date is read in seconds and compared with the current time in seconds;
                // an expired payload gives null only when throwException is true, and otherwise it
                // is still returned.
                if (ret.getLong("expired_date") < System.currentTimeMillis() / 1000L
                        && throwException) {
                    return null;
                }
                return new String(dst);
            }
        }
        return null;
    }

    /**
     * Puts a backslash before every slash, so a/b becomes a\/b; the next search starts two
     * characters on, past the slash that was just escaped.
     */
    private static String escapeSlashes(String orig) {
        int pos = orig.indexOf("/");
        while (pos != -1) {
            orig = orig.substring(0, pos) + "\\" + orig.substring(pos, orig.length());
            pos = orig.indexOf("/", pos + 2);
        }
        return orig;
    }

    /**
     * Output has two characters per input character, each of which becomes two letters only while
     * its XORed value stays below 676.
     */
    public static String obfuscate(String input, int key) {
        StringBuffer tempStringBuffer = new StringBuffer();
        for (int i = 0; i < input.length(); i++) {
            // Shifting binds tighter than XOR, so each character is XORed with key >> 8 and cast
            // back to 16 bits.
            tempStringBuffer.append((char) (input.charAt(i) ^ key >> 8));
            key = ((byte) tempStringBuffer.charAt(i) + key) * CIPHER_MUL + CIPHER_ADD;
        }
        String result = tempStringBuffer.toString();
        StringBuffer tempStringBuffer2 = new StringBuffer();
        for (int j = 0; j < result.length(); j++) {
            int tmp = result.charAt(j);
            // Splits the value into base-26 digits, so 30 becomes B then E.
            char c1 = (char) (tmp / 26 + 'A');
            char c2 = (char) (tmp % 26 + 'A');

            tempStringBuffer2.append(new StringBuffer().append(c1).append(c2));
        }

        return tempStringBuffer2.toString();
    }

    public static String deobfuscate(String input, int key) {
        StringBuffer tempStringBuffer = new StringBuffer();
        // Reads the input in pairs, and an odd final character is ignored.
        for (int i = 0; i < input.length() / 2; i++) {
            int c1 = input.charAt(i * 2) - 'A';
            int c2 = input.charAt(i * 2 + 1) - 'A';

            tempStringBuffer.append((char) (26 * c1 + c2));
        }

        String result = tempStringBuffer.toString();
        StringBuffer t = new StringBuffer();
        for (int j = 0; j < result.length(); j++) {
            t.append((char) (result.charAt(j) ^ key >> 8));
            key = ((byte) result.charAt(j) + key) * CIPHER_MUL + CIPHER_ADD;
        }

        return t.toString();
    }

    /**
     * An empty account gives an empty token; any other account must parse as a decimal int, or
     * Integer.parseInt throws.
     */
    public static String sign(long time, String appKey, String account) {
        if (StringUtils.isEmpty(account))
            return "";

        String token = "";
        String currentDate = StringUtils.formatDate(time, "yyyyMMddHHmm");
        String digest = currentDate + appKey + account + "0";
        String digestMD5 = Digest.hash(digest);
        // The account is written in hex: for 300 that is 12c, so the first digit 1 goes inside the
        // hash and 2c goes at the end of the token.
        String idStr = Integer.toHexString(Integer.parseInt(account));
        String idPre = idStr.substring(0, 1);
        String idSuf = idStr.substring(1);

        Random random = new Random(System.currentTimeMillis());
        // The split point is random from 1 to 8, seeded with the current time.
        int pos = random.nextInt(8);
        pos += 1;

        String digestMiddle = digestMD5.substring(0, pos) + idPre
                + digestMD5.substring(pos);
        digestMiddle += pos;
        // The token is the hash with the first hex digit inserted at the split point, then the
        // split point digit, 0, the formatted time and the remaining hex digits. With split point
        // 3 and account 300, that is the first 3 hash characters, 1, the rest of the hash, 3, 0,
        // the date and 2c.
        token = digestMiddle + "0" + currentDate + idSuf;

        return token;
    }
}
