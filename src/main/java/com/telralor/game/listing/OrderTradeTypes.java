/*
 * Holds the row models of the goods lists: a base class with the fields every row shares, plus one
 * nested subclass per kind of goods, each passing its fixed GoodsType to the base constructor.
 * Most strings start as "" and numbers at 0, so an unfilled row gives empty text rather than null.
 * The service rows, the match rows and DdOrder.DdItem each keep a duration caption and quantity
 * that their setters reset to defaults on null or empty input. MatchItem and BidInfo also own
 * private lists, sub-items and quotes, that can only be reached through their add, count and get
 * methods.
 */
package com.telralor.game.listing;

import com.telralor.game.core.ParamStore;
import com.telralor.game.home.catalog.ProductItem.SaleType;

import java.util.ArrayList;

/**
 * One row of a goods list. JsonBinder fills these shared fields; each kind of goods is a nested
 * subclass that its list request fills further.
 */
public class OrderTradeTypes {

    /** Captions of an order's trade type, indexed by its int tradeType. */
    public static final String[] NAMES = {"普通交易", "委托交易"};

    /** The kind of goods a row shows. */
    public enum GoodsType {
        /**
         * Each subclass fixes one of these in its constructor: Item is Golden, GoodsItem is
         * WP_Normal and CdkeyItem is CDKey, while ServiceItem and MatchItem are both
         * Equipment_Time, so goodsType alone can't tell those two apart.
         */
        Golden, WP_Normal, CDKey, Equipment_Time
    }

    public String game = "";
    public String gameName = "";
    public String category = "";
    public String categoryId = "";
    public String productKey = "";
    public String tradeNo = "";
    public String title = "";
    public String price = "";
    /**
     * Kept as text; the default "0" matches the first caption of NAMES.
     */
    public String tradeType = "0";
    public SaleType saleType = SaleType.SaleType_Normal;
    /**
     * Set by the constructor; it is null for BidInfo, which passes null.
     */
    public GoodsType goodsType;
    public int type = 0;
    public int recommend = 0;
    public String originalPrice = "";
    /**
     * A numeric value kept beside the text originalPrice; the class never derives one from the
     * other, so whoever fills a row sets both.
     */
    public float originalPriceValue = 0f;
    public String sellerName = "";
    public String sellerUuid = "";
    public String sellerRegion = "";
    public String sellerServer = "";
    public String sellerZhenying = "";
    public String areaName = "";
    public String serverName = "";
    public String groupName = "";
    public String unit = "";
    public String stock = "";
    public String quantity = "";
    public String minQty = "";
    public String unitQty = "";
    public String creditText = "";
    public String additionalInfo = "";
    public String compensate = "";

    /**
     * Subclasses pass their fixed kind here; every other field keeps its default until the row is
     * filled.
     */
    public OrderTradeTypes(GoodsType goodsType) {
        this.goodsType = goodsType;
    }

    public String getPrice() {
        return price;
    }

    public String getTitle() {
        return title;
    }

    /** The quantity the price is for, or "" when the price is for one unit. */
    public String getUnitQty() {
        return unitQty;
    }

    public String getAdditionalInfo() {
        return additionalInfo;
    }

    public String getCompensate() {
        return compensate;
    }

    /** Gold: a row of product/jb_list. */
    public static class Item extends OrderTradeTypes {
        public String equivPrice = "";
        public String unitName2 = "";
        public String measureQty = "";
        public String extraInfo = "";
        public String extraLevel = "";
        public int promoted = 0;

        public Item() {
            super(GoodsType.Golden);
        }
    }

    /** An item for sale: a row of product/jb_wp_list. */
    public static class GoodsItem extends OrderTradeTypes {
        public String zbType = "";
        public String level = "";
        public String zbLimit = "";
        public String zbPlace = "";
        public String needRoleLevel = "";
        public String zhiye = "";

        public GoodsItem() {
            super(GoodsType.WP_Normal);
        }
    }

    /** A CD key: a row of product/cdkey_list. */
    public static class CdkeyItem extends OrderTradeTypes {
        public String content = "";

        public CdkeyItem() {
            super(GoodsType.CDKey);
        }
    }

    /** A boosting service: a row of product/dd_list. */
    public static class ServiceItem extends OrderTradeTypes {
        public String finish = "";
        /**
         * The default caption, the same one the setter restores on null or empty input.
         */
        public String finishUnitName = "小时";
        public String finishMeasureQty = "1";
        public String zbType = "";
        public String level = "";
        public String needRoleLevel = "";
        public String zhiye = "";
        public String content = "";
        public String require = "";
        public String taocanId = "";
        public String taocanTitle = "";

