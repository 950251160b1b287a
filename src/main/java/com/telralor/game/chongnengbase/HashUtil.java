/*
 * Hashes a string with MD5 and returns the result as lowercase hex.
 */
package com.telralor.game.chongnengbase;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * One-way hash: MD5 of the UTF-8 bytes as lowercase hex.
 */
public class HashUtil {
    public static String digest(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                // Masking with 0xff keeps negative bytes positive, so each byte gives exactly two
                // digits. The 16-byte digest becomes 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Both catch blocks turn checked exceptions into an unchecked one, because the Java
            // platform must provide MD5 and UTF-8.
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
