/*
 * Fetches the account balance with a POST and keeps the parsed reply for later reads. send sets
 * the endpoint and method before the base class sends. handleResult parses the reply into a
 * BalanceInfo before passing the possibly downgraded success flag to the base handler, so
 * getBalanceInfo is already current when that handler runs.
 */
package com.telralor.game.e.money;

import com.telralor.game.core.HttpRequest;
import com.telralor.game.core.ParamStore;
import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the current account balance from the mall API and exposes the parsed result.
 */
public class MoneyBalanceRequest extends HttpRequest {
    private BalanceInfo balanceInfo;

    public static final String KEY_TOTAL_BALANCE = "totalbalance";
    public static final String KEY_BALANCE = "balance";
    public static final String KEY_TRANSIT = "transit";
    public static final String KEY_DEPOSIT = "deposit";

    @Override
    protected void handleResult(boolean requestOk, String response) {
        boolean success = requestOk;
        if (requestOk) {
            success = parseBalance(response);
        }

        super.handleResult(success, response);
    }

    protected boolean parseBalance(String response) {
        boolean success = true;
        try {
            JSONObject jsonObj = new JSONObject(response);

            if (AppUtils.isStatusOk(jsonObj, response) == false) {
                success = false;
            } else {
                // A new BalanceInfo replaces the old one only after a good status. On failure the
                // previous value remains, or null if no request has succeeded yet.
                balanceInfo = new BalanceInfo();
                balanceInfo.load(jsonObj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            success = false;
        }

        return success;
    }

    /**
     * Holds the balance reply's values as loaded by ParamStore.load and adds nothing of its own.
     */
    public class BalanceInfo extends ParamStore {

    }

    public BalanceInfo getBalanceInfo() {
        return this.balanceInfo;
    }

    /**
     * Because the URL and method are set here, every call to send targets the balance endpoint,
     * whatever was set earlier.
     */
    @Override
    public void send() {
        setUrl(String.format("%s/mall/index.php/money/get_money", ApiConfig.BASE_URL));
        setMethod(HttpRequest.METHOD_POST);
        super.send();
    }
}
