/*
 * Static helpers that turn an integer price into the fees shown to a seller, each a fixed
 * percentage that is at least 1 for any positive price. Insurance applies to DD sales only.
 */
package com.telralor.game.listing;

import com.telralor.game.home.catalog.ProductItem.SaleType;

/**
 * The fees a seller pays on a price, in whole yuan, and the price caps. The client holds no
 * per-level cap table, so every cap reads -1 (no cap) and the server judges the price.
 */
public final class BidPricing {
    private static final int DEPOSIT_PERCENT = 10;
    private static final int DD_DEPOSIT_PERCENT = 20;
    private static final int INSURANCE_PERCENT = 5;
    private static final int RENT_PERCENT = 5;
    private static final int SERVICE_PERCENT = 5;
    private static final int INSURANCE_SERVICE_PERCENT = 2;

    private BidPricing() {
    }

    private static int percent(int price, int percent) {
        // Integer maths truncates, then any positive price is raised to at least 1. For example,
        // 150 at 10% gives 15, and 30 at 2% gives 0, raised to 1. A price of 0 or below gives 0.
        return price <= 0 ? 0 : Math.max(1, price * percent / 100);
    }

    public static int getDeposit(SaleType type, int price) {
        // A DD sale takes a 20% deposit and every other type 10%. For example, 200 gives 40 for DD
        // and 20 otherwise.
        return percent(price, type == SaleType.SaleType_DD ? DD_DEPOSIT_PERCENT : DEPOSIT_PERCENT);
    }

    /** Only a DD (代练) sale is insured. */
    public static int getInsuranceFee(SaleType type, int price) {
        return type == SaleType.SaleType_DD ? percent(price, INSURANCE_PERCENT) : 0;
    }

    public static int getInsuranceServiceFee(SaleType type, int price) {
        return type == SaleType.SaleType_DD ? percent(price, INSURANCE_SERVICE_PERCENT) : 0;
    }

    public static int getRent(SaleType type, int price) {
        return percent(price, RENT_PERCENT);
    }

    /** "" means the rent is shown without a label. */
    public static String getRentLabel(SaleType type, int price) {
        // The same empty label is returned whatever the type or price.
        return "";
    }

    public static int getServiceFee(boolean withInsurance, SaleType type, int price) {
        int fee = percent(price, SERVICE_PERCENT);
        // For example, a DD price of 200 gives 10 plus 4, which is 14, with insurance and 10
        // without. For other types the insurance part adds 0.
        return withInsurance ? fee + getInsuranceServiceFee(type, price) : fee;
    }

    /** The highest price the user's VIP level allows for this sale type, -1 for no cap. */
    public static int getVipLimit(SaleType type) {
        return -1;
    }

    /** The highest price a seller of this level may post, -1 for no cap, 0 for no posting. */
    public static int getMaxLimit(int level) {
        return -1;
    }
}
