/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS7 padding, and carries the
 * ciphertext as Base64 text. Both directions build the key from a token through buildKey and use
 * the same fixed 16-byte IV. A string encrypted with one token therefore decrypts only with a
 * token whose first 32 UTF-8 bytes match. Every failure is printed and then returned as an empty
 * string, so callers cannot tell an error apart from empty input.
 */
package com.telralor.game.chongnengbase;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
	public static String encrypt(String token, String plainText) {
		// Null or empty text returns "" before any cipher work, which is the same value the
		// failure paths return below.
		if (plainText == null || 0 == plainText.length()) {
			return "";
		}

		try {
			// derive a 32-byte AES key from the token
			SecretKeySpec sks = buildKey(token);

			// string to utf8 bytes
			byte[] txt = plainText.getBytes("UTF8");

			// all-zero IV
			byte[] iv = new byte[16];
			Arrays.fill(iv, (byte) 0);
			IvParameterSpec ivp = new IvParameterSpec(iv);

			// build cipher
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
			cipher.init(Cipher.ENCRYPT_MODE, sks, ivp);
			// Padding always adds 1 to 16 bytes: 5 input bytes become one 16-byte block, and
			// exactly 16 input bytes become 32.
			byte[] encrypted = cipher.doFinal(txt);
			// NO_WRAP keeps the result on one line; the 16 and 32 bytes above become 24 and 44
			// Base64 characters.
			return Base64.encodeToString(encrypted, Base64.NO_WRAP);
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (InvalidAlgorithmParameterException e) {
			e.printStackTrace();
		}
		return "";
	}

	public static String decrypt(String token, String base64) {
		if (base64 == null || 0 == base64.length()) {
			return "";
		}
		try {
			// derive a 32-byte AES key from the token
			SecretKeySpec sks = buildKey(token);

			// all-zero IV
			byte[] iv = new byte[16];
			Arrays.fill(iv, (byte) 0);
			IvParameterSpec ivp = new IvParameterSpec(iv);

			// base64 string to bytes
			byte[] encrypted = Base64.decode(base64, Base64.DEFAULT);

			// build cipher
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
			cipher.init(Cipher.DECRYPT_MODE, sks, ivp);

			// bytes to string
			byte[] descrypted = cipher.doFinal(encrypted);
			return new String(descrypted);
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (InvalidAlgorithmParameterException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return "";
	}
	
	private static SecretKeySpec buildKey(String key) throws UnsupportedEncodingException {
		// The token's UTF-8 bytes are copied into a zero-filled 32-byte array: "abc" fills 3 bytes
		// and leaves 29 zeros, while a 40-byte token keeps only its first 32. A null token throws
		// NullPointerException at getBytes, and neither caller catches it.
		byte[] bkey = new byte[32];
		Arrays.fill(bkey, (byte) 0);
		byte[] ik = key.getBytes("UTF-8");
		System.arraycopy(ik, 0, bkey, 0,
				ik.length < bkey.length ? ik.length : bkey.length);
		return new SecretKeySpec(bkey, "AES");
	}
}
