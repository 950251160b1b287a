/*
 * Receives the reply to a request made for the customer-service fragment. When the fragment
 * reports itself active, it hands over the result text before redrawing the views.
 */
package com.telralor.game.ui.user;

import com.telralor.game.core.net.ApiConfig;

class CustomerServiceCallback implements ApiConfig.ApiCallback {
    final CustomerServiceFgt fragment;

    CustomerServiceCallback(CustomerServiceFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String result) {
        // If isActive is false the reply is dropped. onInfoLoaded runs first so that updateViews
        // draws the new data.
        if(this.fragment.isActive()) {
            this.fragment.onInfoLoaded(result);
            this.fragment.updateViews();
        }

    }

    @Override
    public void onFailure(int code, String message) {
        // A failure only ends the loading (isActive); its result is not used.
        this.fragment.isActive();
    }
}
