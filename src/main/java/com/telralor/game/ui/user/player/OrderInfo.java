/*
 * Turns one order JSON object into flat public fields that the order screens read directly. parse
 * fills every field in one pass, then builds the role block, the identity and the item list from
 * what it has just read. parseDetail unwraps an order/detail answer and reuses parse. Each parse
 * replaces role and ddItems with new objects, so an instance can be refilled by parsing again.
 * side is fixed at construction and is never read from JSON.
 */
package com.telralor.game.ui.user.player;

import android.app.Activity;

import com.telralor.game.GameApp;
import com.telralor.game.home.catalog.HomeDataManager;
import com.telralor.game.home.catalog.ProductItem.SaleType;
import com.telralor.game.logic.user.role.RoleInfo;
import com.telralor.game.util.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One order as the order lists and the order detail show it, seen by its buyer (side 1) or by
 * its seller (side 2). It reads itself from one item of order/list_* or from order/detail.
 */
public class OrderInfo {

    /** Who the current seller is to the order. */
    public enum OrderIdentity {
        /**
         * findIdentity picks one of these from handleMode and from whether sellerUuid is the
         * current user's; the last two values mean someone else is the seller.
         */
        EnIdentity_Owner_Normal, EnIdentity_Owner_Distribute, EnIdentity_Owner_Subcontract_Normal,
        EnIdentity_Subcontract_Personal_Deal, EnIdentity_Studio_Member_Deal
    }

    /** The side an order screen is shown to. */
    public enum OrderRole {
        /**
         * OrderInfo itself never reads this enum; side carries the same buyer and seller split as
         * an int.
         */
        EnOrderRole_Play, EnOrderRole_Seller
    }

    /** One part of a boosting order, with what the seller reported for it. */
    public static class DdOrderItem {
        /**
         * Fields start as empty strings and zeros, which parse then overwrites from the item
         * object.
         */
        public String pid = "";
        public String title = "";
        public String description = "";
        public String label = "";
        public String value = "";
        public String infoLabel = "";
        public String unit = "";
        public String result = "";
        public String remark = "";
        public float price = 0f;
        /**
         * Read from the finish key, not from a key named time.
         */
        public int time = 0;
        // 0 = a plain line
        public int type = 0;
        // 1 = a title row
        public int titleFlag = 0;
        // 1 = bought in several units
        public int multiQty = 0;
        public int needResultInfo = 0;
        /**
         * From is_result_finish; DdHelper counts an item as done only when this is 1.
         */
        public int finished = 0;
        /**
         * The four quantities come straight from buy_qty, success_qty, fail_qty and finish_qty,
         * with no check that they add up.
         */
        public int buyQty = 0;
        public int successQty = 0;
        public int failQty = 0;
        public int finishQty = 0;
        /**
         * parse never sets checked or selected, so they keep whatever the UI gives them.
         */
        public boolean checked = false;
        public boolean selected = false;

        /**
         * Reads each field from its own key, and every integer field passes 0 as its default.
         */
        public void parse(JSONObject json) {
            pid = JsonUtils.getString(json, "pid");
            title = JsonUtils.getString(json, "title");
            description = JsonUtils.getString(json, "description");
            label = JsonUtils.getString(json, "label");
            value = JsonUtils.getString(json, "value");
            infoLabel = JsonUtils.getString(json, "info_label");
            unit = JsonUtils.getString(json, "unit_name");
            // The result text comes from the zb_result key.
            result = JsonUtils.getString(json, "zb_result");
            remark = JsonUtils.getString(json, "remark");
            price = JsonUtils.getFloat(json, "price");
            time = JsonUtils.getIntOr(json, "finish", 0);
            type = JsonUtils.getIntOr(json, "type", 0);
            titleFlag = JsonUtils.getIntOr(json, "is_title", 0);
            multiQty = JsonUtils.getIntOr(json, "is_multi_qty", 0);
            needResultInfo = JsonUtils.getIntOr(json, "is_need_result_info", 0);
            finished = JsonUtils.getIntOr(json, "is_result_finish", 0);
            buyQty = JsonUtils.getIntOr(json, "buy_qty", 0);
            successQty = JsonUtils.getIntOr(json, "success_qty", 0);
            failQty = JsonUtils.getIntOr(json, "fail_qty", 0);
            finishQty = JsonUtils.getIntOr(json, "finish_qty", 0);
        }
    }

    // 1 = the buyer's view, 2 = the seller's view
    public final int side;

    public String orderNo = "";
    public String orderId = "";
    public String productId = "";
    public String title = "";
    public String packageTitle = "";
    public String createTime = "";
    public String orderDate = "";
    public String tradeTime = "";
    public String startTime = "";
    public String endTime = "";
    public String requireText = "";
    public String promiseText = "";
    public String ddContent = "";
    public String extraInfo = "";
    public String unit = "";

