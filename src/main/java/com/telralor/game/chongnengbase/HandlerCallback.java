/*
 * Receives OkHttp results on a worker thread and forwards them as messages to the CallbackHandler
 * stored under threadId. This makes ResultCallback's onFailure and onSuccess run on the thread
 * that called CallbackDispatcher.enqueue, while onResponseReceived is called first, directly on
 * the worker thread.
 */
package com.telralor.game.chongnengbase;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * Bridges OkHttp callbacks from a worker thread to the CallbackHandler registered under threadId.
 */
final class HandlerCallback implements Callback {

    /** The registering thread's id; all requests from one thread share it. */
    final int threadId;
    final HttpUtil.CallbackDispatcher.ResultCallback callback;

    HandlerCallback(int threadId, HttpUtil.CallbackDispatcher.ResultCallback callback) {
        this.threadId = threadId;
        this.callback = callback;
    }

    @Override
    public void onFailure(Request request, IOException e) {
        // With no handler registered for threadId the failure is dropped, and the IOException
        // itself is never forwarded.
        if (HttpUtil.CallbackDispatcher.handlers.containsKey(threadId)) {
            HttpUtil.CallbackDispatcher.handlers.get(threadId).obtainMessage(HttpUtil.CallbackDispatcher.CallbackHandler.MSG_FAILURE
                    , new HttpUtil.CallbackDispatcher.CallbackHandler.RequestMessage(callback, request)).sendToTarget();
        }
    }

    @Override
    public void onResponse(Response response) throws IOException {
        // Runs before the message is posted, so this work precedes onSuccess and happens off the
        // handler's thread.
        callback.onResponseReceived(response);
        if (HttpUtil.CallbackDispatcher.handlers.containsKey(threadId)) {
            HttpUtil.CallbackDispatcher.handlers.get(threadId).obtainMessage(HttpUtil.CallbackDispatcher.CallbackHandler.MSG_RESPONSE
                    , new HttpUtil.CallbackDispatcher.CallbackHandler.ResponseMessage(callback, response)).sendToTarget();
        }
    }
}
