package com.telralor.game.chongnengbase;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

final class LoggingCallback implements Callback {
    @Override
    public void onFailure(Request request, IOException e) {
        // Only the URL is logged; the exception itself is discarded.
        HttpUtil.logger.error("Asyn okhttp query failure and url is : " + request.url());
    }

    @Override
    public void onResponse(Response response) throws IOException {
        // The response body is not consumed; it is closed once the result has been logged.
        HttpUtil.logger.info("Asyn okhttp query returnd response and url is : " +
                response.request().url() + "and result code is : " + response.code());
        response.body().close();
    }
}
