/*
 * Holds the item and category codes used by the catalog as string constants and arrays, and
 * classifies a code into a level. Arrays for the same group have matching lengths, so they can be
 * read with one index: the CATEGORY arrays have five entries, the SHOP arrays four, and
 * PROFESSION_LABELS, CODES_PROFESSION and RAW_MATERIAL_KEYS thirteen. getLevel checks the
 * level-two list first, then the level-one lists, and returns 0 for any other code.
 */
package com.telralor.game.catalog;

public class ItemCodes {

    // Level constants
    public static final int LEVEL_ONE = 1;
    public static final int LEVEL_TWO = 2;

    // Item codes
    public static final String CODE_10100 = "10100";
    public static final String CODE_10400 = "10400";
    public static final String CODE_10500 = "10500";
    public static final String CODE_10900 = "10900";

    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;

    public static final String CODE_10200 = "10200";
    public static final String CODE_10203 = "10203";
    public static final String CODE_10300 = "10300";
    public static final String CODE_10301 = "10301";
    public static final String CODE_10303 = "10303";

    /**
     * Codes that count as level one together with every profession and service code.
     */
    private static final String[] SPECIAL_CODES_A = {CODE_10200, CODE_10300};

    /**
     * The only list isLevelTwo checks.
     */
    private static final String[] SPECIAL_CODES_B = {CODE_10301};

    public static final String[] CATEGORY_LABELS = {"", "", "", "", ""};

    /**
     * Read by index together with CATEGORY_LABELS and CATEGORY_KEYS; 10200 sits last, so the order
     * isn't numeric.
     */
    public static final String[] CATEGORY_IDS = {"10201", "10202", "10203", "10205", "10200"};

    public static final String[] CATEGORY_KEYS = {"", "", "ah_zb_custom", "ah_zb_chengjie", "ah_zb_single"};

    public static final String[] LABEL_BLANK = {""};

    public static final String[] CODE_10206S = {"10206"};

    public static final String[] RAW_JINBI = {"ah_jinbi"};

    public static final String[] SHOP_LABELS = {"", "", "", ""};

    public static final String[] SHOP_KEYS = {"", "", "", ""};

    /**
     * 10300 and 10301 also appear in SPECIAL_CODES_A and SPECIAL_CODES_B, so getLevel gives them 1
     * and 2; 10304 and 10303 give 0.
     */
    public static final String[] CODES_SHOP = {"10300", "10301", "10304", "10303"};

    public static final String[] PROFESSION_LABELS = {
            "", "", "", "", "",
            "", "", "", "", "", "",
            "", ""
    };

    /**
     * The twelve numbered profession codes come first and 10700 last; isLevelOne accepts every one
     * of them.
     */
    public static final String[] CODES_PROFESSION = {
            "10701", "10702", "10703", "10704", "10705",
            "10706", "10707", "10708", "10709", "10710",
            "10711", "10712", "10700"
    };

    public static final String[] RAW_MATERIAL_KEYS = {
            "raw_bulao", "raw_yuangsu", "raw_kuangshi", "", "raw_pige",
            "raw_fumo", "raw_mingwen", "raw_jinshu", "", "raw_gongcheng", "raw_pengren", "raw_misc", ""
    };

    public static final String[] TITLES = {"包包", "全套职业雕文", ""};

    /**
     * isLevelOne accepts all three service codes.
     */
    public static final String[] CODES_SERVICE = {
            "10800", "10801", "10802"
    };

    public static final String[] SERVICE_LABELS = {"", "", ""};

    public static final String[] SALE_LABELS = {"", "", ""};

    public static final String[] CODES_SALE = {"10600", "10601", "10602"};

    public static final String[] SALE_KEYS = {"", "", ""};

    public static final String[] GEM_LABELS = {"", "", "", "", "", ""};

    public static final String[] CODES_GEM = {"10610", "10611", "10612", "10613", "10614", "10615"};

    public static final String[] GEM_KEYS = {"", "", "", "", "", ""};

    // true if the code is listed in SPECIAL_CODES_B
    public static boolean isLevelTwo(String code) {
        boolean found = false;
        for (int idx = 0; idx < SPECIAL_CODES_B.length; ++idx) {
            // equals is called on the stored constant, so a null code gives false instead of
            // throwing.
            if (SPECIAL_CODES_B[idx].equals(code)) {
                found = true;
                break;
            }
        }
        return found;
    }

    // true if the code is listed in SPECIAL_CODES_A, CODES_PROFESSION or CODES_SERVICE
    public static boolean isLevelOne(String code) {
        // Returns at the first match; the three lists share no code, so their order doesn't change
        // the result.
        for (int idx = 0; idx < SPECIAL_CODES_A.length; ++idx) {
            if (SPECIAL_CODES_A[idx].equals(code)) {
                return true;
            }
        }
        for (int idx = 0; idx < CODES_PROFESSION.length; ++idx) {
            if (CODES_PROFESSION[idx].equals(code)) {
                return true;
            }
        }
        for (int idx = 0; idx < CODES_SERVICE.length; ++idx) {
            if (CODES_SERVICE[idx].equals(code)) {
                return true;
            }
        }
        return false;
    }

    public static int getLevel(String code) {
        // Example: 10301 is in the level-two list and gives 2; 10300 is in SPECIAL_CODES_A and
        // gives 1; 10100 is in neither and gives 0.
        return isLevelTwo(code) ? LEVEL_TWO : isLevelOne(code) ? LEVEL_ONE : 0;
    }
}