        public ServiceItem() {
            super(GoodsType.Equipment_Time);
        }

        public void setFinishUnitName(String unit) {
            // A null or empty unit falls back to the default caption, so setFinishUnitName("")
            // leaves the default in place rather than blanking the unit.
            finishUnitName = unit == null || unit.equals("") ? "小时" : unit;
        }

        public void setFinishMeasureQty(String qty) {
            // A null or empty quantity becomes "1"; setFinishMeasureQty(null) gives "1", and any
            // other text, even one that is not a number, is kept as it is.
            finishMeasureQty = qty == null || qty.equals("") ? "1" : qty;
        }
    }

    /** A seller's offer matching a custom boosting request (custom/get_match_list). */
    public static class MatchItem extends OrderTradeTypes {
        public String content = "";
        public String require = "";
        public String promise = "";
        public String taocanId = "";
        public String taocanTitle = "";
        public String finish = "";
        public String finishUnitName = "小时";
        public String finishMeasureQty = "1";
        public int matchCount = 0;
        public String orderSuccess = "";
        public String orderCancel = "";
        public boolean haveMarkupRegion = false;
        public String region = "";
        public String server = "";
        // 0 until the match's detail (its sub-items and seller terms) has been fetched
        public int status = 0;
        /**
         * Owned by the row and never handed out whole; callers fill it with addSubItem and read it
         * by index.
         */
        private final ArrayList<DdOrder.DdItem> subItems = new ArrayList<DdOrder.DdItem>();

        public MatchItem() {
            super(GoodsType.Equipment_Time);
        }

        public void setFinishUnitName(String unit) {
            finishUnitName = unit == null || unit.equals("") ? "小时" : unit;
        }

        public void setFinishMeasureQty(String qty) {
            finishMeasureQty = qty == null || qty.equals("") ? "1" : qty;
        }

        public void addSubItem(DdOrder.DdItem item) {
            subItems.add(item);
        }

        /**
         * Calling this before a refill keeps parts from an earlier fill from staying beside the
         * new ones, since addSubItem only appends.
         */
        public void clearSubItems() {
            subItems.clear();
        }

        public int getSubItemCount() {
            return subItems.size();
        }

        /**
         * The index must lie in 0 to getSubItemCount() - 1; ArrayList.get throws
         * IndexOutOfBoundsException outside that range.
         */
        public DdOrder.DdItem getSubItem(int index) {
            return subItems.get(index);
        }
    }

    /** A boosting order's parts. */
    public static class DdOrder {
        /** One part of a boosting product: its price, duration and quantity rules. */
        public static class DdItem {
            public String pid = "";
            public String pidTitle = "";
            public String price = "";
            public String finish = "";
            public String minQty = "";
            public String maxQty = "";
            public String unitName = "";
            public String glSuccessPrice = "";
            public String glFailPrice = "";
            public boolean multiQty = false;
            public boolean probability = false;
            public String finishUnitName = "小时";
            public String finishMeasureQty = "1";

            /**
             * Same fallbacks as ServiceItem and MatchItem: null or empty gives the default caption
             * here, and "1" in the quantity setter below.
             */
            public void setFinishUnitName(String unit) {
                finishUnitName = unit == null || unit.equals("") ? "小时" : unit;
            }

            public void setFinishMeasureQty(String qty) {
                finishMeasureQty = qty == null || qty.equals("") ? "1" : qty;
            }
        }
    }

    /** A purchase request (bid) of a buyer, or one seller's quote on it. */
    public static class BidInfo extends OrderTradeTypes {
        public String bbno = "";
        public String content = "";
        public String beginDate = "";
        public String endDate = "";
        public String buyerRegion = "";
        public String buyerServer = "";
        public String buyerZhenying = "";
        public String buyerRole = "";

        public String quoteBbno = "";
        public String quoteOwner = "";
        public String quoteUuid = "";
        public String deposit = "";
        public String depositDdSafe = "";
        public String orderSuccess = "";
        public String orderCancel = "";
        public String quoteDate = "";
        public String quoteFinish = "";
        public String maxQty = "";
        /**
         * Quotes stay as raw ParamStore records rather than parsed rows; read them with
         * getQuoteCount and getQuote.
         */
        private final ArrayList<ParamStore> quotes = new ArrayList<ParamStore>();

        public BidInfo() {
            // A bid is none of the GoodsType kinds, so goodsType stays null, and code that
            // switches on goodsType must allow for that.
            super(null);
        }

        public void addQuote(ParamStore quote) {
            quotes.add(quote);
        }

        public int getQuoteCount() {
            return quotes.size();
        }

        public ParamStore getQuote(int index) {
            return quotes.get(index);
        }
    }
}
