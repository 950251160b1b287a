/*
 * Holds the mall root address and the two callback shapes that ApiClient answers through.
 */
package com.telralor.game.core.net;

/**
 * Addresses of the mall server and the callback types of ApiClient. There is one root, read from
 * the system property "mall.base.url".
 */
public final class ApiConfig {
    /**
     * Read once, when the class loads, so the property must be set before anything touches
     * ApiConfig. Otherwise a local default is used.
     */
    public static final String BASE_URL = System.getProperty("mall.base.url", "http://localhost:8080");

    private ApiConfig() {
    }

    /** The raw body of a 2xx answer, or the HTTP code (-1 without one) and a message. */
    public interface ApiCallback {
        void onSuccess(String body);

        void onFailure(int code, String msg);
    }

    /** The "status" and "msg" of the JSON answer; a non-1 status on transport or parse failure. */
    public interface ApiResultCallback {
        void onResult(int status, String msg);
    }
}
