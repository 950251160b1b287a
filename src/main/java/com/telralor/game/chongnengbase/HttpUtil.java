/*
 * Creates OkHttp clients and runs requests synchronously, asynchronously, or with results handed
 * back to the calling thread. newClient applies the proxy stored by configureProxy. When
 * setCertKey has chosen a recognized key, it also applies a socket factory that trusts only the
 * matching embedded certificate. Both settings are static and are read when a client is built, so
 * they must be set before the clients they should affect. CallbackDispatcher registers one
 * CallbackHandler per calling thread in a shared map, and HandlerCallback posts each result to it
 * from OkHttp's worker thread. SyncHttp turns any thrown exception into a synthetic response
 * instead of throwing.
 */
package com.telralor.game.chongnengbase;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Protocol;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import okio.Buffer;

import org.apache.log4j.Logger;

/**
 * okhttp工具集
 */
public class HttpUtil {
    /**
     * Shared with LoggingCallback and SyncHttp for request logging.
     */
    static final Logger logger = Logger.getLogger(HttpUtil.class);
    private static OkHttpClient sharedClient = null;
    /**
     * Set or cleared by configureProxy and read by each newClient call.
     */
    private static Proxy configuredProxy = null;

    /**
     * Empty means no certificate is installed; any other value is looked up by certificateFor.
     */
    private static String certKey = "";

    /**
     * Only clients built after this call see the new key, because applyCertificate reads it inside
     * newClient.
     */
    public static void setCertKey(String key) {
        certKey = key;
    }

    /**
     * 默认client，不使用缓存
     */
    public static OkHttpClient newClient() {
        // Each call builds a fresh client, so proxy and certificate changes take effect on the
        // next request without touching clients built earlier.
        OkHttpClient client = new OkHttpClient();
        if (configuredProxy != null) {
            client.setProxy(configuredProxy);
        }
        applyCertificate(client);
        return client;
    }

    /**
     * 同步http
     */
    public static class SyncHttp {
        /**
         * Blocks the calling thread until the response arrives. Any exception, network errors
         * included, is logged and replaced by a response with code 600, protocol HTTP/1.0 and the
         * original request, so callers check the code rather than catching.
         */
        public static Response execute(Request request) {
            Response response;
            try {
                response = newClient().newCall(request).execute();
            } catch (Exception e) {
                e.printStackTrace();
                logger.error(e.getMessage());
                response = new Response.Builder().request(request).protocol(Protocol.HTTP_1_0).code(600).build();
            }
            return response;
        }
    }

    /**
     * 异步http
     */
    public static class AsyncHttp {
        /**
         * The callback runs on OkHttp's worker thread, not on the caller's thread.
         */
        public static void enqueue(Request request, Callback callback) {
            newClient().newCall(request).enqueue(callback);
        }

        /**
         * Fire-and-forget: the result is only logged, and LoggingCallback closes the response body.
         */
        public static void enqueueLogged(Request request) {
            newClient().newCall(request).enqueue(new LoggingCallback());
        }
    }

    /**
     * Delivers onFailure and onSuccess on the thread that enqueued the request, through a Handler
     * bound to that thread's Looper.
     */
    public static class CallbackDispatcher {
        public interface ResultCallback {
            void onFailure(Request req);
            void onSuccess(Response res);
            void onResponseReceived(Response response);
        }
        /**
         * Keyed by thread id. It is a concurrent map because it is written on enqueuing threads
         * and read on OkHttp worker threads.
         */
        static Map<Integer, CallbackHandler> handlers = new ConcurrentHashMap<Integer, CallbackHandler>();
        public static void enqueue(Request request, ResultCallback callback) {
            // The handler is created on this thread, so this thread must have a Looper, otherwise
            // constructing the Handler throws. Later requests from the same thread reuse its
            // handler.
            int i = ProcessUtil.getTid();
            if (!handlers.containsKey(i)) {
                handlers.put(i, new CallbackHandler());
            }
            HttpUtil.newClient().newCall(request).enqueue(new HandlerCallback(i, callback));
        }

