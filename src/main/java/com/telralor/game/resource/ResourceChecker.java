/*
 * Owns one loader each for gifts, props and titles behind a lazily created singleton, and decodes
 * the server bodies those loaders fetch. init hands the context to all three loaders. checkAll
 * runs their loads and reports whether all of them succeeded, and the getters expose the loaders
 * for lookups. The gift and props loaders call decodeResponse for every reply; it optionally
 * decrypts with the nested cipher and then inflates.
 */
package com.telralor.game.resource;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.Inflater;

public class ResourceChecker {
    /**
     * Each flag is a distinct bit, so checkAll can OR several failures into one value; FLAG_NONE
     * means no bit is set.
     */
    public static int FLAG_GIFT_FAILED = 1;
    public static int FLAG_NONE = 0;
    public static int FLAG_OTHER_FAILED = 8;
    public static int FLAG_PROPS_FAILED = 2;
    public static int FLAG_THIRD = 4;
    private static ResourceChecker instance = null;
    private TitleConfigManager extraLoader;
    private GiftResources giftLoader;
    private PropsResources propsLoader;

    /**
     * Keystream cipher: setKey fills a 256-entry permutation from the key, and crypt XORs the data
     * with bytes drawn from a copy of it, so encrypting and decrypting are the same operation.
     */
    class Rc4Cipher {
        private String key = null;
        private int[] sbox = new int[256];

        Rc4Cipher() {
        }

        public String getKey() {
            return this.key;
        }

        /**
         * Starts from the identity permutation and swaps each slot with one picked by the running
         * sum of slot values and key bytes, cycling the key with i % keyLength; an empty key makes
         * that modulus divide by zero.
         */
        public void setKey(String key) {
            byte[] bytes = key.getBytes();
            byte[] keyBytes = bytes;
            int keyLength = bytes.length;
            int j = 0;
            int i = 0;
            while (i < 256) {
                this.sbox[i] = i;
                i++;
            }
            i = 0;
            while (i < 256) {
                j = ((this.sbox[i] + j) + keyBytes[i % keyLength]) % 256;
                int tmp = this.sbox[i];
                this.sbox[i] = this.sbox[j];
                this.sbox[j] = tmp;
                i++;
            }
            this.key = key;
        }

        private byte[] crypt(byte[] data) {
            int i = 0;
            int x = 0;
            int y = 0;
            int dataLen = data.length;
            byte[] result = new byte[dataLen];
            int[] box = new int[256];
            // Working on a copy leaves sbox unchanged, so every call starts from the same state
            // and one key can decode any number of buffers independently.
            System.arraycopy(this.sbox, 0, box, 0, 256);
            while (i < dataLen) {
                y = (y + 1) % 256;
                x = (x + box[y]) % 256;
                int t = box[x];
                box[x] = box[y];
                box[y] = t;
                // The output has the same length as the input; an empty array gives an empty
                // result.
                result[i] = (byte) (box[(box[x] + box[y]) % 256] ^ data[i]);
                i++;
            }
            return result;
        }

        public byte[] encrypt(byte[] data) {
            return crypt(data);
        }

        public byte[] decrypt(byte[] data) {
            return crypt(data);
        }
    }

    private ResourceChecker() {
        this.giftLoader = new GiftResources();
        this.propsLoader = new PropsResources();
        this.extraLoader = new TitleConfigManager();
    }

    /**
     * Created on the first call; the constructor builds the three loaders, so every caller shares
     * the same loaders and their loaded state.
     */
    public static ResourceChecker getInstance() {
        if (instance == null) {
            instance = new ResourceChecker();
        }
        return instance;
    }

    /**
     * The gift and props loaders pass this context into their request headers, so init should run
     * before checkAll.
     */
    public void init(Context context) {
        this.giftLoader.setContext(context);
        this.propsLoader.setContext(context);
        this.extraLoader.setContext(context);
    }

    public void release() {
    }

    /**
     * All three loads run even after one fails, since no step returns early. Example: the gift and
     * title loads failing give 1 | 8 = 9, which is not FLAG_NONE, so the result is false.
     */
    public boolean checkAll() {
        int nSuccess = FLAG_NONE;
        if (!this.giftLoader.load()) {
            nSuccess |= FLAG_GIFT_FAILED;
        }
        if (!this.propsLoader.load()) {
            nSuccess |= FLAG_PROPS_FAILED;
        }
        if (!this.extraLoader.loadTitles()) {
            nSuccess |= FLAG_OTHER_FAILED;
        }
        if (FLAG_NONE == nSuccess) {
            return true;
        }
        return false;
    }

    public GiftResources getGiftLoader() {
        return this.giftLoader;
    }

    public PropsResources getPropsLoader() {
        return this.propsLoader;
    }

    public TitleConfigManager getExtraLoader() {
        return this.extraLoader;
    }

    // On failure the input is returned unchanged.
    private byte[] decompress(byte[] data) {
        Inflater decompresser = new Inflater();
        decompresser.reset();
        decompresser.setInput(data);
        // Example: a 300-byte input that inflates to 2500 bytes takes three passes through the
        // 1024-byte buffer (1024, 1024, 452).
        ByteArrayOutputStream o = new ByteArrayOutputStream(data.length);
        byte[] result = data;
        try {
            byte[] buf = new byte[1024];
            while (!decompresser.finished()) {
                int n = decompresser.inflate(buf);
                // Zero output while the inflater wants more input or a dictionary means the data
                // ended early; throwing here avoids looping forever and falls back to the original
                // bytes.
                if (n == 0 && (decompresser.needsInput() || decompresser.needsDictionary())) {
                    throw new java.util.zip.DataFormatException("incomplete compressed data");
                }
                o.write(buf, 0, n);
            }
            result = o.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                o.close();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
        // Frees the inflater's native resources whether or not inflating succeeded.
        decompresser.end();
        return result;
    }

    // Decrypts the body when X-ENC is "true", then inflates it when X-GZIP is "true".
    public String decodeResponse(byte[] data, String xgzip, String xenc) throws Exception {
        byte[] realData;
        // Only the exact string "true" enables a step; a missing header (null) or any other value
        // leaves the bytes as they are.
        if ("true".equals(xenc)) {
            // A fresh cipher is keyed with the same fixed key on every call, so each reply decodes
            // independently of earlier ones.
            Rc4Cipher decrypt = new Rc4Cipher();
            decrypt.setKey("RC4_KEY_PLACEHOLDER");
            realData = decrypt.decrypt(data);
        } else {
            realData = data;
        }
        // Inflating works on the already decrypted bytes, so this order must match how the body
        // was produced.
        if ("true".equals(xgzip)) {
            realData = decompress(realData);
        }
        // The bytes become text using the platform default charset.
        return new String(realData);
    }
}
