/*
 * Represents one catalog product parsed from a game's data JSON, with the display fields,
 * parameter stores, nested groups and packages that the UI reads. parseProduct builds one item and
 * registers it with the ShopConfigLoader under its category. It recurses through parseGroups for
 * nested items, which share the top-level category as their order prefix. The accessors below read
 * flags and limits as strings with fixed defaults, so a missing store behaves like a missing key.
 */
package com.telralor.game.home.catalog;

import com.telralor.game.core.ParamStore;
import com.telralor.game.util.AppUtils;
import com.telralor.game.util.JsonUtils;
import com.telralor.game.util.NumberUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//商品分类(里面包含参数)
public class ProductItem {

    public enum SaleType {
        SaleType_Normal, // 0 普通
        SaleType_DD, // 1 代练
        SaleType_CDKey, // 2 CDKEY
        SaleType_Acc, // 3 帐号
        SaleType_ModelMatch, // 4造型匹配
        SaleType_Unkonwn,
        ; 

        /**
         * Codes 0 to 4 map in declaration order, so for these the code equals the ordinal, which
         * parseProduct relies on for its default. Any other code gives SaleType_Unkonwn.
         */
        public static SaleType fromCode(int type) {
            SaleType ret;
            switch (type) {
                case 0:
                    ret = SaleType_Normal;
                    break;

                case 1:
                    ret = SaleType_DD;
                    break;

                case 2:
                    ret = SaleType_CDKey;
                    break;

                case 3:
                    ret = SaleType_Acc;
                    break;
                case 4:
                	ret = SaleType_ModelMatch;
                	break;
                default:
                ret = SaleType_Unkonwn;
                break;
            }
            return ret;
        }
    }

    public SaleType saleType;

    public CategoryType categoryType;

    public String gameName;

    public static final String SHOW_CONTENT = "showContent";
    public static final String SHOW_REQUIRE = "showRequire";
    public static final String SHOW_PROMISE = "showPromise";
    public static final String SHOW_TIANFU = "showTianfu";
    public static final String SHOW_ZHIYE = "showZhiYe";
    public static final String SHOW_ZB_PLACE = "showZBPlace";
    public static final String SHOW_ZB_LEVEL = "showZBLevel";
    public static final String SHOW_ZB_TYPE = "showZBType";
    public static final String SHOW_ZB_LIMIT = "showZBLimit";

    /**
     * Raw category string from the item; it is also the key under which the item is registered and
     * its extraConfig is looked up.
     */
    public String category;

    // 分类的layout序号
    public int categoryOrder;

    // 分类的层次路径
    public String categoryPath;

    /**
     * Label prefix; parseProduct fills it for SaleType_DD items whose JSON gives none.
     */
    public String prefix;

    public String title = "";
    public String pathSegment;
    public String uiFunc;
    public String mallFunc;
    public String uiStyle;

    /**
     * Optional stores, null when the JSON has no matching object; the getters below treat null as
     * empty.
     */
    public ParamStore params;
    public ParamStore inputUi;
    public ParamStore extraConfig;

    private ArrayList<TaocanItem> taocans;

    private ArrayList<ProductGroup> groups;
    private boolean enabled = true;

    /**
     * Keeps the part between the first '/' and the last '.', so "items/sword.png" gives "sword".
     * Without a slash it starts at 0, and without a dot it runs to the end, so "" gives "".
     */
    private void parsePath(String path) {

        int start = path.indexOf('/');
        int dot = path.lastIndexOf('.');
        if (dot == -1) {
            pathSegment = path.substring(start + 1);
        } else {
            pathSegment = path.substring(start + 1, dot);
        }
    }

    // 根据 UI_func、UIStyle 和参数决定界面类型
    public int getUiType() {
        // Checks run in order and the first match wins. For example a UI_func of "DDSearchItem"
        // returns 2 even when UIStyle holds List2X. An item that matches nothing, with dd_taocan
        // not "1", returns 0.
        if (uiFunc.indexOf("DDSearch") != -1) {
            return 2;
        } else if ((uiFunc.equals("JBSelectItem") || uiFunc.equals("DDSelectItem"))) {
            return 1;
        } else if (uiStyle.indexOf("List2X") != -1 || uiStyle.indexOf("List3X") != -1) {
            return 3;
        } else if (uiFunc.equals("JBCustomSelect")) {
            return 4;
        } else if (uiFunc.equals("ModelMatch")) {
            return 5;
        } else if(getParam("dd_taocan", "0").equals("1")){
            return 6;
        }

        return  0;
    }