        /**
         * Unpacks the message payload and calls the matching ResultCallback method: what 1 is a
         * failure carrying a RequestMessage, and what 2 is a response carrying a ResponseMessage.
         */
        static class CallbackHandler extends Handler {
            static final int MSG_FAILURE = 1;
            static final int MSG_RESPONSE = 2;

            /**
             * The implicit super() call binds the handler to the Looper of the constructing
             * thread, which is why enqueue builds it on the requesting thread.
             */
            private CallbackHandler(){}

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_FAILURE:
                        // A payload of any other type is ignored without calling the listener.
                        if (msg.obj != null && msg.obj instanceof RequestMessage) {
                            ((RequestMessage) msg.obj).listener.onFailure(((RequestMessage) msg.obj).request);
                        }
                        break;
                    case MSG_RESPONSE:
                        if (msg.obj != null && msg.obj instanceof ResponseMessage) {
                            ((ResponseMessage) msg.obj).listener.onSuccess(((ResponseMessage) msg.obj).response);
                        }
                        break;
                }
            }
            /**
             * Payload types carried in Message.obj: listener is the ResultCallback to invoke, and
             * the subclasses add the request or response it receives.
             */
            public static class CallbackMessage {
                public ResultCallback listener;
                public CallbackMessage(ResultCallback listener) {
                    this.listener = listener;
                }
            }
            public static class RequestMessage extends CallbackMessage {
                public Request request;
                public RequestMessage(ResultCallback listener, Request request) {
                    super(listener);
                    this.request = request;
                }
            }
            public static class ResponseMessage extends CallbackMessage {
                public Response response;
                public ResponseMessage(ResultCallback listener, Response response) {
                    super(listener);
                    this.response = response;
                }
            }
        }


    }

    /**
     * okhttp公共头
     */
    public static class RequestHeaders {

        public final static String PROD_APP = "telralor-prod";
        public final static String AGENT_APP = "telralor-agent";

        private static final String MID_KEY = "mid";
        private static final String MNAME_KEY = "mname";
        private static final String PVER_KEY = "pver";
        private static final String CVER_KEY = "cver";
        private static final String OS_KEY = "os";

        /**
         * Filled once by userAgent and reused for the life of the process.
         */
        private static String userAgentCache;

        /**
         * 目前不添加任何头，直接返回builder
         */
        public static Request.Builder withHeaders(Request.Builder builder, Context context) {
            // Returns the given builder unchanged; no headers are added and context is not read.
            return builder;
        }

        /**
         * 生成并缓存UserAgent
         */
        private static String userAgent(Context context) {
            // Produces space-separated key/value pairs in the order mid, mname, pver, cver, os,
            // for example "mid/<machine id> mname/<model> pver/1.0 cver/<client version> os/<os
            // type>".
            StringBuilder builder = new StringBuilder();
            if (userAgentCache == null) {
                builder.append(MID_KEY).append("/").append(DeviceInfo.getMachineId(context)).append(" ")
                       .append(MNAME_KEY).append("/").append(DeviceInfo.getModelName()).append(" ")
                       .append(PVER_KEY).append("/").append("1.0").append(" ")
                       .append(CVER_KEY).append("/").append(AppInfo.getClientVersion(context)).append(" ")
                       .append(OS_KEY).append("/").append(DeviceInfo.getOsType());
                userAgentCache = builder.toString();
            }
            return userAgentCache;
        }
    }

    // 下面是https相关
    private static void installCertificates(OkHttpClient client, InputStream... certificates) {
        // Builds an in-memory KeyStore holding only the given certificates and gives the client a
        // TLS socket factory. Its trust manager accepts only chains that lead to those
        // certificates, in place of the system trust store. Any exception is printed and the
        // client keeps its previous socket factory.
        try {
            CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
            KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null creates an empty store, so nothing but the supplied certificates
            // ends up trusted.
            ks.load(null);

            int index = 0;
            for (InputStream in : certificates) {
                // Aliases are just positions, so three streams are stored as "0", "1" and "2".
                String certificateAlias = Integer.toString(index++);
                ks.setCertificateEntry(certificateAlias, certFactory.generateCertificate(in));

                // Each stream is closed once its certificate has been parsed, and close errors are
                // ignored since the data has already been read.
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                    }
                }
            }

            SSLContext sslContext = SSLContext.getInstance("TLS");

            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(
                    TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(ks);
            // No key managers are passed, so the client presents no certificate of its own.
            sslContext.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());
            client.setSslSocketFactory(sslContext.getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a key to one embedded PEM certificate. Any unrecognized key returns the empty string,
     * which applyCertificate treats as nothing to install.
     */
    private static String certificateFor(String key) {
        String cert = "";

        if (key.equals("game123k")) {
            cert =
                    "-----BEGIN CERTIFICATE-----\n" +
                            "MIIGQzCCBSugAwIBAgIHBgSCyqBEoTANBgkqhkiG9w0BAQsFADCBjDELMAkGA1UE\n" +
                            "BhMCSUwxFjAUBgNVBAoTDVN0YXJ0Q29tIEx0ZC4xKzApBgNVBAsTIlNlY3VyZSBE\n" +
                            "aWdpdGFsIENlcnRpZmljYXRlIFNpZ25pbmcxODA2BgNVBAMTL1N0YXJ0Q29tIENs\n" +
                            "YXNzIDEgUHJpbWFyeSBJbnRlcm1lZGlhdGUgU2VydmVyIENBMB4XDTE1MDcyMTIw\n" +
                            "MDczNFoXDTE2MDcyMTE5NDE0MlowUDELMAkGA1UEBhMCQ04xGTAXBgNVBAMTEGFw\n" +
                            "aS5nYW1lMTIzay5jb20xJjAkBgkqhkiG9w0BCQEWF3Bvc3RtYXN0ZXJAZ2FtZTEy\n" +
                            "M2suY29tMIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAww/+5eM7LpHX\n" +
                            "xYZIAqzuXQ8Fda68bsBftLQp8qzZVbZWY4EnpJiY9Srb2QH10ziIUx/BgBh0HYf9\n" +
                            "bayH3v3vmGyrAEclvcq9k7NCCuAZb2QOeWKtvTsgIiQ9wX9ylitxDE8bDKJJaCLv\n" +
                            "sOGloy9uEOAjWcQrF9BAH7qlCbV0l2mBYDyUSAUbc/pCBeyqd8GOmTh+cus2N03+\n" +
                            "UF/viJWy+MYAcVQRGtXF5jKae640iWTENiGDzTteYZBsUK6aWv/t8KnsEo4HpOtH\n" +
                            "owmWU180V8pJivCf+kKqUFeIYFfev3KBZSMdEx134/Q5fDh5TGSv9rNuRCnMRud+\n" +
                            "xnd3ZO5jeQIDAQABo4IC4zCCAt8wCQYDVR0TBAIwADALBgNVHQ8EBAMCA6gwEwYD\n" +
                            "VR0lBAwwCgYIKwYBBQUHAwEwHQYDVR0OBBYEFFFipP7+7BL3WNINSsTrCiIIX+t9\n" +
                            "MB8GA1UdIwQYMBaAFOtCNNCYsKuf9BtrCPfMZC7vDixFMCkGA1UdEQQiMCCCEGFw\n" +
                            "aS5nYW1lMTIzay5jb22CDGdhbWUxMjNrLmNvbTCCAVYGA1UdIASCAU0wggFJMAgG\n" +
                            "BmeBDAECATCCATsGCysGAQQBgbU3AQIDMIIBKjAuBggrBgEFBQcCARYiaHR0cDov\n" +
                            "L3d3dy5zdGFydHNzbC5jb20vcG9saWN5LnBkZjCB9wYIKwYBBQUHAgIwgeowJxYg\n" +
                            "U3RhcnRDb20gQ2VydGlmaWNhdGlvbiBBdXRob3JpdHkwAwIBARqBvlRoaXMgY2Vy\n" +
                            "dGlmaWNhdGUgd2FzIGlzc3VlZCBhY2NvcmRpbmcgdG8gdGhlIENsYXNzIDEgVmFs\n" +
                            "aWRhdGlvbiByZXF1aXJlbWVudHMgb2YgdGhlIFN0YXJ0Q29tIENBIHBvbGljeSwg\n" +
                            "cmVsaWFuY2Ugb25seSBmb3IgdGhlIGludGVuZGVkIHB1cnBvc2UgaW4gY29tcGxp\n" +
                            "YW5jZSBvZiB0aGUgcmVseWluZyBwYXJ0eSBvYmxpZ2F0aW9ucy4wNQYDVR0fBC4w\n" +
                            "LDAqoCigJoYkaHR0cDovL2NybC5zdGFydHNzbC5jb20vY3J0MS1jcmwuY3JsMIGO\n" +
                            "BggrBgEFBQcBAQSBgTB/MDkGCCsGAQUFBzABhi1odHRwOi8vb2NzcC5zdGFydHNz\n" +
                            "bC5jb20vc3ViL2NsYXNzMS9zZXJ2ZXIvY2EwQgYIKwYBBQUHMAKGNmh0dHA6Ly9h\n" +
                            "aWEuc3RhcnRzc2wuY29tL2NlcnRzL3N1Yi5jbGFzczEuc2VydmVyLmNhLmNydDAj\n" +
                            "BgNVHRIEHDAahhhodHRwOi8vd3d3LnN0YXJ0c3NsLmNvbS8wDQYJKoZIhvcNAQEL\n" +
                            "BQADggEBAGQT+OUzbWb//vwytVGaO9ZXdMTuAPY5PyZh0/n+V4Ujt+UG5DANSneB\n" +
                            "9vS+N7bY91pd7tQ6lEWq/NQyyxVK1ZQ2ytAdbRiW1JhkDBc+OOIlw54BdaE/JnWs\n" +
                            "GyuYWatVr5WBK96RW19lEcmGsxD5VZd8FEUge/g4hORAh1AhCKf2Q9cpsY/3iEQ2\n" +
                            "qW3M7rzc4AqiM9iC4jhiuESR9bxWho8EvtOTEh8tsqqbGCgi3IkbtmEvuoKkz4bq\n" +
                            "RMmag5DBJtL/E/KMkW3toIGrDqJV1Nc5ydiMVpjK/9Q10Lsbif7e+Up6VanznSHC\n" +
                            "/OoAMRYWCa8XuEEeE3f7mxfOuMVLoTw=\n" +
                            "-----END CERTIFICATE-----";
        } else if (key.equals("173zb")) {
            cert =
                    "-----BEGIN CERTIFICATE-----\n" +
                            "MIIE7jCCA9agAwIBAgIQYdkoRV9VV5mwiPSWG3VW9DANBgkqhkiG9w0BAQsFADBT\n" +
                            "MQswCQYDVQQGEwJDTjEaMBgGA1UEChMRV29TaWduIENBIExpbWl0ZWQxKDAmBgNV\n" +
                            "BAMMH0NBIOayg+mAmiBPViDmnI3liqHlmajor4HkuaYgRzIwHhcNMTUxMDIyMDkx\n" +
                            "NDE4WhcNMTYxMDIyMDkxNDE4WjB2MQswCQYDVQQGEwJDTjESMBAGA1UECAwJ56aP\n" +
                            "5bu655yBMRIwEAYDVQQHDAnljqbpl6jluIIxJzAlBgNVBAoMHuWOpumXqOWFheiD\n" +
                            "veenkeaKgOaciemZkOWFrOWPuDEWMBQGA1UEAwwNYXBpLjE3M3piLmNvbTCCASIw\n" +
                            "DQYJKoZIhvcNAQEBBQADggEPADCCAQoCggEBAK1PFf09QT7Nm86PhQ3oXHZhSCK4\n" +
                            "YfePU+MEvi1Qr9XShQLdkRSB4Ag9Al71+zRT7LmvC6xN553xr5C3FvE2PuUpiYYv\n" +
                            "OfrvmTBzzwUbaK1ypv3wh4tQyRCvT7zSEnqlWZDr3NqGvdzGvss8lB8ccQGgsbPJ\n" +
                            "2N7z4td4uQ5BJHpV7dek7TSgmhgyy9ZEZkPhTf+EhO5KsrO+1m0oN42Bk33dRteJ\n" +
                            "Qy/9aBRzHAbY6QF7RO71q0jMm+pQjMlKNHHkW4QutnUESzIzxG2jj7xEIVYdD3uk\n" +
                            "hSfTnzxeHlU0Q/npaG1spi/afwGr7Nbrkmzxv5HcsPW5c/aEXPDy13shcAECAwEA\n" +
                            "AaOCAZkwggGVMAsGA1UdDwQEAwIFoDAdBgNVHSUEFjAUBggrBgEFBQcDAgYIKwYB\n" +
                            "BQUHAwEwCQYDVR0TBAIwADAdBgNVHQ4EFgQUBmBQ2DZXeRfdD4HGkPdRyMbf9KAw\n" +
                            "HwYDVR0jBBgwFoAUjmyYmSEgqoUFsqZMAVadhZPpFdMwdQYIKwYBBQUHAQEEaTBn\n" +
                            "MDAGCCsGAQUFBzABhiRodHRwOi8vb2NzcDIud29zaWduLmNuL2NhMmcyL3NlcnZl\n" +
                            "cjMwMwYIKwYBBQUHMAKGJ2h0dHA6Ly9haWEyLndvc2lnbi5jbi9jYTJnMi5zZXJ2\n" +
                            "ZXIzLmNlcjA5BgNVHR8EMjAwMC6gLKAqhihodHRwOi8vY3JsczIud29zaWduLmNu\n" +
                            "L2NhMmcyLXNlcnZlcjMuY3JsMBgGA1UdEQQRMA+CDWFwaS4xNzN6Yi5jb20wUAYD\n" +
                            "VR0gBEkwRzAIBgZngQwBAgIwOwYMKwYBBAGCm1EDAwIGMCswKQYIKwYBBQUHAgEW\n" +
                            "HWh0dHA6Ly93d3cud29zaWduLmNvbS9wb2xpY3kvMA0GCSqGSIb3DQEBCwUAA4IB\n" +
                            "AQA2qsKHD9X/SeCHSsNo3NlsHQYGAwNnya3czIs/zbZxxHWj6D122s5tdwcdFzxV\n" +
                            "TM5lNRX6ZrqHP/1WsZLQ2C9FfAeD1VnqzZgQ4LpmY6oqC+kI60fqk40/ZmXToZh4\n" +
                            "v8L4P6VVV3ONrBBTLYJU49lCJR+dJxX1ua246FsCnn1K5c85FYCbfoP3PVdppLr2\n" +
                            "mTnNQZXMmoAm3UtPd/8DDaCMmV65yWwxZzXfEUy39uQmM6mLT9BEUETn5v6xCUuA\n" +
                            "u7MapFEssg07genvCEuNLJOOsmD5cI3OIxHj9rsjvJiCXKV9rV7PhutYTAtns5YK\n" +
                            "8SFF1zlrDg6quAAGEttpRqEg\n" +
                            "-----END CERTIFICATE-----";
        }

        return cert;
    }

    /**
     * Called by newClient for each client; with the default empty certKey or an unknown key, the
     * client keeps OkHttp's default trust.
     */
    public static void applyCertificate(OkHttpClient client) {

        if (!certKey.equals("")) {
            String cert = certificateFor(certKey);
            if (!cert.equals("")) {
                // Okio's Buffer turns the PEM text into the InputStream that installCertificates
                // reads and then closes.
                installCertificates(client, new Buffer().writeUtf8(cert).inputStream());
            }
        }
    }

    /**
     * The proxy is remembered and applied to every client built by newClient after this call.
     */
    public static void configureProxy() {
        // Reads the proxy from NetUtil, and a null or empty host clears any earlier proxy. Clients
        // already built keep whatever proxy they had.
        String proxyHost = NetUtil.getProxyHost();
        int proxyPort = NetUtil.getProxyPort();

        if (proxyHost != null && !proxyHost.isEmpty()) {
            InetSocketAddress addr = new InetSocketAddress(proxyHost, proxyPort);
            Proxy proxy = new Proxy(Proxy.Type.HTTP, addr);
            configuredProxy = proxy;
        } else {
            configuredProxy = null;
        }
    }
}
