/*
 * Returns the MD5 of a string as lower-case hex, or null if hashing fails, including when the text
 * is null.
 */
package com.welvelor.android.codec;

import java.security.MessageDigest;

/**
 * MD5 of the UTF-8 text as 32 lower-case hex characters.
 */
public class Digest {

    public static String hash(String text) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")));
        } catch (Exception e) {
            return null;
        }
    }

    public static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            // Masking makes the byte non-negative, so -1 prints as "ff" and not as a sign-extended
            // value.
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    public static String digest(String text) {
        return hash(text);
    }
}
