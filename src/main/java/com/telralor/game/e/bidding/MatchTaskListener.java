/*
 * Forwards each picture-upload event to the MatchRequest's taskListener. When uploading ends, it
 * also tells an attached MatchListener that the whole submission has finished. The request is
 * reached through the callback's request field, so taskListener must be set before the upload
 * begins.
 */
package com.telralor.game.e.bidding;

import com.telralor.game.e.seller.UploadTask;

class MatchTaskListener implements UploadTask.PicUploadListener {

    final MatchRequest.MatchCallback callback;

    MatchTaskListener(MatchRequest.MatchCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean isActive() {
        return callback.request.taskListener.isActive();
    }

    @Override
    public void onReady() {
        callback.request.taskListener.onReady();
    }

    @Override
    public boolean onFileResult(int what, String result, int code, boolean requestOk, String response) {
        return callback.request.taskListener.onFileResult(what, result, code, requestOk, response);
    }

    /**
     * The upload listener is notified before onFinished, so a screen sees the upload complete
     * first.
     */
    @Override
    public void onFinish() {
        callback.request.taskListener.onFinish();

        if (callback.request.listener != null && callback.request.listener.isAttached()) {
            callback.request.listener.onFinished();
        }
    }
}
