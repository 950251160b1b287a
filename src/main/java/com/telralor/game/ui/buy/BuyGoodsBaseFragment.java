/*
 * Holds the order data shared by the order forms and runs the steps around them. A coupon load
 * starts when the form opens. A server check of the order keeps its error code in checkError, and
 * order creation reads that code before it sends anything. Subclasses supply the request
 * parameters, the order URL and the reactions to results, and the check request reuses the same
 * parameters as the order. Role creation or switching comes back through onActivityResult, which
 * hands the newly found role to the subclass.
 */
package com.telralor.game.ui.buy;

import android.content.Intent;
import android.view.View;

import com.telralor.game.GameApp;
import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.core.HttpRequest;
import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.core.pay.PayInfo;
import com.telralor.game.data.order.CouponList;
import com.telralor.game.data.order.OrderRequest;
import com.telralor.game.home.catalog.ProductItem;
import com.telralor.game.logic.user.role.RoleInfo;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.main.TitleBar;
import com.telralor.game.util.FragmentNavigator;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the order forms: holds what is being bought, loads the coupons the order may use, asks
 * the server whether the buyer may place the order (the answer's error code is what showErrorTip
 * explains), then creates the order, whose code the subclass hands to the pay page.
 */
public abstract class BuyGoodsBaseFragment extends FragmentRoot {
    /**
     * Relative path; refreshState puts ApiConfig.BASE_URL in front of it.
     */
    static final String CHECK_ORDER_URL = "/mall/index.php/order/check_order";
    /** Request codes of role creation and of the role switch (OrderRoleBinder's buttons). */
    public static final int REQUEST_CREATE_ROLE = 258;
    /**
     * onActivityResult reacts to both codes the same way, by finding the role again.
     */
    public static final int REQUEST_SWITCH_ROLE = 259;

    /** The goods being bought, as the order form and the pay page read them. */
    public static class Goods {
        public ProductItem.SaleType saleType = ProductItem.SaleType.SaleType_Normal;
        public String goodsId = "";
        public String gameCode = "";
        public String region = "";
        public String server = "";
        public PayInfo.Category category = new PayInfo.Category();
        public String subCategory = "";
        public String unitPrice = "";
        /**
         * Defaults to "1", so a form that multiplies the quantity by it gets the quantity itself
         * when the goods give no other amount.
         */
        public String unitAmount = "1";
        public String unitName = "";
    }

    /** One quantity chosen for the goods. */
    public static class BuyItem {
        public int quantity = 1;
    }

    /** The order being placed: its goods, quantities, the price to pay and the price bought at. */
    public static class BuyOrder {
        public String title = "";
        public Goods goods = new Goods();
        /**
         * Starts with one item because the forms read buyItems[0] without checking the length.
         */
        public BuyItem[] buyItems = {new BuyItem()};
        /**
         * price is the full price that coupons are loaded for and cut from; buyPrice is sent on
         * its own as "buy_price".
         */
        public float price = 0f;
        public float buyPrice = 0f;
    }

    View rootView;
    BuyOrder orderInfo;
    /** The product of the goods' game; role creation opens for it. */
    ProductItem roleHolder;
    /**
     * Created with the fragment, so the count and the selector can use it before any load has
     * finished.
     */
    CouponList coupons = new CouponList();
    /**
     * Names of the chosen coupons; it starts as null, is handed to the selector as the
     * preselection and is joined into "user_coupon_ids".
     */
    String[] selectedCoupons;
    /**
     * createOrder sets this before it sends; while it is true, further createOrder calls return at
     * once.
     */
    boolean isSubmitting = false;
    /** The error code of the last order check; 0 lets the order be created. */
    int checkError = 0;

    /**
     * Must be called before the view is created, because createView and initTitleBar read
     * orderInfo.
     */
    public void setOrderInfo(BuyOrder orderInfo, ProductItem product) {
        this.orderInfo = orderInfo;
        this.roleHolder = product;
    }

    public abstract String getOrderUrl();

    public abstract void onOrderResult(boolean isSuccess, String orderCode, String msg);

    public abstract void refreshCouponText(boolean isErr, String msg);

    public abstract void onCouponSelected(String[] coupons, float cutMoney);

    public abstract List<NameValuePair> buildPostParams();

