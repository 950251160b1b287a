/*
 * Holds the app-wide sign-in state: whether today is signed, the streak, the total days and the
 * points. loadStatus and sign post to two paths with no parameters. read parses either reply and
 * updates the fields only when the status is 1. report then sends the outcome to onSigned or
 * onStatusLoaded, depending on which call started the request. The log-in flow seeds the flag
 * through setSignedToday, and reset clears everything.
 */
package com.telralor.game.core.user;

import com.telralor.game.GameApp;
import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Today's sign-in and the run of days signed in a row; the log-in reply seeds the signed-today
 * flag.
 */
public class SignManager {

    public interface SignCallback {
        boolean isValid();

        void onSigned(boolean ok);

        void onStatusLoaded(boolean ok);
    }

    static final String STATUS_URL = "/mall/index.php/user/sign_status";
    static final String SIGN_URL = "/mall/index.php/user/sign";

    private static SignManager instance;

    private boolean signedToday = false;
    private int persistDays = 0;
    private int totalDays = 0;
    private int points = 0;

    /**
     * synchronized so that concurrent first calls still share one instance.
     */
    public static synchronized SignManager getInstance() {
        if (instance == null) {
            instance = new SignManager();
        }
        return instance;
    }

    public boolean hasSignedToday() {
        return signedToday;
    }

    public void setSignedToday(boolean signedToday) {
        this.signedToday = signedToday;
    }

    public int getPersistDays() {
        return persistDays;
    }

    public int getTotalDays() {
        return totalDays;
    }

    /** The sign-in screen's credit line, with its caption as the layout starts it: 积分: 35. */
    public String getCreditText() {
        return "积分: " + points;
    }

    public void reset() {
        signedToday = false;
        persistDays = 0;
        totalDays = 0;
        points = 0;
    }

    public void loadStatus(SignCallback callback) {
        send(STATUS_URL, callback, false);
    }

    public void sign(SignCallback callback) {
        send(SIGN_URL, callback, true);
    }

    /**
     * signing only chooses which callback method gets the answer. A network failure reports false
     * and leaves the fields unchanged.
     */
    private void send(String path, final SignCallback callback, final boolean signing) {
        GameApp.getHttpClient(GameApp.getInstance()).post(ApiConfig.BASE_URL + path, null, true,
                new ApiConfig.ApiCallback() {
                    @Override
                    public void onSuccess(String body) {
                        report(callback, signing, read(body));
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        report(callback, signing, false);
                    }
                });
    }

    /**
     * Takes today_sign, persist_days, total_days and points from a reply whose status is 1.
     */
    boolean read(String body) {
        try {
            JSONObject entry = new JSONObject(body);
            // Any status other than 1, or a missing status, keeps the old field values and reports
            // false.
            if (JsonUtils.getIntOr(entry, "status", 0) != 1) {
                return false;
            }
            // A missing today_sign counts as not signed. If a later getInt throws JSONException,
            // the fields set before it keep their new values while false is returned.
            signedToday = JsonUtils.getIntOr(entry, "today_sign", 0) == 1;
            persistDays = JsonUtils.getInt(entry, "persist_days");
            totalDays = JsonUtils.getInt(entry, "total_days");
            points = JsonUtils.getInt(entry, "points");
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    static void report(SignCallback callback, boolean signing, boolean ok) {
        // A callback that is no longer valid, such as a closed screen, gets nothing.
        if (!callback.isValid()) {
            return;
        }
        if (signing) {
            callback.onSigned(ok);
        } else {
            callback.onStatusLoaded(ok);
        }
    }
}
