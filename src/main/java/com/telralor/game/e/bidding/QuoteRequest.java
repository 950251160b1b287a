/*
 * Posts quote, quote-change and quote-delete requests against a bid and reports each result to a
 * QuoteListener. It also supplies a daily sale time window through the SaleTimeInfo interface.
 * execute chooses the endpoint, installs a QuoteCallback for the action, adds parameters and sends
 * asynchronously by POST. Quote and change send the QuoteData set by setQuoteData as JSON, while
 * delete sends only the bid number passed to it. Unlike the bid and match requests, there is no
 * picture upload and no onFinished step.
 */
package com.telralor.game.e.bidding;

import com.telralor.game.core.HttpRequest;
import com.telralor.game.data.ResponseListener;
import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.home.catalog.ProductItem.SaleType;
import com.telralor.game.e.seller.BasePublishRequest;
import com.telralor.game.util.AppUtils;
import com.telralor.game.util.JsonUtils;
import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

public class QuoteRequest extends HttpRequest  implements BasePublishRequest.SaleTimeInfo {
    private static final int ACTION_QUOTE = 0;
    private static final int ACTION_CHANGE = 1;
    private static final int ACTION_DELETE = 2;

    /**
     * JSON body for quote and change. Here category is an int, and saleType is kept as a number
     * behind the enum accessors.
     */
    public static class QuoteData {
        @SerializedName("bbno")
        public String bbno = "";
        @SerializedName("sale_type")
        private int saleType = 0;
        @SerializedName("price")
        public String price = "";
        @SerializedName("finish")
        public String finish = "";
        @SerializedName("seller")
        public String seller = "";
        @SerializedName("content")
        public String content = "";
        @SerializedName("category")
        public int category = 0;
        @SerializedName("game")
        public String game = "";

        public SaleType getSaleType() {
            return SaleType.fromCode(this.saleType);
        }

        /**
         * Stores the enum's ordinal, while getSaleType converts the number back with
         * SaleType.fromCode.
         */
        public void setSaleType(SaleType type) {
            this.saleType = type.ordinal();
        }
    }

    private String startTime = "";
    private String endTime = "";

    /**
     * Takes minutes since midnight and formats start as the first second of its minute and end as
     * the last second of its minute. For example, start 90 gives "01:30:00" and end 1439 gives
     * "23:59:59".
     */
    public void setTimeWindow(int start, int end) {
        // start - start / 60 * 60 is the remainder of start divided by 60, which is the minute
        // within the hour.
        startTime = String.format("%02d:%02d:00", start / 60, (start - start / 60 * 60));
        endTime = String.format("%02d:%02d:59", end / 60, (end - end / 60 * 60));
    }

    @Override
    public String getSaleStartTime() {
        return this.startTime;
    }

    @Override
    public String getSaleEndTime() {
        return this.endTime;
    }

    private QuoteData quoteData = null;
    QuoteListener listener;

    public static interface QuoteListener {
        boolean isAttached();

        void onQuote(boolean success, String message);

        void onChange(boolean success, String message);

        void onDelete(boolean success, String message);
    }

    public void setListener(QuoteListener listener) {
        this.listener = listener;
    }

    /**
     * Only the status is checked, and nothing from a successful reply is kept.
     */
    protected boolean parseResponse(String response) {
        try {
            JSONObject jsonObj = new JSONObject(response);

            if (AppUtils.isStatusOk(jsonObj, response) == false) {
                return false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    public void setQuoteData(QuoteData data) {
        this.quoteData = data;
    }

    /**
     * Quote and change ignore bbno, because the bid number travels inside QuoteData; delete sends
     * bbno alone.
     */
    private void addParams(int type, String bbno) {
        if (type == ACTION_QUOTE || type == ACTION_CHANGE) {
            String jsonData = JsonUtils.toJson(this.quoteData);
            addParam("jsondata", jsonData);
            addParam("jsonver", AppUtils.DEFAULT_LIMIT + "");
        } else {
            addParam("bbno", bbno);
        }
    }

    private String buildUrl(int type) {
        if (type == ACTION_QUOTE) {
            return String.format("%s/mall/index.php/bid/quote", ApiConfig.BASE_URL);
        } else if (type == ACTION_CHANGE) {
            return String.format("%s/mall/index.php/bid/quote_change", ApiConfig.BASE_URL);
        } else {
            return String.format("%s/mall/index.php/bid/quote_delete", ApiConfig.BASE_URL);
        }
    }

    ResponseListener createCallback(int type) {
        QuoteCallback callback = new QuoteCallback();
        callback.setActionType(type);
        return callback;
    }

    class QuoteCallback implements ResponseListener {
        private int mActionType = ACTION_QUOTE;

        public void setActionType(int actionType) {
            this.mActionType = actionType;
        }

        @Override
        public boolean isActive() {
            return listener.isAttached();
        }

        /**
         * A failed transport skips parsing. The result then goes to one of onQuote, onChange or
         * onDelete, with an empty message, provided the listener is attached.
         */
        @Override
        public void onResponse(Object response, String body, boolean requestOk) {
            boolean success = requestOk;
            if (success) {
                success = parseResponse(body);
            }

            if (listener.isAttached()) {
                if (mActionType == ACTION_QUOTE) {
                    listener.onQuote(success, "");
                } else if (mActionType == ACTION_CHANGE) {
                    listener.onChange(success, "");
                } else {
                    listener.onDelete(success, "");
                }
            }
        }
    }

    public void quote() {
        execute(ACTION_QUOTE, null);
    }

    public void change() {
        execute(ACTION_CHANGE, null);
    }

    public void delete(String quoteBbno) {
        execute(ACTION_DELETE, quoteBbno);
    }

    /**
     * An unknown type falls into the delete branch of buildUrl, addParams and the callback.
     */
    public void execute(int type, String bbno) {
        setUrl(buildUrl(type));
        setListener(createCallback(type));
        setAsync(true);
        addParams(type, bbno);
        setMethod(HttpRequest.METHOD_POST);
        send();
    }
}
