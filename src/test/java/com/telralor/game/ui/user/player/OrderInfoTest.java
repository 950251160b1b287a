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

    @Test
    public void buyerOrdersAreReadAndFiledByState() {
        PlayerOrderListFgt list = new PlayerOrderListFgt();
        list.setCurrentTab(0);

        list.parseOrders(orders("player01", "pass123", "list_buyer_orders"));

        assertEquals("[D1001]", numbers(list.orderLists.get(0)).toString());
        assertEquals("[D1002, D1803, D1804]", numbers(list.orderLists.get(1)).toString());
        assertEquals("[D1003, D1004]", numbers(list.orderLists.get(3)).toString());
        assertEquals("[]", numbers(list.orderLists.get(4)).toString());
        OrderInfo gold = list.orderLists.get(0).get(0);
        assertEquals(100f, gold.payAmount, 0f);
        assertEquals("一区/艾露恩/联盟/法师小明",
                gold.role.region + "/" + gold.role.server + "/" + gold.role.zhenying + "/" + gold.role.roleName);
        OrderInfo boosting = list.orderLists.get(1).get(0);
        assertEquals(SaleType.SaleType_DD, boosting.saleType);
        assertEquals(2, boosting.ddItems.get(0).successQty);
        assertEquals(SaleType.SaleType_CDKey, list.orderLists.get(3).get(0).saleType);
    }

    @Test
    public void sellerSeesWhoHandlesEachOrder() throws Exception {
        JSONArray items = new JSONObject(orders("seller01", "sell456", "list_seller_orders")).getJSONArray("items");
        List<OrderInfo.OrderIdentity> identities = new ArrayList<OrderInfo.OrderIdentity>();
        for (int i = 0; i < items.length(); i++) {
            OrderInfo order = new OrderInfo(2);
            order.parse(null, items.getJSONObject(i));
            identities.add(order.identity);
        }

        assertEquals(OrderInfo.OrderIdentity.EnIdentity_Owner_Normal, identities.get(0));
        assertEquals(OrderInfo.OrderIdentity.EnIdentity_Owner_Distribute, identities.get(1));
        assertEquals(OrderInfo.OrderIdentity.EnIdentity_Owner_Subcontract_Normal, identities.get(2));
    }
}
