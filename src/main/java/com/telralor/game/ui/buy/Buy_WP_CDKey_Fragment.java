/*
 * Purchase screen for one goods item described by the inherited orderInfo. CD key goods use their
 * own order URL and other goods use the default one. createView fills in the title, quantity,
 * server, price, role and phone, wires the listeners and then runs the base initData. Coupon
 * choices arrive in onCouponSelected and lower totalPrice, which feeds both the order parameters
 * and the payment info. BuyOrderCallback takes buildPostParams for the request and passes its
 * outcome to onOrderResult, which opens the pay page on success.
 */
package com.telralor.game.ui.buy;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telralor.game.GameApp;
import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.logic.user.role.RoleInfo;
import com.telralor.game.home.catalog.ProductItem;
import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.data.order.OrderParams;
import com.telralor.game.core.pay.PayInfo;
import com.telralor.game.data.role.CharacterRegistry;
import com.telralor.game.util.AppUtils;
import com.telralor.game.util.CipherUtils;
import com.telralor.game.util.JsonUtils;
import com.telralor.game.util.NumberUtils;
import com.telralor.game.ui.user.player.OrderRoleBinder;
import com.telralor.game.wow.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Buy_WP_CDKey_Fragment extends BuyGoodsBaseFragment{

    /**
     * Shows totalPrice and is set only through setTotalPrice.
     */
    TextView payPricesView;
    Button payButton;

    /**
     * Amount to pay after coupons, in yuan; it starts at orderInfo.price.
     */
    float totalPrice = 0;

    @Nullable
    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView must be set before the init calls below, because each of them looks up views in
        // it.
        rootView = inflater.inflate(R.layout.golden_buy_fragment, container, false);

        initCommonViews();

        initViews();

        bindListeners();

        super.initData();

        return rootView;
    }

    @Override
    public String getOrderUrl() {
        String url = ApiConfig.BASE_URL + "/mall/index.php/order/create_jb_order";
        // CD key goods use their own endpoint; every other sale type keeps the create_jb_order
        // URL.
        if( orderInfo.goods.saleType == ProductItem.SaleType.SaleType_CDKey) {
            url = ApiConfig.BASE_URL + "/mall/index.php/order/create_cdkey_order";
        }
        return url;
    }


    /**
     * Assumes orderInfo has a goods record and at least one buy item. The quantity label is
     * quantity times parseCents(unitAmount) divided by 100: 3 items with a parsed value of 150
     * show formatPrice(4.5) followed by the unit name.
     */
    private void initViews() {
        ((TextView) rootView.findViewById(R.id.goods_title)).setText(orderInfo.title);

        ((TextView) rootView.findViewById(R.id.buy_qty_tv)).setText(NumberUtils.formatPrice(orderInfo.buyItems[0].quantity * NumberUtils.parseCents(orderInfo.goods.unitAmount) / 100.0F) + orderInfo.goods.unitName);
        ((TextView) rootView.findViewById(R.id.seller_server_region_game)).setText(CharacterRegistry.formatServerInfo(orderInfo.goods.gameCode, orderInfo.goods.region, orderInfo.goods.server));

        ((TextView) rootView.findViewById(R.id.buggoods_buy_price_tv)).setText(NumberUtils.formatPrice(orderInfo.price) + "元");

        // The role stored for the goods' game code is bound into the role area of the layout.
        RoleInfo role = GameApp.getShopManager(null).findRole(orderInfo.goods.gameCode, null);
        OrderRoleBinder.bindRoleInfo(this, rootView, roleHolder, role, false, 0);

        payPricesView = (TextView) rootView.findViewById(R.id.pay_prices_tv);
        // Seeds the payable total with the full price before any coupon is applied.
        setTotalPrice(orderInfo.price);

        payButton = (Button) rootView.findViewById(R.id.pay_btn);

        // Prefills the contact phone from the shop manager's user info.
        String phone = GameApp.getShopManager(getActivity()).getUserInfo().getPhone();
        EditText edtPhone = (EditText) rootView.findViewById(R.id.buy_user_phone);
        edtPhone.setText(phone);
    }

    /**
     * Keeps totalPrice and its label in step, so any change to the payable amount should go
     * through here.
     */
    private void setTotalPrice(float price) {
        totalPrice = price;
        payPricesView.setText(NumberUtils.formatPrice(price));
    }

    private void bindListeners() {
        LinearLayout layout = (LinearLayout)rootView.findViewById(R.id.buggoods_info_linearlayout);
        // Touching the info area hides the keyboard.
        layout.setOnTouchListener(new KeyboardHideTouchListener(this));

        payButton.setOnClickListener(new CDKeyOrderClickListener(this));

        rootView.findViewById(R.id.use_coupon_ll).setOnClickListener(new UseCouponClickListener(this));
    }





    /**
     * An empty phone passes. Only a non-empty value that AppUtils.isValidPhone rejects shows a
     * toast and blocks the order.
     */
    final boolean checkPhoneNumber() {
        EditText edtPhone = (EditText) rootView.findViewById(R.id.buy_user_phone);

        String phone = edtPhone.getText().toString();
        if (!phone.equals("") && !AppUtils.isValidPhone(phone)) {
            ToastUtil.show(getActivity(), "请输入正确的手机号!");
            return false;
        }

        return true;
    }


    @Override
    public void onOrderResult(boolean isSuccess, String orderCode, String msg) {
        // Skips all UI work if the fragment is no longer active when the request returns.
        if (isActive()) {
            // A success flag with an empty order code counts as a failure and only shows msg.
            if (isSuccess && !orderCode.equals("")) {
                submitOrder(orderCode);
            } else {
                ToastUtil.show(getActivity(), msg);
            }
        }
    }

    @Override
    public void refreshCouponText(boolean isErr, String msg) {
        // For example, 2 coupons give 优惠券(2张可用), and with none the label is just 优惠券.
        int couponCount = coupons.getCount();
        ((TextView) rootView.findViewById(R.id.coupon_available_info)).setText("优惠券" +
                ((couponCount > 0) ? String.format("(%d张可用)", couponCount) : ""));
    }

    @Override
    public void onCouponSelected(String[] coupons, float cutMoney) {
        TextView wv = (TextView) rootView.findViewById(R.id.use_coupon_info);
        // A null array means nothing was picked. ApplyCouponClickListener then sends a cutMoney of
        // 0, so the total returns to the full price.
        if (coupons == null) {
            wv.setText("");
        } else {
            wv.setText(String.format("已抵用%s元", NumberUtils.formatPrice(cutMoney)));
        }
        // A price of 50 with a cutMoney of 8.5 leaves totalPrice at 41.5.
        setTotalPrice(orderInfo.price - cutMoney);
    }

    /**
     * Puts the form fields, goods data, coupon ids and buyer role into an OrderParams map, which
     * is sent as JSON in the single jsondata field.
     */
    @Override
    public List<NameValuePair> buildPostParams() {
        EditText edtPhone = (EditText) rootView.findViewById(R.id.buy_user_phone);
        EditText edtQQ = (EditText) rootView.findViewById(R.id.buy_user_qq);
        EditText edtMsg = (EditText) rootView.findViewById(R.id.buy_user_msg_to_seller);

        String phone = edtPhone.getText().toString();
        String qq = edtQQ.getText().toString();
        String message = edtMsg.getText().toString();
        JsonUtils.stripQuotes(message);

        // Phone and QQ are sent encrypted, while the message is sent as typed.
        String encPhone = CipherUtils.encrypt(phone);
        String encQq = CipherUtils.encrypt(qq);

        // Assumes a role exists for this game code, because its fields are read below.
        RoleInfo roleInfo = CharacterRegistry.findRole(orderInfo.goods.gameCode);

        OrderParams params = new OrderParams();
        params.put("dbno", orderInfo.goods.goodsId);
        // amount carries totalPrice, so it already includes any coupon, while buy_price keeps
        // orderInfo.buyPrice. user_coupon_ids joins selectedCoupons as stored by
        // CouponSelectionCallbackImpl.
        params.put("unit_price", orderInfo.goods.unitPrice).put("buyqty", "" + orderInfo.buyItems[0].quantity)
            .put("buy_price", NumberUtils.formatPrice(orderInfo.buyPrice))
            .put("amount", NumberUtils.formatPrice(totalPrice))
            .put("user_coupon_ids", coupons.joinIds(selectedCoupons)).put("buyer_rolelevel", "0")
            .put("phone", encPhone).put("qq", encQq).put("message", message)
            .put("game", roleInfo.gameTag).put("region", roleInfo.region).put("server", roleInfo.server).put("zhenying", roleInfo.zhenying).put("buyer_role", roleInfo.roleName);

        String orderParam = params.toJson();
        List<NameValuePair> apiParams = new ArrayList<>();
        apiParams.add(new BasicNameValuePair("jsondata", orderParam));
        apiParams.add(new BasicNameValuePair("jsonver", String.valueOf(AppUtils.DEFAULT_LIMIT)));

        return apiParams;
    }

    /**
     * Copies the new order into a PayInfo and opens the payment page, using the coupon-reduced
     * totalPrice as the amount.
     */
    void submitOrder(String orderCode) {
        PayInfo payinfo = new PayInfo();
        payinfo.saleType = orderInfo.goods.saleType;
        payinfo.orderNo = orderCode;
        payinfo.amount = totalPrice;
        payinfo.goodsName = orderInfo.title;
        payinfo.category = orderInfo.goods.category;
        payinfo.subCategory = orderInfo.goods.subCategory;
        payinfo.roleLevel = "0" + "级";
        payinfo.directPay = true;

        // The role comes from the shop manager here, not from CharacterRegistry as in
        // buildPostParams, and is copied into payinfo.role field by field.
        RoleInfo role = GameApp.getShopManager(null).findRole(orderInfo.goods.gameCode, null);

        payinfo.role.roleName = role.roleName;
        payinfo.role.zhenying = role.zhenying;
        payinfo.role.server  = role.server;
        payinfo.role.region = role.region;
        payinfo.role.gameTag = role.gameTag;
        payinfo.role.extraInfo = role.extraInfo;
        payinfo.goodsId = orderInfo.goods.goodsId;

        AppUtils.openPayPage(getActivity(), null, payinfo);
    }


    /**
     * Binds the newly chosen role, hides any loading indicator and refreshes the base state.
     */
    @Override
    public void onRoleChanged(RoleInfo roleInfo) {
        OrderRoleBinder.bindRoleInfo(this, rootView, roleHolder, roleInfo, false, 0);

        showLoading(false, true);
        refreshState();
    }


}