    /**
     * Builds one ProductGroup per array entry and parses its items with parent.category as their
     * path. An entry without items stops the loop, so later groups are ignored. Groups with no
     * parsed products, or with no parent, are not kept, although parseProduct still registers
     * their products. A JSON error is logged and ends parsing, keeping the groups added so far.
     */
    public static void parseGroups(ShopConfig config, ShopConfigLoader gameData, ProductItem parent,
            JSONArray array, String categoryPrefix) {

        String title = parent != null ? parent.category : "";

        try {
            int count = array.length();
            for (int i = 0; i < count; ++i) {
                JSONObject obj = (JSONObject) array.get(i);

                ProductGroup group = new ProductGroup(parent, i);
                group.title = JsonUtils.getString(obj, "title");
                group.subtitle = JsonUtils.getString(obj, "subtitle");

                JSONArray list = (JSONArray) obj.opt("items");
                if (list == null) {
                    break;
                }

                int listCount = list.length();
                for (int k = 0; k < listCount; ++k) {
                    JSONObject item = (JSONObject) list.get(k);
                    ProductItem product = parseProduct(config, gameData, item, title, categoryPrefix);
                    if (product != null) {
                        group.addProduct(product);
                    }
                }

                if (parent != null && group.getProductCount() > 0) {
                    if (parent.groups == null) {
                        parent.groups = new ArrayList<ProductGroup>();
                    }
                    parent.groups.add(group);
                }
            }
        } catch (JSONException e) {
            AppUtils.logFormat("[dxy]parse json group error, game : %s, category : %s",
                    new Object[]{config.getVersion(), title == null ? "" : title});
            e.printStackTrace();
        }
    }

    public int getGroupCount() {
        return groups == null ? 0 : groups.size();
    }

    public ProductGroup getGroup(int index) {
        int count = getGroupCount();
        return index >= 0 && index < count ? groups.get(index) : null;
    }

    /**
     * Returns null when the category_type code maps to no category, or on a JSON error.
     * categoryPrefix is passed unchanged to nested groups, so every item under a top-level entry
     * is ordered by that entry's category. An empty prefix at top level becomes the item's own
     * category; for example "12" gives categoryOrder 12.
     */
    public static ProductItem parseProduct(ShopConfig config, ShopConfigLoader gameData,
                                           JSONObject item, String categoryPath, String categoryPrefix) {
        ProductItem product = null;
        String category = "";

        try {
        	// A missing category_type counts as raw 0, which maps to category 0.
        	CategoryType ct = CategoryType.fromRawType(JsonUtils.getIntOr(item, "category_type", CategoryType.ZERO));
        	
        	if (ct.category == CategoryType.NONE) {
        		return null;
        	}
            category = JsonUtils.getString(item, "category");
            
            if (categoryPrefix.equals("")) {
                categoryPrefix = category;
            }

            product = new ProductItem();
            product.categoryType = ct;
            product.gameName = gameData.name;
            product.category = category;
            product.categoryPath = categoryPath;
            product.categoryOrder = NumberUtils.parseInt(categoryPrefix);

            // 解析优惠类型的字段处理，普通，代练，CDkey，帐号优惠
            int t = JsonUtils.getIntOr(item, "sale_type", SaleType.SaleType_Normal.ordinal());
            // A missing sale_type gives code 0, which is Normal.
            product.saleType = SaleType.fromCode(t);

            product.title = JsonUtils.getString(item, "title");
            product.prefix = JsonUtils.getString(item, "prefix");

            if (product.saleType == SaleType.SaleType_DD && product.prefix.length() == 0) {
                product.prefix = "代练";
            }

            product.parsePath(JsonUtils.getString(item, "image"));

            product.uiFunc = JsonUtils.getString(item, "UI_func");
            product.mallFunc = JsonUtils.getString(item, "Mall_func");
            product.uiStyle = JsonUtils.getString(item, "UIStyle");

            Object param = item.opt("Param");
            if (param != null) {
                JSONObject paramObj = (JSONObject) param;
                product.params = new ParamStore();
                product.params.load(paramObj);
            }

            Object inputObj = item.opt("InputUI");
            // InputUI is loaded only when it is not a JSON array; an array leaves inputUi null.
            if (inputObj != null && !inputObj.getClass().equals(JSONArray.class)) {
                JSONObject obj = (JSONObject) inputObj;
                product.inputUi = new ParamStore();
                product.inputUi.load(obj);
                product.inputUi.normalize();
            }

            // extraConfig comes from the game config's post map, keyed by category; it stays null
            // when the config has no post map.
            ShopConfig.ProductPostMap postMap = config.getProductPostMap();
            if (postMap != null) {
                product.extraConfig = postMap.get(category);
            }

            // Nested groups are parsed before this item is registered, so its children reach
            // gameData first. A JSON error further down drops this item but not its children.
            Object groupsObj = item.opt("groups");
            if (groupsObj != null) {
                parseGroups(config, gameData, product, (JSONArray) groupsObj, categoryPrefix);
            }

            // Each taocan entry keeps only taocan_id and taocan_title.
            Object json_taocan = item.opt("taocan");
            if (json_taocan != null) {
                product.taocans = new ArrayList<TaocanItem>();
                JSONArray taocans = (JSONArray) json_taocan;
                for (int i = 0; i < taocans.length(); ++i) {
                    JSONObject obj = (JSONObject) taocans.get(i);

                    TaocanItem temp_item = new TaocanItem();
                    temp_item.taocanId = JsonUtils.getString(obj, "taocan_id");
                    temp_item.taocanTitle = JsonUtils.getString(obj, "taocan_title");

                    product.taocans.add(temp_item);
                }
            }


            // Registration happens only when parsing got this far without an error.
            gameData.addEntry(category, product);
        } catch (JSONException e) {
            AppUtils.logFormat("[dxy]parse json group error, game : %s, category : %s",
                    new Object[]{config.getVersion(), category == null ? "" : category});
            e.printStackTrace();
            product = null;
        }

        return product;
    }

