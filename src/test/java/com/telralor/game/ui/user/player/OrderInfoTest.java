/*
 * Checks how OrderInfo and PlayerOrderListFgt parse the order lists the mall server returns.
 * orders logs in an account, posts to the named list endpoint and hands back the raw body, or the
 * failure message, once the asynchronous callbacks have run. The buyer test rebuilds the expected
 * filing of orders into five tabs from the server's seeded orders using tabOf, then compares it
 * with what parseOrders filed. The seller test parses each item directly and checks the identity
 * read from it.
 */
package com.telralor.game.ui.user.player;

import static org.junit.Assert.assertEquals;

import com.telralor.game.AppTestBase;
import com.telralor.game.GameApp;
import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.home.catalog.ProductItem.SaleType;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** OrderInfo read from the order lists of the mall stand-in, as the buyer's and the seller's lists read it. */
public class OrderInfoTest extends AppTestBase {

    private String orders(String account, String password, String list) {
        // One-element arrays let the lambdas and the callback write results out. 0 stands for no
        // login result yet, so the wait expects a non-zero code.
        final int[] code = {0};
        GameApp.getAccountManager(null).login(account, password, (c, user, msg) -> code[0] = c);
        await(() -> code[0] != 0);
        final String[] body = {null};
        GameApp.getHttpClient(null).post(ApiConfig.BASE_URL + "/mall/index.php/order/" + list,
                Collections.singletonList(new BasicNameValuePair("state", "0")), true, new ApiConfig.ApiCallback() {
                    public void onSuccess(String result) {
                        body[0] = result;
                    }

                    public void onFailure(int errno, String msg) {
                        // A failure also ends the wait, with the message returned in place of a
                        // body.
                        body[0] = msg;
                    }
                });
        await(() -> body[0] != null);
        return body[0];
    }

    private static List<String> numbers(List<OrderInfo> orders) {
        List<String> numbers = new ArrayList<String>();
        for (OrderInfo order : orders) {
            numbers.add(order.orderNo);
        }
        return numbers;
    }

    /** The tab that files an order of this state (0 to pay, 1 to receive, 2 to confirm, 3 refunds, 4 done), or -1. */
    private static int tabOf(int state) {
        // Maps states to tabs: state 99 or 100 goes to tab 3 and state 3 to tab 4. Any other
        // unlisted state, such as 5, gets -1 and is expected on no tab.
        switch (state) {
            case 0:
            case 1:
            case 2:
                return state;
            case 99:
            case 100:
                return 3;
            case 3:
                return 4;
            default:
                return -1;
        }
    }

    private static OrderInfo order(List<OrderInfo> tab, String number) {
        for (OrderInfo order : tab) {
            if (order.orderNo.equals(number)) {
                return order;
            }
        }
        // The message lists the numbers that were in the tab, so a misfiled order shows where it
        // went.
        throw new AssertionError("no " + number + " in " + numbers(tab));
    }

    @Test
    public void buyerOrdersAreReadAndFiledByState() throws Exception {
        PlayerOrderListFgt list = new PlayerOrderListFgt();
        // Tab 0 is selected before parsing. Going by the checks below, parseOrders takes the whole
        // buyer list and fills all five tabs at once.
        list.setCurrentTab(0);

        list.parseOrders(orders("player01", "pass123", "list_buyer_orders"));

        List<List<String>> filed = new ArrayList<List<String>>();
        for (int tab = 0; tab < 5; tab++) {
            filed.add(new ArrayList<String>());
        }
        String uuid = server.users.get("player01").getString("uuid");
        JSONArray seeded = server.state.getJSONArray("orders");
        for (int i = 0; i < seeded.length(); i++) {
            JSONObject order = seeded.getJSONObject(i);
            int tab = tabOf(order.getInt("state"));
            // Only the logged-in buyer's orders with a mapped state are expected, kept in seeded
            // order, which the list equality also requires.
            if (order.getString("buyer_uuid").equals(uuid) && tab >= 0) {
                filed.get(tab).add(order.getString("orderno"));
            }
        }
        for (int tab = 0; tab < 5; tab++) {
            assertEquals("tab " + tab, filed.get(tab), numbers(list.orderLists.get(tab)));
        }
        OrderInfo gold = order(list.orderLists.get(0), "D1001");
        // Spot checks that the amount, the role fields, the boosting items and the sale type all
        // survive parsing.
        assertEquals(100f, gold.payAmount, 0f);
        assertEquals("一区/艾露恩/联盟/法师小明",
                gold.role.region + "/" + gold.role.server + "/" + gold.role.zhenying + "/" + gold.role.roleName);
        OrderInfo boosting = order(list.orderLists.get(1), "D1002");
        assertEquals(SaleType.SaleType_DD, boosting.saleType);
        assertEquals(2, boosting.ddItems.get(0).successQty);
        assertEquals(SaleType.SaleType_CDKey, order(list.orderLists.get(3), "D1003").saleType);
    }

    @Test
    public void sellerSeesWhoHandlesEachOrder() throws Exception {
        JSONArray items = new JSONObject(orders("seller01", "sell456", "list_seller_orders")).getJSONArray("items");
        List<OrderInfo.OrderIdentity> identities = new ArrayList<OrderInfo.OrderIdentity>();
        for (int i = 0; i < items.length(); i++) {
            OrderInfo order = new OrderInfo(2);
            // Each item is parsed on its own with a null first argument, so the identity comes
            // only from the item's JSON.
            order.parse(null, items.getJSONObject(i));
            identities.add(order.identity);
        }

        // The seeded seller list holds one order of each of these identities, in this order.
        assertEquals(OrderInfo.OrderIdentity.EnIdentity_Owner_Normal, identities.get(0));
        assertEquals(OrderInfo.OrderIdentity.EnIdentity_Owner_Distribute, identities.get(1));
        assertEquals(OrderInfo.OrderIdentity.EnIdentity_Owner_Subcontract_Normal, identities.get(2));
    }
}
