/*
 * Signs a string with SHA1withRSA, using an RSA private key supplied as Base64 PKCS#8 text, and
 * returns the signature as Base64 text.
 */
package com.telralor.game.ui.pay;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

public class RsaSigner {

    private final static String KEY_ALGORITHM = "RSA";   // 加密算法RSA

    private final static String SIGNATURE_ALGORITHM = "SHA1WithRSA";

    private final static String CHARSET = "UTF-8";

    public static String sign(String data, String privateKey) {
        // Stays null if decoding, key parsing or signing throws, so callers get null instead of an
        // exception.
        String result = null;
        try {
            PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
            KeyFactory keyf = KeyFactory.getInstance(KEY_ALGORITHM);
            PrivateKey priKey = keyf.generatePrivate(pkcs8KeySpec);
            Signature signet = Signature.getInstance(SIGNATURE_ALGORITHM);
            signet.initSign(priKey);
            // The data is signed as its UTF-8 bytes, so the verifier must use the same encoding.
            signet.update(data.getBytes(CHARSET));
            byte[] signData = signet.sign();
            // With the DEFAULT flag, Android's Base64 wraps long output with line breaks.
            byte[] signedString = Base64.encode(signData, Base64.DEFAULT);
            result = new String(signedString, CHARSET);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