    public String getParam(String key, String def) {
        return params != null ? params.getString(key, def) : def;
    }

    public String getExtra(String key, String def) {
        return extraConfig != null ? extraConfig.getString(key, def) : def;
    }

    public String getInputValue(int index) {
        return inputUi == null ? "" : inputUi.getKey(index);
    }

    public int getInputCount() {
        return inputUi == null ? 0 : inputUi.size();
    }

    public String getInputDefault(int index) {
        return inputUi == null ? "" : inputUi.getValue(index, "");
    }

    public String getPrefix() {
        return prefix;
    }

    public static class TaocanItem
    {
        public String taocanId = "";
        public String taocanTitle = "";
    };

    public TaocanItem getTaocan(int index) {
        return taocans != null && index >= 0 && index < taocans.size() ? taocans.get(index) : null;
    }

    public boolean isDdTaocan() {
        return getParam("dd_taocan", "0").equals("1");
    }

    public int getTaocanCount() {
        return taocans == null ? 0 : taocans.size();
    }

    public boolean isDdSale() {
        return saleType == SaleType.SaleType_DD;
    }

    /**
     * Any integer other than 0 in is_multi_qty means true.
     */
    public boolean isMultiQty() {
        return NumberUtils.parseInt(getParam("is_multi_qty", "0")) == 0 ? false : true;
    }

    /**
     * True when dd_suite_mode is "0" or missing; any other value gives false.
     */
    public boolean isSuiteMode() {
        return getParam("dd_suite_mode", "0").equals("0") ? true : false;
    }

    /**
     * A value of -1, or a missing value, means no limit and is reported as Integer.MAX_VALUE.
     */
    public int getMaxBuyQty() {
        int max = NumberUtils.parseInt(getParam("max_buy_qty", "-1"));
        return max == -1 ? Integer.MAX_VALUE : max;
    }

    public boolean hasMarkupRegion() {
        return getParam("have_markup_region", "0").equals("1");
    }

    public String getUnitName() {
        return getParam("unit_name", "");
    }

    /**
     * Falls back to unit_name when unit_name2 is empty or missing.
     */
    public String getDisplayUnit() {
        String name = getParam("unit_name2", "");
        return name.equals("") ? getUnitName() : name;
    }

    public String getMeasureQty() {
        return getParam("measure_qty", "1");
    }

    /**
     * parseProduct never keeps an item whose category is NONE, so this is false for every parsed
     * item.
     */
    public boolean isTypeNone() {
        return categoryType.category == CategoryType.NONE;
    }

    public boolean isTypeOne() {
        return categoryType.category == CategoryType.ONE;
    }


    public boolean isTypeSix() {
        return categoryType.category == CategoryType.SIX;
    }

    public boolean isTypeSeven() {
        return categoryType.category == CategoryType.SEVEN;
    }

    public boolean isTypeThree() {
        return categoryType.category == CategoryType.THREE;
    }

    public boolean isTypeEight() {
        return categoryType.category == CategoryType.EIGHT;
    }

    public CategoryType getCategoryType() {
        return categoryType;
    }

    public boolean isEditStock() {
        return getParam("edit_stock", "1").equals("1") ? true : false;
    }

    /**
     * extraConfig wins over params when it has lock_title. The result is true when the chosen
     * value is "0", and also when neither store has the key.
     */
    public boolean isTitleLocked() {
        String value = getExtra("lock_title", null);
        if (value == null) {
            value = getParam("lock_title", "0");
        }

        return value.equals("0");
    }

    /**
     * Reads only extraConfig; true when lock_qty is "0" or missing.
     */
    public boolean isQtyLocked() {
        return getExtra("lock_qty", "0").equals("0");
    }

    public boolean isTimeLocked() {
        return getParam("lock_time", "0").equals("1");
    }

    public boolean hasPicture() {
        return getParam("showPicture", "").equals("1");
    }

    /**
     * Capped at 9, so "12" gives 9; smaller values, including 0 or negatives, pass through
     * unchanged.
     */
    public int getMaxPictureCount() {
        int ret = NumberUtils.parseInt(getParam("maxPictureCount", "1"));
        return ret <= 9 ? ret : 9;
    }
}
