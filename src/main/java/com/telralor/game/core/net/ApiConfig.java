package com.telralor.game.core.net;

/**
 * Addresses of the mall server and the callback types of ApiClient. There is one root, read from
 * the system property "mall.base.url"; every other address member is the same root under the
 * name its callers use.
 */
public final class ApiConfig {
    public static final String BASE_URL = System.getProperty("mall.base.url", "http://localhost:8080");

    public static final String baseUrl = BASE_URL;
    public static final String serverUrl = BASE_URL;
    public static final String SERVER_URL = BASE_URL;
    public static final String MALL_URL = BASE_URL;
    public static final String apiUrl = BASE_URL;
    public static final String apiHost = BASE_URL;
    public static final String webUrl = BASE_URL;
    public static final String WEB_URL = BASE_URL;
    public static final String HTML_URL = BASE_URL;
    public static final String webHost = BASE_URL;
    public static final String GAME_DATA_URL = BASE_URL;
    public static final String resourceUrl = BASE_URL;
    public static final String host = BASE_URL;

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
