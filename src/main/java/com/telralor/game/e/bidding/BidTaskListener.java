/*
 * Relays picture-upload events from UploadTask to the owning BidRequest's picture listener. On
 * finish it also ends the bid flow by calling the BidListener's onFinished. It reaches both
 * listeners through the callback's request reference, so taskListener must be set before an upload
 * starts.
 */
package com.telralor.game.e.bidding;

import com.telralor.game.e.seller.UploadTask;

class BidTaskListener implements UploadTask.PicUploadListener {

    final BidRequest.BidCallback owner;

    BidTaskListener(BidRequest.BidCallback callback) {
        this.owner = callback;
    }

    @Override
    public boolean isActive() {
        return owner.request.taskListener.isActive();
    }

    @Override
    public void onReady() {
        owner.request.taskListener.onReady();
    }

    @Override
    public boolean onFileResult(int what, String result, int code, boolean requestOk, String response) {
        return owner.request.taskListener.onFileResult(what, result, code, requestOk, response);
    }

    /**
     * Forwards the event first, then calls onFinished only when a BidListener exists and is
     * attached.
     */
    @Override
    public void onFinish() {
        owner.request.taskListener.onFinish();

        if (owner.request.listener != null && owner.request.listener.isAttached()) {
            owner.request.listener.onFinished();
        }
    }
}
