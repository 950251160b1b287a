/*
 * Links an OrderRequest to its purchase fragment. The request takes its POST parameters from
 * buildPostParams. Its result hides the loading indicator, goes to onOrderResult and then clears
 * isSubmitting.
 */
package com.telralor.game.ui.buy;

import com.telralor.game.data.order.OrderRequest;

import java.util.List;

import org.apache.http.NameValuePair;

class BuyOrderCallback implements OrderRequest.Callback {
    final BuyGoodsBaseFragment fragment;

    BuyOrderCallback(BuyGoodsBaseFragment owner) {
        this.fragment = owner;
    }

    @Override
    public void onResult(boolean isErr, String result, String tip) {
        this.fragment.showLoading(false, false);
        this.fragment.onOrderResult(isErr, result, tip);
        // Cleared last, so the flag stays set while onOrderResult runs.
        this.fragment.isSubmitting = false;
    }

    @Override
    public List<NameValuePair> getParams() {
        return this.fragment.buildPostParams();
    }
}
