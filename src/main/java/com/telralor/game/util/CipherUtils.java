/*
 * Encrypts and decrypts text with AesCipher, using a key made by hashing a fixed seed, and
 * Base64-encodes text. Empty input gives empty output in all three methods.
 */
package com.telralor.game.util;

import android.util.Base64;

import com.telralor.game.chongnengbase.AesCipher;
import com.telralor.game.chongnengbase.HashUtil;

public class CipherUtils {

    public static String encrypt(String text) {
        if (text.equals("")) {
            return "";
        } else {
            return com.telralor.game.chongnengbase.AesCipher.encrypt(getKey(), text);
        }
    }
    public static String decrypt(String text) {
        if (text.equals("")) {
            return "";
        } else {
            return AesCipher.decrypt(getKey(), text);
        }

    }

    private static final String SECRET_KEY_SEED = "KEY_SEED_PLACEHOLDER";
    private static String cachedKey = "";
    /**
     * The key is hashed on first use and reused afterwards.
     */
    private static String getKey() {
        if (cachedKey.equals("")) {
            cachedKey = HashUtil.digest(SECRET_KEY_SEED);
        }
        return cachedKey;
    }

    public static String encodeBase64(String text) {
        if (text.equals("")) {
            return "";
        } else {
            // The bytes come from the platform default charset, and NO_WRAP keeps the output on
            // one line.
            return Base64.encodeToString(text.getBytes(), Base64.NO_WRAP);
        }
    }
}
