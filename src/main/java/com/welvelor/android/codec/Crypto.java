/*
 * Encrypts and decrypts whole byte arrays with AES in CBC mode. Every call builds a fresh Cipher
 * from the two strings, so no cipher state is carried between calls.
 */
package com.welvelor.android.codec;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding. The key is the MD5 of key + "&" + key2, the IV the MD5 of key2 + "&" + key
 * (UTF-8); the backend uses the same.
 */
public class Crypto {

    public static byte[] encrypt(String key, String key2, byte[] data) throws Exception {
        return cipher(Cipher.ENCRYPT_MODE, key, key2).doFinal(data);
    }

    public static byte[] decrypt(String key, String key2, byte[] data) throws Exception {
        return cipher(Cipher.DECRYPT_MODE, key, key2).doFinal(data);
    }

    private static Cipher cipher(int mode, String key, String key2) throws Exception {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        // An MD5 digest is 16 bytes, which gives an AES-128 key and an IV the size of an AES
        // block. digest() resets md5, so the same object can be reused for the IV.
        byte[] aesKey = md5.digest((key + "&" + key2).getBytes("UTF-8"));
        byte[] iv = md5.digest((key2 + "&" + key).getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(aesKey, "AES"), new IvParameterSpec(iv));
        return cipher;
    }
}
