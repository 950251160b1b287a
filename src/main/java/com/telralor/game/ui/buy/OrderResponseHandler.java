/*
 * Parses the server's reply to an order check. It reports to the purchase fragment whether a new
 * order exists, the order code and an error number. isActive defers to the fragment.
 */
package com.telralor.game.ui.buy;

import com.telralor.game.data.ResponseListener;
import com.telralor.game.util.JsonUtils;
import com.telralor.game.util.NumberUtils;

import org.json.JSONException;
import org.json.JSONObject;

class OrderResponseHandler implements ResponseListener {
    final BuyGoodsBaseFragment fragment;

    OrderResponseHandler(BuyGoodsBaseFragment owner) {
        this.fragment = owner;
    }

    @Override
    public boolean isActive() {
        return this.fragment.isActive();
    }

    @Override
    public void onResponse(Object param, String iReponseData, boolean isSuccess) {
        // These defaults are reported when the request fails or the JSON can't be parsed: not new,
        // an empty code and error 0.
        boolean isNewOrder = false;
        String orderCode = "";
        int error = 0;

        if (isSuccess) {
            try {
                JSONObject jsonObj = new JSONObject(iReponseData);
                // Only status 1 marks a new order, and a missing status reads as 0. msg is read as
                // the order code whatever the status, so {"status":1,"msg":"A1","error":"0"} gives
                // true, "A1" and 0.
                int status = JsonUtils.getIntOr(jsonObj, "status", 0);
                orderCode = JsonUtils.getString(jsonObj, "msg");
                error = NumberUtils.parseInt(JsonUtils.getString(jsonObj, "error"));
                if (status == 1) {
                    isNewOrder = true;
                }
            } catch (JSONException e) {
            }
        }
        this.fragment.onCheckResult(isNewOrder, orderCode, error);
    }
}
