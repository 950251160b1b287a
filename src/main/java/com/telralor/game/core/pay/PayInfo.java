/*
 * Gathers everything the pay page needs for one payment as public fields with defaults, so callers
 * fill in only what their pay mode uses. It is Serializable so that it can be put into an Intent.
 */
package com.telralor.game.core.pay;

import com.telralor.game.home.catalog.ProductItem.SaleType;
import com.telralor.game.logic.user.role.RoleInfo;

import java.io.Serializable;

/**
 * What the pay page is asked to pay: an order, a VIP opening or a sales guarantee. It travels to
 * the pay page inside the Intent.
 */
public class PayInfo implements Serializable {

    /** The ordinal is the server's "type" of a payment. */
    public enum PayMode {
        /**
         * Reordering or inserting constants changes the ordinals, and with them the type the
         * server receives.
         */
        ENPayMode_BuyPay, ENPayMode_Recharge, ENPayMode_OpenVip, ENPayMode_SaleEnsure
    }

    public enum PayMethod {
        EnPay_AliPay, EnPay_UnionPay, EnPay_WeiPay, EnPay_BalancePay, EnPay_TestPay
    }

    /** The goods category of an order payment, as far as the pay page shows it. */
    public static class Category implements Serializable {
        /**
         * Must stay Serializable itself, because it travels inside PayInfo.
         */
        public String name = "";
    }

    public PayMode payMode = PayMode.ENPayMode_BuyPay;
    public String orderNo = "";
    public float amount = 0f;
    public float balance = 0f;
    public String goodsName = "";
    public String goodsId = "";
    public SaleType saleType = SaleType.SaleType_Normal;
    /**
     * May stay null, so readers must check it before use.
     */
    public Category category = null;
    public String subCategory = "";
    public int vipLevel = 0;
    public int saleEnsureId = 0;
    public boolean needConfirm = true;
    public boolean directPay = false;
    public String description = "";
    public String remark = "";
    public String priceText = "";
    public String quantity = "";
    public String sellerName = "";
    public String sellerUuid = "";
    public String roleLevel = "";
    /**
     * Every field type must be Serializable, or the field must be null, for a PayInfo to be
     * written into the Intent.
     */
    public RoleInfo role = new RoleInfo();
}
