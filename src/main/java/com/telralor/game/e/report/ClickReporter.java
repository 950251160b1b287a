/*
 * Sends click and out-of-stock log events to the mall's applog endpoints as POST requests whose
 * responses are not read. Click events are throttled through GlobalPrefs: a key per game, or per
 * game and category, is written after a report, and while getIfValid still returns it later calls
 * return early. Game clicks send the catalog label of the game and are skipped when the catalog
 * lacks it. Out-of-stock reports are sent only between 08:00 and 21:59 local time and only for a
 * logged-in user.
 */
package com.telralor.game.e.report;

import com.telralor.game.GameApp;
import com.telralor.game.GlobalPrefs;
import com.telralor.game.core.HttpRequest;
import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.home.catalog.HomeDataManager;
import com.telralor.game.home.catalog.ProductItem;
import com.telralor.game.home.catalog.ShopConfig;
import com.telralor.game.data.role.CharacterRegistry;
import com.telralor.game.logic.user.role.RoleInfo;

import java.util.Calendar;

public class ClickReporter {
    /** 上报游戏点击事件 */
    public static void reportGameClick(final String gameKey) {
        // 已上报过则跳过
        String FREQUENCY_KEY = "report_game_click_" + gameKey;
        // The key is written only after a catalog hit, so a game missing from the catalog is
        // looked up again on each call.
        if (GlobalPrefs.getIfValid(FREQUENCY_KEY) != null) {
            return;
        }

        ShopConfig config = HomeDataManager.getInstance().findGame(gameKey);
        if (config != null) {
            // Game clicks reuse the channel-click endpoint with the fixed category "100" and the
            // catalog label as title.
            postChannelClick(gameKey, "100", config.label);
            GlobalPrefs.put(FREQUENCY_KEY, "1");
        }
    }

    /** 上报类别点击事件 */
    public static void reportCategoryClick(final String gameKey, final String category, final String title) {
        // 已上报过则跳过
        String FREQUENCY_KEY = "report_category_click_" + gameKey + "_" + category;
        // Throttled per game and category pair, e.g. game g1 and category 5 give the key
        // "report_category_click_g1_5"; no catalog lookup is made here.
        if (GlobalPrefs.getIfValid(FREQUENCY_KEY) != null) {
            return;
        }

        postChannelClick(gameKey, category, title);
        GlobalPrefs.put(FREQUENCY_KEY, "1");
    }

    private static void postChannelClick(String gameKey, String category, String title) {
        // Shared by both click reports; no listener is set, so the response is ignored.
        String url = String.format("%s/mall/index.php/applog/log_channel_click", ApiConfig.BASE_URL);
        HttpRequest httpRequest = new HttpRequest(url, true, HttpRequest.METHOD_POST);
        httpRequest.addParam("game", gameKey);
        httpRequest.addParam("category", category);
        httpRequest.addParam("title", title);
        httpRequest.send();
    }

    // 上报缺货
    public static void reportNoStock(ProductItem product, String serverName) {
        // 只在 8:00 到 22:00 之间上报
        Calendar moment = Calendar.getInstance();
        final long curTimeMs = System.currentTimeMillis();
        moment.setTimeInMillis(curTimeMs);
        int hour = moment.get(Calendar.HOUR_OF_DAY);
        // HOUR_OF_DAY runs 0-23 in local time, so 21:59 (hour 21) still reports while 22:00
        // returns, and 7:59 (hour 7) is dropped.
        if (hour < 8 || hour >= 22) {
            return;
        }

        if (!GameApp.getShopManager(null).getUserInfo().isLoggedIn()) { // the UserInfo is never null
            return;
        }

        String server = null;
        String zhenying = null;
        // Server and zhenying come from the saved role only for normal sales; other sale types
        // send both as empty strings.
        if (product.saleType == ProductItem.SaleType.SaleType_Normal) {
            RoleInfo info = CharacterRegistry.findRole(product.gameName);
            if (info != null) {
                server = info.server;
                zhenying = info.zhenying;
            }
        }

        // Null is replaced by an empty string so a blank value is posted instead of null.
        if (server == null) {
            server = "";
        }
        if (zhenying == null) {
            zhenying = "";
        }

        // 上报缺货log
        String url = String.format("%s/mall/index.php/applog/log_nostock", ApiConfig.BASE_URL);
        HttpRequest httpRequest = new HttpRequest(url, true, HttpRequest.METHOD_POST);
        httpRequest.addParam("game", product.gameName);
        // A game missing from the catalog skips the report.
        ShopConfig config = HomeDataManager.getInstance().findGame(product.gameName);
        if (config == null) {
            return;
        }
        httpRequest.addParam("game_string", config.label);
        httpRequest.addParam("category", product.category);
        httpRequest.addParam("title", product.title);
        // The caller's serverName is sent under the key "product".
        httpRequest.addParam("product", serverName);
        httpRequest.addParam("server", server);
        httpRequest.addParam("zhenying", zhenying);

        httpRequest.send();
    }
}
