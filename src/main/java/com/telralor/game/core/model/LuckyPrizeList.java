/*
 * Draws once for one game and holds what that draw gave. Callers set the type, game code and a
 * DataLoadListener, then call requestDraw(), which POSTs both values. On the main thread the
 * answer clears the old prizes and parses the new ones and the remaining-draw count. The listener
 * is then told, with this object and a success flag. Each call is a new draw on the server, not a
 * reload.
 */
package com.telralor.game.core.model;

import com.telralor.game.core.HttpRequest;
import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.data.ResponseListener;
import com.telralor.game.listing.DataLoadListener;
import com.telralor.game.logic.act.LuckyPrize;
import com.telralor.game.util.AppUtils;
import com.telralor.game.util.JsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One game's lucky draw: requestDraw() draws once on the server, then holds the prizes that draw
 * gave and the draws the user has left, and tells the listener.
 */
public class LuckyPrizeList {
    private final ArrayList<LuckyPrize> prizes = new ArrayList<LuckyPrize>();
    /**
     * Sent as the "type" param, as a decimal string.
     */
    private int type;
    private String gameCode = "";
    private int remainCount;
    private DataLoadListener listener;

    public void setType(int type) {
        this.type = type;
    }

    public void setGameCode(String gameCode) {
        this.gameCode = gameCode;
    }

    public void setListener(DataLoadListener listener) {
        this.listener = listener;
    }

    public void requestDraw() {
        HttpRequest request = new HttpRequest(ApiConfig.BASE_URL + "/mall/index.php/Prize/lucky_draw", true, HttpRequest.METHOD_POST);
        request.addParam("type", String.valueOf(type));
        request.addParam("game", gameCode);
        request.setListener(new ResponseListener() {
            @Override
            public boolean isActive() {
                return true;
            }

            @Override
            public void onResponse(Object sender, String body, boolean ok) {
                // Prizes are cleared before parsing, so after a failed draw size() is 0 instead of
                // showing the previous draw's prizes.
                prizes.clear();
                ok = ok && parse(body);
                // Unlike the request's own listener, the caller's listener may be null, so it is
                // checked here.
                if (listener != null && listener.isActive()) {
                    listener.onDataLoaded(LuckyPrizeList.this, ok);
                }
            }
        });
        request.send();
    }

    boolean parse(String body) {
        try {
            JSONObject json = new JSONObject(body);
            if (!AppUtils.isStatusOk(json, body)) {
                return false;
            }
            // Set before the items are read, so a failure in the items can still leave the count
            // updated. A parse that fails before this line keeps the old count.
            remainCount = JsonUtils.getIntOr(json, "remain_count", 0);
            JSONArray items = json.getJSONArray("items");
            for (int i = 0; i < items.length(); i++) {
                JSONObject obj = items.getJSONObject(i);
                LuckyPrize prize = new LuckyPrize();
                prize.id = JsonUtils.getStringOr(obj, "id", "");
                prize.name = JsonUtils.getStringOr(obj, "name", "");
                // A prize without "count" counts as one item in getResultCount.
                prize.count = JsonUtils.getIntOr(obj, "count", 1);
                prize.type = JsonUtils.getIntOr(obj, "type", 0);
                prize.game = JsonUtils.getStringOr(obj, "game", "");
                prize.imageName = JsonUtils.getStringOr(obj, "image", "");
                // Prizes parsed before a bad element stay in the list, even though the listener is
                // told false.
                prizes.add(prize);
            }
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    /** The draws the user has left. */
    public int getRemainCount() {
        return remainCount;
    }

    /** How many prizes the last draw gave, counts added up; 0 when it gave none. */
    public int getResultCount() {
        int total = 0;
        for (LuckyPrize prize : prizes) {
            // For example, prizes with counts 2 and 1 give 3.
            total += prize.count;
        }
        return total;
    }

    public int size() {
        return prizes.size();
    }

    public LuckyPrize get(int index) {
        // The index is not checked, so a value outside 0..size()-1 throws.
        return prizes.get(index);
    }
}