    /** Explains why the server refused the order. */
    public void showErrorTip(boolean isBuyDD, int tip) {
        // Tip codes: 1 means there is no role, 2 means the role does not match, 4 means a required
        // card coupon is missing. Other codes show nothing.
        if (tip == 1) {
            ToastUtil.show(getActivity(), "请先创建角色信息");

        } else if (tip == 2) {
            ToastUtil.show(getActivity(), "角色不匹配，请切换或者重新创建!");
        } else if (tip == 4) {
            ToastUtil.show(getActivity(), "您需要相应的卡券才能购买!");
        }
    }

    public abstract void onRoleChanged(RoleInfo roleInfo);

    @Override
    public void onRefresh(int reason) {
        // A new TitleBar is built and shown on every refresh, with the order title and the close
        // button.
        initTitleBar();
    }

    void initCommonViews() {
        initTitleBar();
    }

    private void initTitleBar() {
        TitleBar titleBar = new TitleBar(getActivity());
        titleBar.show();
        titleBar.setTitle(orderInfo.title);
        titleBar.setLeftButton(0, new BuyCloseClickListener(this));
    }

    /** Loads the usable coupons, then checks the order as it stands. */
    void initData() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("game", orderInfo.goods.gameCode));
        params.add(new BasicNameValuePair("dbno", orderInfo.goods.goodsId));
        // String.valueOf gives the raw float, so a price of 50 is sent as "50.0" and not through
        // formatPrice as the order request does.
        params.add(new BasicNameValuePair("amount", String.valueOf(orderInfo.price)));
        // BuyResultCallback receives the loaded list; the coupons are loaded against the full
        // price, not the discounted total.
        coupons.load(params, new BuyResultCallback(this));
    }

    final boolean isBuyDD() {
        return orderInfo.goods.saleType == ProductItem.SaleType.SaleType_DD;
    }

    /** Asks the server again whether the order may be placed with the current role and coupons. */
    void refreshState() {
        // With no role, no request goes out, and code 1 makes createOrder show the create-role
        // tip.
        if (findRole() == null) {
            checkError = 1;
            return;
        }
        // Posts the subclass's order parameters, so the server judges exactly the order that
        // createOrder would place.
        HttpRequest request = new HttpRequest(ApiConfig.BASE_URL + CHECK_ORDER_URL, true, HttpRequest.METHOD_POST);
        for (NameValuePair param : buildPostParams()) {
            request.addParam(param.getName(), param.getValue());
        }
        request.setListener(new OrderResponseHandler(this));
        request.send();
    }

    void onCheckResult(boolean isNewOrder, String msg, int error) {
        // Example: a reply with isNewOrder false and error 2 stores 2, so the next createOrder
        // shows the role-mismatch tip; isNewOrder true clears any earlier code.
        checkError = isNewOrder ? 0 : error;
    }

    final RoleInfo findRole() {
        // Looks the role up by the goods' game code, passing null to getShopManager.
        return GameApp.getShopManager(null).findRole(orderInfo.goods.gameCode, null);
    }

    void createOrder() {
        if (isSubmitting) {
            return;
        }
        // Checked again at submit time, since the role can be gone even after a check that passed.
        if (findRole() == null) {
            checkError = 1;
        }
        // A refused order returns here before isSubmitting is set, so the buyer can fix the cause
        // and press again.
        if (checkError != 0) {
            showErrorTip(isBuyDD(), checkError);
            return;
        }
        isSubmitting = true;
        // The loading view stays up until BuyOrderCallback handles the answer.
        showLoading(true, false);
        new OrderRequest(getOrderUrl(), new BuyOrderCallback(this)).send();
    }

    void openCouponSelector() {
        UseCouponFragment fragment = new UseCouponFragment();
        // The selector gets the full price and the list loaded earlier; the current choice is
        // passed in so it opens preselected.
        fragment.setCouponData(orderInfo.price, coupons);
        fragment.setSelectedNames(selectedCoupons);
        fragment.setCallback(new CouponSelectionCallbackImpl(this));
        FragmentNavigator.addFragment(this, fragment, FragmentNavigator.ANIM_NONE, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes re-read the role; an inactive fragment skips this so no views are
        // touched.
        if ((requestCode == REQUEST_CREATE_ROLE || requestCode == REQUEST_SWITCH_ROLE) && isActive()) {
            onRoleChanged(findRole());
        }
    }
}
