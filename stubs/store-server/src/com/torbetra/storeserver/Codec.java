package com.torbetra.storeserver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/**
 * The store server's side of the app's request signing (SignUtils / Crypto): opens the signed
 * envelope the app sends and seals one the same way (the .tpk config file).
 */
public class Codec {
    /** SignUtils.KEY of the app. */
    static final String KEY = "CHANGEME";

    static byte[] md5(String s) {
        return md5(s.getBytes(StandardCharsets.UTF_8));
    }

    static byte[] md5(byte[] b) {
        try {
            return MessageDigest.getInstance("MD5").digest(b);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    static String md5Hex(String s) {
        return hex(md5(s));
    }

    static byte[] aes(int mode, String key, String key2, byte[] data) throws Exception {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(md5(key + "&" + key2), "AES"), new IvParameterSpec(md5(key2 + "&" + key)));
        return c.doFinal(data);
    }

    /**
     * Opens S: Base64 JSON {app_key, encrypt_data, verify}. secrets maps md5(appKey) to the
     * secret. Returns the params, or throws with the reason.
     */
    static JSONObject open(String s, Map<String, String> secrets) throws Exception {
        JSONObject pay = new JSONObject(new String(Base64.getMimeDecoder().decode(s.replace(' ', '+')), StandardCharsets.UTF_8));
        String appKey = pay.optString("app_key");
        String data = pay.optString("encrypt_data").replaceAll("\\s", "");
        String secret = secrets.get(appKey);
        if (secret == null) {
            throw new IllegalArgumentException("unknown app_key");
        }
        if (!md5Hex(appKey + secret + data).equalsIgnoreCase(pay.optString("verify"))) {
            throw new IllegalArgumentException("verify failed");
        }
        JSONObject params = new JSONObject(new String(aes(Cipher.DECRYPT_MODE, secret, KEY,
                Base64.getDecoder().decode(data)), StandardCharsets.UTF_8));
        if (params.optLong("expired_date", Long.MAX_VALUE) < System.currentTimeMillis() / 1000) {
            throw new IllegalArgumentException("request expired");
        }
        return params;
    }

    static String seal(String content, String appKey, String secret) throws Exception {
        String data = Base64.getEncoder().encodeToString(aes(Cipher.ENCRYPT_MODE, secret, KEY,
                content.getBytes(StandardCharsets.UTF_8)));
        String a = md5Hex(appKey);
        JSONObject pay = new JSONObject().put("app_key", a).put("encrypt_data", data)
                .put("verify", md5Hex(a + secret + data));
        return Base64.getEncoder().encodeToString(pay.toString().getBytes(StandardCharsets.UTF_8));
    }
}
