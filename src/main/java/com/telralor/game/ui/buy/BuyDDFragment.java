/*
 * Fills the order form from the BuyOrder set on the base class, keeps the amount to pay in step
 * with the chosen coupons, and builds the request parameters the base class sends both to check
 * the order and to create it. createView wires the pay and coupon rows to their listeners and then
 * starts the base class's coupon load. A role change re-binds the role views and re-runs the
 * server check. When the server returns an order code, onOrderResult builds a PayInfo from the
 * same goods and the discounted total and opens the pay page.
 */
package com.telralor.game.ui.buy;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.telralor.game.GameApp;
import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.core.pay.PayInfo;
import com.telralor.game.data.order.OrderParams;
import com.telralor.game.data.role.CharacterRegistry;
import com.telralor.game.logic.user.role.RoleInfo;
import com.telralor.game.ui.user.player.OrderRoleBinder;
import com.telralor.game.util.AppUtils;
import com.telralor.game.util.CipherUtils;
import com.telralor.game.util.NumberUtils;
import com.telralor.game.wow.R;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * Order form for a boosting (代练) service: the buyer's role, contact and note for the booster, and
 * the coupons applied to the amount to pay.
 */
public class BuyDDFragment extends BuyGoodsBaseFragment {

    /**
     * Shows totalPrice; setTotalPrice updates the label and the amount together.
     */
    TextView payPricesView;
    /** Amount left to pay after coupons; sent as "amount" and handed to the pay page. */
    float totalPrice = 0;

    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // orderInfo must already be set through setOrderInfo, since this method and the title bar
        // built by initCommonViews both read it.
        rootView = inflater.inflate(R.layout.golden_buy_fragment, container, false);
        // After the title bar, the header lines are filled in. The quantity line shows quantity
        // times unitAmount: 2 units with unitAmount "5" give formatDuration(10). The price line
        // shows the formatted price with the 元 suffix.
        initCommonViews();

        ((TextView) rootView.findViewById(R.id.goods_title)).setText(orderInfo.title);
        ((TextView) rootView.findViewById(R.id.buy_qty_tv)).setText(AppUtils.formatDuration(
                orderInfo.buyItems[0].quantity * NumberUtils.parseInt(orderInfo.goods.unitAmount)));
        ((TextView) rootView.findViewById(R.id.seller_server_region_game)).setText(CharacterRegistry.formatServerInfo(
                orderInfo.goods.gameCode, orderInfo.goods.region, orderInfo.goods.server));
        ((TextView) rootView.findViewById(R.id.buggoods_buy_price_tv)).setText(NumberUtils.formatPrice(orderInfo.price) + "元");
        // findRole can return null when the buyer has no role for the goods' game; the binder is
        // given that value as it is.
        OrderRoleBinder.bindRoleInfo(this, rootView, roleHolder, findRole(), false, 0);

        // This lookup has to come before setTotalPrice, which writes into this view.
        payPricesView = (TextView) rootView.findViewById(R.id.pay_prices_tv);
        // Starts from the full price; onCouponSelected lowers it once coupons are chosen.
        setTotalPrice(orderInfo.price);
        ((EditText) rootView.findViewById(R.id.buy_user_phone)).setText(GameApp.getShopManager(getActivity()).getUserInfo().getPhone());

        // Both listeners get the fragment itself, so they can reach its checks and the base
        // class's order steps.
        rootView.findViewById(R.id.pay_btn).setOnClickListener(new BuyDDSubmitClickListener(this));
        rootView.findViewById(R.id.use_coupon_ll).setOnClickListener(new BuyDDInfoClickListener(this));