    public float price = 0f;
    public float quantity = 0f;
    public float dealPrice = 0f;
    public float payAmount = 0f;
    public float income = 0f;
    /**
     * Deposit, insurance and subcontract amounts are kept as strings as the server sends them,
     * unlike the float prices above.
     */
    public String ddDeposit = "";
    public String noStockDeposit = "";
    public String safeInsurance = "";
    public String subcontractIncome = "";
    public String subcontractDeposit = "";
    public String payDescription = "";
    public String payRemark = "";
    /**
     * Never null, because parse swaps a missing refund_amounts object for an empty one.
     */
    public JSONObject refundAmounts = new JSONObject();

    // 1 pending, 2 to confirm, 3 complete, 99/100 refund
    public int state = 0;
    public int orderType = 0;
    public int ddState = 0;
    public int refundState = 0;
    public int refundable = 0;
    public int tradeStatus = 0;
    public int subcontractState = 0;
    // 0 = not distributed
    public int distributeType = 0;
    // 0 = the seller, 1 = a studio member, 2 = a subcontractor handles the order
    public int handleMode = 0;
    public int acceptFlag = 0;
    public int delegateFlag = 0;
    public int sellerFlag = 0;
    public int type = 0;
    public int categoryType = 0;
    // index into OrderTradeTypes.NAMES; 1 = entrusted trade
    public int tradeType = 0;
    // seconds left to pay
    public int payRemainTime = 0;
    /**
     * Mapped by SaleType.fromCode from the integer sale_type.
     */
    public SaleType saleType = SaleType.SaleType_Normal;

    public String sellerName = "";
    public String sellerUuid = "";
    public String sellerPhone = "";
    public String buyerUuid = "";
    public String memberAccid = "";
    public String takerUserId = "";
    public String subcontractUserId = "";
    public String dealNickname = "";
    public String dealPhone = "";

    /** The buyer's game, role and server. */
    public RoleInfo role = new RoleInfo();
    /**
     * Recomputed on every parse, so this initial value holds only until the first parse.
     */
    public OrderIdentity identity = OrderIdentity.EnIdentity_Owner_Normal;
    /**
     * Each parse replaces this list with a new one instead of clearing it.
     */
    public ArrayList<DdOrderItem> ddItems = new ArrayList<DdOrderItem>();
    public int ddType = 0;

    /**
     * Only side is set here; every other field keeps its default until parse runs.
     */
    public OrderInfo(int side) {
        this.side = side;
    }

    /** Reads one item of an order list. */
    public void parse(Activity activity, JSONObject json) {
        // activity is needed only for the identity lookup at the end; everything else is read
        // straight from json.
        orderNo = JsonUtils.getString(json, "orderno");
        orderId = JsonUtils.getString(json, "orderid");
        productId = JsonUtils.getString(json, "dbno");
        title = JsonUtils.getString(json, "title");
        packageTitle = JsonUtils.getString(json, "taocan_title");
        createTime = JsonUtils.getString(json, "createdate");
        orderDate = JsonUtils.getString(json, "orderdate");
        tradeTime = JsonUtils.getString(json, "tradetime");
        startTime = JsonUtils.getString(json, "starttime");
        endTime = JsonUtils.getString(json, "endtime");
        requireText = JsonUtils.getString(json, "require");
        promiseText = JsonUtils.getString(json, "promise");
        ddContent = JsonUtils.getString(json, "content");
        // The message key feeds both extraInfo here and role.buyerMsg below, so the two hold the
        // same text.
        extraInfo = JsonUtils.getString(json, "message");
        unit = JsonUtils.getString(json, "unit_name");

        // The keys differ from the field names: price comes from buy_price and quantity from
        // buyqty, both as floats.
        price = JsonUtils.getFloat(json, "buy_price");
        quantity = JsonUtils.getFloat(json, "buyqty");
        dealPrice = JsonUtils.getFloat(json, "deal_price");
        payAmount = JsonUtils.getFloat(json, "amount");
        income = JsonUtils.getFloat(json, "income");
        ddDeposit = JsonUtils.getString(json, "deposit_complete");
        noStockDeposit = JsonUtils.getString(json, "deposit_nostock");
        safeInsurance = JsonUtils.getString(json, "deposit_ddsafe");
        subcontractIncome = JsonUtils.getString(json, "subcontract_income");
        subcontractDeposit = JsonUtils.getString(json, "subcontract_deposit");
        payDescription = JsonUtils.getString(json, "pay_description");
        payRemark = JsonUtils.getString(json, "pay_remark");
        // optJSONObject gives null for a missing or non-object value, and that null becomes an
        // empty object.
        JSONObject amounts = json.optJSONObject("refund_amounts");
        refundAmounts = amounts == null ? new JSONObject() : amounts;

        state = JsonUtils.getIntOr(json, "state", 0);
        // state is read first because it is passed as the default for order_type; e.g. an item
        // with state 2 and no order_type gives orderType 2.
        orderType = JsonUtils.getIntOr(json, "order_type", state);
        ddState = JsonUtils.getIntOr(json, "dd_state", 0);
        refundState = JsonUtils.getIntOr(json, "refund_state", 0);
        refundable = JsonUtils.getIntOr(json, "refundable", 0);
        tradeStatus = JsonUtils.getIntOr(json, "trade_status", 0);
        subcontractState = JsonUtils.getIntOr(json, "subcontract_state", 0);
        distributeType = JsonUtils.getIntOr(json, "distribute_type", 0);
        handleMode = JsonUtils.getIntOr(json, "handle_mode", 0);
        acceptFlag = JsonUtils.getIntOr(json, "accept_flag", 0);
        delegateFlag = JsonUtils.getIntOr(json, "delegate_flag", 0);
        sellerFlag = JsonUtils.getIntOr(json, "seller_flag", 0);
        type = JsonUtils.getIntOr(json, "type", 0);
        categoryType = JsonUtils.getIntOr(json, "category_type", 0);
        tradeType = JsonUtils.getIntOr(json, "trade_type", 0);
        payRemainTime = JsonUtils.getIntOr(json, "pay_remain_time", 0);
        saleType = SaleType.fromCode(JsonUtils.getIntOr(json, "sale_type", 0));
        ddType = JsonUtils.getIntOr(json, "ddtype", 0);

        sellerName = JsonUtils.getString(json, "seller");
        sellerUuid = JsonUtils.getString(json, "seller_uuid");
        sellerPhone = JsonUtils.getString(json, "seller_phone");
        buyerUuid = JsonUtils.getString(json, "buyer_uuid");
        memberAccid = JsonUtils.getString(json, "member_accid");
        takerUserId = JsonUtils.getString(json, "taker_userid");
        subcontractUserId = JsonUtils.getString(json, "subcontract_userid");
        dealNickname = JsonUtils.getString(json, "deal_nickname");
        dealPhone = JsonUtils.getString(json, "deal_phone");

        // A fresh RoleInfo is made on each parse, so a RoleInfo taken from an earlier parse is not
        // changed.
        role = new RoleInfo();
        role.gameTag = JsonUtils.getString(json, "game");
        // The display name is looked up from the game tag in HomeDataManager, not read from json,
        // so it depends on the game data loaded there.
        role.gameName = HomeDataManager.getInstance().getGameName(role.gameTag);
        role.roleName = JsonUtils.getString(json, "buyer_role");
        role.region = JsonUtils.getString(json, "region");
        role.server = JsonUtils.getString(json, "server");
        role.zhenying = JsonUtils.getString(json, "zhenying");
        role.serverDesc = JsonUtils.getString(json, "server_desc");
        role.addressKey = JsonUtils.getString(json, "address_key");
        role.phone = JsonUtils.getString(json, "phone");
        role.qq = JsonUtils.getString(json, "qq");
        role.buyerMsg = JsonUtils.getString(json, "message");

        // Must stay after handleMode and sellerUuid are assigned, since findIdentity reads them;
        // called earlier it would see the previous order's values.
        identity = findIdentity(activity);
        parseDdItems(json);
    }

