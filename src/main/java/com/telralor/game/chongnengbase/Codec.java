/*
 * Encodes a string as Base64 of its UTF-8 bytes, on one line. Decoding gives back the original
 * text.
 */
package com.telralor.game.chongnengbase;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Reversible encoding of request values: Base64 (no line breaks) of the UTF-8 bytes.
 */
public class Codec {
    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }
}
