package com.telralor.game.listing;

import com.telralor.game.data.ResponseListener;

class CustomItemsCallback implements ResponseListener {

    final SpecialItemList owner;

    CustomItemsCallback(SpecialItemList owner) {
        this.owner = owner;
    }

    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    public void onResponse(Object tag, String response, boolean success) {
        owner.onCustomItemsLoaded(success, response);
    }
}