    /** Reads the order of an order/detail answer; false when the answer holds no order. */
    public boolean parseDetail(Activity activity, JSONObject response) {
        // An answer without an order object is parsed as the order itself.
        JSONObject order = response.optJSONObject("order");
        parse(activity, order == null ? response : order);
        // Success is judged solely by a non-empty orderNo after parsing.
        return orderNo.length() > 0;
    }

    private OrderIdentity findIdentity(Activity activity) {
        // The current user's uuid comes from the shop manager, and comparing it with sellerUuid
        // tells whether this user is the seller.
        String myUuid = GameApp.getShopManager(activity).getUserInfo().getUuid();
        if (handleMode == 1) {
            // For handleMode 1 the seller sees the order as distributed and anyone else sees a
            // studio member deal; e.g. a sellerUuid of "a" with my uuid "b" gives
            // EnIdentity_Studio_Member_Deal.
            return sellerUuid.equals(myUuid) ? OrderIdentity.EnIdentity_Owner_Distribute
                    : OrderIdentity.EnIdentity_Studio_Member_Deal;
        }
        if (handleMode == 2) {
            // handleMode 2 splits the same way, between the owner's subcontracted order and a
            // personal subcontract deal.
            return sellerUuid.equals(myUuid) ? OrderIdentity.EnIdentity_Owner_Subcontract_Normal
                    : OrderIdentity.EnIdentity_Subcontract_Personal_Deal;
        }
        // Any other mode, including 0, counts as the owner's own order.
        return OrderIdentity.EnIdentity_Owner_Normal;
    }

    private void parseDdItems(JSONObject json) {
        // A new list every time, so a later parse never appends to an earlier order's items.
        ddItems = new ArrayList<DdOrderItem>();
        JSONArray items = json.optJSONArray("dditems");
        // Without a dditems array the list stays empty, and DdHelper then hides its section.
        if (items == null) {
            return;
        }
        for (int i = 0; i < items.length(); i++) {
            JSONObject itemJson = items.optJSONObject(i);
            // Entries that aren't JSON objects are skipped, so the list can be shorter than the
            // array.
            if (itemJson != null) {
                DdOrderItem item = new DdOrderItem();
                item.parse(itemJson);
                ddItems.add(item);
            }
        }
    }
}
