/*
 * Loads the quotes posted against one bid and converts each into a BidInfo for list display.
 * setQuery supplies the bid number sent with the request and the owner stamped onto every parsed
 * quote, and buildParams adds the product's category and game. parseResponse reads the top-level
 * quote array and passes each entry through parseQuote. parseQuote is public and static, so other
 * code can build a quote BidInfo from a single JSON object. clearItems empties the list before a
 * reload.
 */
package com.telralor.game.e.bidding;

import com.telralor.game.core.ParamStore;
import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.home.catalog.ProductItem.SaleType;
import com.telralor.game.listing.BaseListRequest;
import com.telralor.game.listing.OrderTradeTypes;
import com.telralor.game.listing.OrderTradeTypes.BidInfo;
import com.telralor.game.util.AppUtils;
import com.telralor.game.util.NumberUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.telralor.game.core.HttpRequest;

public class QuoteListRequest extends BaseListRequest {
    private ArrayList<BidInfo> quotes = new ArrayList<BidInfo>();

    /**
     * Used twice: it is sent as a query parameter and copied into each parsed quote as quoteBbno.
     */
    private String bbno;
    private String quoteOwner;
    public void setQuery(String bbno, String owner) {
        this.bbno = bbno;
        this.quoteOwner = owner;
    }

    @Override
    protected void clearItems() {
        quotes.clear();
    }

    @Override
    public boolean parseResponse(String response) {
        boolean success = true;

        try {
            JSONObject jsonObj = new JSONObject(response);

            if (AppUtils.isStatusOk(jsonObj, response) == false) {
                success = false;
            } else {
                // A reply with a valid status but no "quotelists" array, or a non-array value
                // there, succeeds with an empty list.
                Object quoteList = jsonObj.opt("quotelists");
                if (quoteList instanceof JSONArray) {
                    parseQuoteArray((JSONArray) quoteList);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            success = false;
        }

        return success;
    }

    private void parseQuoteArray(JSONArray arrQuotes) {
        try {
            int arrLen = arrQuotes.length();
            for (int i = 0; i < arrLen; ++i) {
                // A JSONException stops the loop, and quotes already added stay in the list.
                JSONObject quoteObj = (JSONObject) arrQuotes.get(i);

                // The cast holds because parseQuote returns the BidInfo built by buildQuote.
                BidInfo quote = (BidInfo)parseQuote(quoteObj, bbno, quoteOwner,product.gameName, product.category);
                if(quote != null) {
                    quotes.add(quote);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the JSON object into a ParamStore first, so buildQuote reads values with defaults
     * instead of handling JSON exceptions.
     */
    public static OrderTradeTypes parseQuote(JSONObject quoteObj, String quoteBbno, String quoteOwner, String game, String category) {
        ParamStore quote = new ParamStore();
        quote.load(quoteObj);

        return buildQuote(quote, quoteBbno, quoteOwner, game, category);
    }

    @Override
    protected String buildUrl() {
        return String.format("%s/mall/index.php/bid/list_quote", ApiConfig.BASE_URL);
    }

    @Override
    protected List<NameValuePair> buildParams() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("category", product.category));
        params.add(new BasicNameValuePair("game", product.gameName));
        params.add(new BasicNameValuePair("bbno", this.bbno));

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
        return this.quotes.size();
    }

    /**
     * Not range-checked, unlike getQuote, so an invalid position makes ArrayList.get throw.
     */
    @Override
    public Object getItem(int position) {
        return this.quotes.get(position);
    }

    /**
     * Returns null for any position outside 0 to size minus one.
     */
    public BidInfo getQuote(int position) {
        if (position < 0 || position >= quotes.size()) {
            return null;
        }

        return quotes.get(position);
    }

    /**
     * Combines the caller's bid number, owner, game and category with the quote's own fields,
     * reading each string field with "" as its default.
     */
    private static BidInfo buildQuote(ParamStore quote, String quoteBbno, String quoteOwner, String game, String category) {
        BidInfo newQuote = new BidInfo();

        newQuote.quoteBbno = quoteBbno;
        newQuote.quoteOwner = quoteOwner;

        newQuote.game = game;
        newQuote.category = category;

        newQuote.price = quote.getString("quote_price", "");

        // The quantity is fixed at one for every quote, and nothing in the JSON sets it.
        newQuote.minQty = "1";
        newQuote.maxQty = "1";
        newQuote.sellerName = quote.getString("seller", "");
        newQuote.quoteUuid = quote.getString("quote_uuid", "");
        newQuote.creditText = quote.getString("credit", "");


        // The sale type arrives as a string code. NumberUtils.parseInt turns it into the int that
        // SaleType.fromCode maps to an enum value.
        int saleType  = NumberUtils.parseInt(quote.getString("quote_sale_type", ""));
        SaleType eType = SaleType.fromCode(saleType);
        // The deposit key depends on the sale type. SaleType_DD reads deposit_complete and also
        // deposit_ddsafe; every other type reads deposit_nostock and leaves depositDdSafe unset.
        if(eType != SaleType.SaleType_DD) {
            newQuote.deposit = quote.getString("deposit_nostock", "");
        } else {
            newQuote.deposit = quote.getString("deposit_complete", "");
            newQuote.depositDdSafe = quote.getString("deposit_ddsafe", "");
        }
        newQuote.orderSuccess = quote.getString("order_success", "");
        newQuote.orderCancel = quote.getString("order_cancel", "");
        newQuote.quoteDate = quote.getString("quote_date", "");
        newQuote.saleType = eType;

        newQuote.quoteFinish = quote.getString("quote_finish", "");
        newQuote.content = quote.getString("quote_content", "");

        return newQuote;
    }
}
