/*
 * Exercises the HTTP layer that the app's calls go through: ApiClient's post with a status
 * callback or a body callback, HttpRequest with a listener, and ParamStore reading JSON. Each
 * callback class records what arrives in boxed fields that stay null until it is called, and the
 * tests await until those fields are set. The client is shared through GameApp, so a session
 * opened by a log-in post is carried into later posts in the same test.
 */
package com.telralor.game.core.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.telralor.game.AppTestBase;
import com.telralor.game.GameApp;
import com.telralor.game.core.HttpRequest;
import com.telralor.game.core.ParamStore;
import com.telralor.game.data.ResponseListener;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Test;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

/** The rules of ApiClient, HttpRequest and ParamStore that log-in and every later call rest on. */
public class NetRulesTest extends AppTestBase {
    /**
     * Takes the status-and-message form of a result; status stays null until onResult runs, and
     * call waits on exactly that.
     */
    static class Status implements ApiConfig.ApiResultCallback {
        Integer status;
        String msg;

        @Override
        public void onResult(int status, String msg) {
            this.status = status;
            this.msg = msg;
        }
    }

    /**
     * Takes the body-or-failure form of a result; only the failure code is kept and the message is
     * dropped.
     */
    static class Body implements ApiConfig.ApiCallback {
        String body;
        Integer failure;

        @Override
        public void onSuccess(String body) {
            this.body = body;
        }

        @Override
        public void onFailure(int code, String msg) {
            failure = code;
        }
    }

    /**
     * HttpRequest listener that always reports itself active and records the ok flag and the raw
     * body.
     */
    static class Answer implements ResponseListener {
        Boolean ok;
        String body;

        @Override
        public boolean isActive() {
            return true;
        }

        @Override
        public void onResponse(Object sender, String body, boolean ok) {
            this.ok = ok;
            this.body = body;
        }
    }

    /**
     * Posts to the base URL plus path with the shared client and blocks in await until a status
     * arrives, so every test that uses it runs step by step.
     */
    private Status call(String path, List<NameValuePair> params) {
        final Status result = new Status();
        GameApp.getHttpClient(null).post(ApiConfig.BASE_URL + path, params, true, result);
        await(new Condition() {
            public boolean holds() {
                return result.status != null;
            }
        });
        return result;
    }

    @Test
    public void failedStatusReachesTheCallerWithTheServersMessage() {
        // No log-in has happened in this test, so the user-info call gets status 0 and the
        // server's own message text, passed through unchanged.
        Status result = call("/mall/index.php/user/get_user_info", null);

        assertEquals(0, (int) result.status);
        assertEquals("请先登录", result.msg);
    }

    @Test
    public void loginSessionIsCarriedToLaterCalls() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The account id is sent Base64-encoded without line breaks and the password as plain
        // text, which is what the server's login path accepts.
        params.add(new BasicNameValuePair("accid", Base64.encodeToString("player01".getBytes(), Base64.NO_WRAP)));
        params.add(new BasicNameValuePair("password", "pass123"));
        assertEquals(1, (int) call("/mall/index.php/user/login", params).status);

        // This is the same call that fails in the test above, now with status 1, which holds only
        // if the log-in's session reached this second post.
        assertEquals(1, (int) call("/mall/index.php/user/get_user_info", null).status);
    }

    @Test
    public void droppedConnectionIsReportedAsAFailure() throws Exception {
        // Binding port 0 takes a free port from the OS, and closing the socket at once leaves an
        // address that refuses connections.
        ServerSocket socket = new ServerSocket(0);
        String closed = "http://localhost:" + socket.getLocalPort() + "/mall/index.php/user/login";
        socket.close();
        final Status status = new Status();
        final Body body = new Body();

        // Both callback shapes are sent to the same dead address to show that each reports the
        // failure in its own way.
        GameApp.getHttpClient(null).post(closed, null, false, status);
        GameApp.getHttpClient(null).post(closed, null, false, body);
        await(new Condition() {
            public boolean holds() {
                return status.status != null && body.failure != null;
            }
        });

        // A refused connection becomes status -1 with ApiClient.NETWORK_ERROR as the message for
        // status callbacks, and failure code -1 for body callbacks.
        assertEquals(-1, (int) status.status);
        assertEquals(ApiClient.NETWORK_ERROR, status.msg);
        assertEquals(-1, (int) body.failure);
    }

    @Test
    public void httpRequestSendsGetParamsAndReportsHttpErrors() throws Exception {
        final Answer good = new Answer();
        // The two requests are sent one after the other without waiting, and the single await
        // below holds until both listeners have answered.
        HttpRequest login = new HttpRequest(ApiConfig.BASE_URL + "/mall/index.php/user/login", true, 0);
        login.addParam("accid", Base64.encodeToString("player01".getBytes(), Base64.NO_WRAP));
        login.addParam("password", "pass123");
        login.setListener(good);
        final Answer missing = new Answer();
        HttpRequest unknown = new HttpRequest(ApiConfig.BASE_URL + "/mall/index.php/no/such", true, 1);
        unknown.setListener(missing);

        login.send();
        unknown.send();
        await(new Condition() {
            public boolean holds() {
                return good.ok != null && missing.ok != null;
            }
        });

        assertTrue(good.ok);
        assertEquals("u1001", new JSONObject(good.body).getString("uuid"));
        // An unknown path reaches the listener as ok false rather than as an exception.
        assertFalse(missing.ok);
    }

    @Test
    public void paramStoreKeepsOrderAndGivesDefaults() throws Exception {
        ParamStore store = new ParamStore();
        // The JSON holds a number, a string and an explicit null, in that order.
        store.load(new JSONObject("{\"quote_price\":120,\"seller\":\"abc\",\"note\":null}"));

        // size counts the null-valued key too, and keys keep the JSON's order. The number comes
        // back as the text 120, the null as an empty string rather than the default, and only a
        // key that is absent falls back to the default.
        assertEquals(3, store.size());
        assertEquals("quote_price", store.getKey(0));
        assertEquals("120", store.getString("quote_price", "x"));
        assertEquals("", store.getString("note", "x"));
        assertEquals("def", store.getString("missing", "def"));
    }
}
