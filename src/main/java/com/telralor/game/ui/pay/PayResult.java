/*
 * Pulls the status code out of a raw payment result: build it with the text, call parse, then read
 * getStatus, which stays empty until parse finds the key and its closing brace.
 */
package com.telralor.game.ui.pay;

/**
 * Reads what the Alipay SDK's PayTask.pay returns, "resultStatus={...};memo={...};result={...}":
 * the status is "9000" (paid), "8000" (being confirmed), "6001" (cancelled) or another code
 * (failed).
 */
class PayResult {
    private static final String STATUS_KEY = "resultStatus={";

    private final String raw;
    private String status = "";

    PayResult(String raw) {
        this.raw = raw;
    }

    void parse() {
        int start = raw == null ? -1 : raw.indexOf(STATUS_KEY);
        if (start < 0) {
            return;
        }
        start += STATUS_KEY.length();
        // The first brace after the key ends the value, so "resultStatus={9000};memo={}" gives
        // "9000".
        int end = raw.indexOf('}', start);
        if (end >= 0) {
            status = raw.substring(start, end);
        }
    }

    String getStatus() {
        return status;
    }
}
