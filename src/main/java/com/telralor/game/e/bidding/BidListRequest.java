/*
 * Fetches one of three bid lists for the current product's game and category, and turns the
 * response into BidInfo objects held in memory. A caller picks the list with setListType before
 * loading. buildUrl maps that type to an endpoint, buildParams adds the product's category and
 * game, and parseResponse fills the list that getCount, getItem and getBid read. Each bid may
 * carry its own quotes, parsed from a nested array into ParamStore entries. clearItems empties the
 * list so that a reload does not append to old results.
 */
package com.telralor.game.e.bidding;

import com.telralor.game.core.ParamStore;
import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.listing.BaseListRequest;
import com.telralor.game.listing.JsonBinder;
import com.telralor.game.listing.OrderTradeTypes.BidInfo;
import com.telralor.game.util.AppUtils;
import com.telralor.game.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.telralor.game.core.HttpRequest;

/**
 * Loads lists related to bids and quotes for the current game category.
 */
public class BidListRequest extends BaseListRequest {
    public static final int TYPE_MY_BIDS = 0;     // 我的求购
    public static final int TYPE_MY_QUOTES = 1;   // 我的报价
    public static final int TYPE_OTHER_BIDS = 2;     // 别人的求购；

    /**
     * Selects the endpoint in buildUrl and defaults to TYPE_MY_BIDS. Any value outside the three
     * constants makes buildUrl return an empty string.
     */
    private int listType = 0;
    private ArrayList<BidInfo> bids = new ArrayList<BidInfo>();

    public void setListType(int type) {
        this.listType = type;
    }

    @Override
    protected void clearItems() {
        bids.clear();
    }

    @Override
    public boolean parseResponse(String response) {
        // Stays true unless the status check fails or a JSON error is thrown. An "items" array
        // with zero entries still counts as success, with no bids added.
        boolean success = true;

        try {
            JSONObject jsonObj = new JSONObject(response);

            if (AppUtils.isStatusOk(jsonObj, response) == false) {
                success = false;
            } else {
                // getJSONArray throws when "items" is missing or is not an array, which lands in
                // the catch and reports failure.
                JSONArray jsonArray = jsonObj.getJSONArray("items");
                int arrLen = jsonArray.length();
                for (int i = 0; i < arrLen; ++i) {
                    JSONObject bidObj = (JSONObject) jsonArray.get(i);

                    BidInfo bid = new BidInfo();
                    // Shared fields are bound first from the product's game and category, and the
                    // explicit reads below then set the bid-specific fields.
                    JsonBinder.bind(bidObj, product.gameName, product.category, bid);
                    bid.bbno = JsonUtils.getString(bidObj, "bbno");
                    bid.content = JsonUtils.getString(bidObj, "content");
                    bid.beginDate = JsonUtils.getString(bidObj, "begindate");
                    bid.endDate = JsonUtils.getString(bidObj, "enddate");
                    bid.buyerRegion = JsonUtils.getString(bidObj, "buyer_region");
                    bid.buyerServer = JsonUtils.getString(bidObj, "buyer_server");
                    bid.buyerZhenying = JsonUtils.getString(bidObj, "buyer_zhenying");
                    bid.buyerRole = JsonUtils.getString(bidObj, "buyer_role");

                    // opt returns null only when the key is absent; only array values are parsed
                    // as quotes.
                    Object quoteList = bidObj.opt("quotelists");
                    if (quoteList instanceof JSONArray) {
                        this.parseQuotes(bid, (JSONArray) quoteList);
                    }

                    // The bid is added even when its quote array failed part way, keeping whatever
                    // quotes were parsed before the error.
                    bids.add(bid);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            success = false;
        }

        return success;
    }

    /**
     * Each array entry is loaded whole into a ParamStore and attached to the bid in array order. A
     * JSONException stops the loop but leaves the earlier quotes on the bid.
     */
    private void parseQuotes(BidInfo bid, JSONArray arrQuotes) {
        try {
            int arrLen = arrQuotes.length();
            for (int i = 0; i < arrLen; ++i) {
                JSONObject quoteObj = (JSONObject) arrQuotes.get(i);
                ParamStore quote = new ParamStore();
                quote.load(quoteObj);

                bid.addQuote(quote);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String buildUrl() {
        if (listType == TYPE_MY_BIDS) {
            return String.format("%s/mall/index.php/bid/my", ApiConfig.BASE_URL);
        } else if (listType == TYPE_MY_QUOTES) {
            return String.format("%s/mall/index.php/bid/my_quote_list", ApiConfig.BASE_URL);
        } else if (listType == TYPE_OTHER_BIDS) {
            return String.format("%s/mall/index.php/bid/list_other", ApiConfig.BASE_URL);
        } else {
            return "";
        }
    }

    @Override
    protected List<NameValuePair> buildParams() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("category", product.category));
        params.add(new BasicNameValuePair("game", product.gameName));

        return params;
    }

    @Override
    protected int getRequestType() {
        return HttpRequest.METHOD_GET;
    }

    @Override
    protected boolean isCacheable() {
        return true;
    }

    @Override
    public int getCount() {
        return this.bids.size();
    }

    /**
     * Unlike getBid, this does not check the position, so an out-of-range value makes
     * ArrayList.get throw IndexOutOfBoundsException.
     */
    @Override
    public Object getItem(int position) {
        return this.bids.get(position);
    }

    /**
     * Range-checked accessor: for a list of 3 bids, positions 0 to 2 return a bid, while -1 or 3
     * return null.
     */
    public BidInfo getBid(int position) {
        if (position < 0 || position >= bids.size()) {
            return null;
        }

        return bids.get(position);
    }
}