        // Runs last, once the views exist: it starts the coupon load whose result refreshes the
        // coupon row.
        initData();
        return rootView;
    }

    /**
     * Example: setTotalPrice(41.5f) stores 41.5 for the "amount" parameter and the pay page, and
     * shows NumberUtils.formatPrice(41.5f) in the pay label.
     */
    private void setTotalPrice(float price) {
        totalPrice = price;
        payPricesView.setText(NumberUtils.formatPrice(price));
    }

    /**
     * The id must name an EditText in this layout, or the cast fails; the text is read as it
     * stands when called.
     */
    private String inputText(int id) {
        return ((EditText) rootView.findViewById(id)).getText().toString();
    }

    /** The booster must be able to reach the buyer, so the phone is required and must be valid. */
    boolean checkInput() {
        // An empty or malformed phone number stops the caller with a toast, and no request is
        // sent.
        if (!AppUtils.isValidPhone(inputText(R.id.buy_user_phone))) {
            ToastUtil.show(getActivity(), "请输入正确的手机号!");
            return false;
        }
        return true;
    }

    @Override
    public String getOrderUrl() {
        // Order creation posts here, while the pre-check in refreshState posts to the base class's
        // check_order URL.
        return ApiConfig.BASE_URL + "/mall/index.php/order/create_dd_order";
    }

    @Override
    public void onOrderResult(boolean isSuccess, String orderCode, String msg) {
        // The answer can arrive after the fragment has left the screen; in that case nothing is
        // shown and no page is opened.
        if (!isActive()) {
            return;
        }
        // An empty order code counts as a failure, so the server's message is shown and payment is
        // not opened.
        if (!isSuccess || orderCode.equals("")) {
            ToastUtil.show(getActivity(), msg);
            return;
        }
        PayInfo payInfo = new PayInfo();
        payInfo.saleType = orderInfo.goods.saleType;
        payInfo.orderNo = orderCode;
        // The total after coupons, which is the same figure buildPostParams sent as "amount".
        payInfo.amount = totalPrice;
        payInfo.goodsName = orderInfo.title;
        payInfo.goodsId = orderInfo.goods.goodsId;
        payInfo.category = orderInfo.goods.category;
        payInfo.subCategory = orderInfo.goods.subCategory;
        // The role is looked up again here, so the pay page gets the role current at the moment
        // the order succeeded.
        payInfo.directPay = true;
        payInfo.role = findRole();
        AppUtils.openPayPage(getActivity(), null, payInfo);
    }

    @Override
    public void refreshCouponText(boolean isErr, String msg) {
        // Example: 3 loaded coupons give "优惠券(3张可用)"; with none the label is just "优惠券".
        int couponCount = coupons.getCount();
        ((TextView) rootView.findViewById(R.id.coupon_available_info)).setText("优惠券" +
                ((couponCount > 0) ? String.format("(%d张可用)", couponCount) : ""));
    }

    @Override
    public void onCouponSelected(String[] coupons, float cutMoney) {
        ((TextView) rootView.findViewById(R.id.use_coupon_info)).setText(coupons == null ? ""
                : String.format("已抵用%s元", NumberUtils.formatPrice(cutMoney)));
        // The cut is always taken from the full price, so a new choice replaces the earlier
        // discount: price 50 and cut 8.5 give 41.5.
        setTotalPrice(orderInfo.price - cutMoney);
    }

    @Override
    public List<NameValuePair> buildPostParams() {
        // The role may be null; the role fields are then left out of the request.
        RoleInfo role = findRole();
        OrderParams params = new OrderParams();
        // Only the first BuyItem's quantity is sent. The phone and QQ go through
        // CipherUtils.encrypt, while the message is sent as typed.
        params.put("dbno", orderInfo.goods.goodsId).put("unit_price", orderInfo.goods.unitPrice)
                .put("buyqty", "" + orderInfo.buyItems[0].quantity)
                .put("buy_price", NumberUtils.formatPrice(orderInfo.buyPrice))
                .put("amount", NumberUtils.formatPrice(totalPrice))
                .put("user_coupon_ids", coupons.joinIds(selectedCoupons))
                .put("phone", CipherUtils.encrypt(inputText(R.id.buy_user_phone)))
                .put("qq", CipherUtils.encrypt(inputText(R.id.buy_user_qq)))
                .put("message", inputText(R.id.buy_user_msg_to_seller));
        if (role != null) {
            params.put("game", role.gameTag).put("region", role.region).put("server", role.server)
                    .put("zhenying", role.zhenying).put("buyer_role", role.roleName);
        }

        // All fields travel as one JSON string under "jsondata", with AppUtils.DEFAULT_LIMIT sent
        // as "jsonver".
        List<NameValuePair> apiParams = new ArrayList<NameValuePair>();
        apiParams.add(new BasicNameValuePair("jsondata", params.toJson()));
        apiParams.add(new BasicNameValuePair("jsonver", String.valueOf(AppUtils.DEFAULT_LIMIT)));
        return apiParams;
    }


    @Override
    public void onRoleChanged(RoleInfo roleInfo) {
        // The view is re-bound first, so the form shows the new role before the check against it
        // runs.
        OrderRoleBinder.bindRoleInfo(this, rootView, roleHolder, roleInfo, false, 0);
        refreshState();
    }
}
