/*
 * Maps a raw category code from product JSON to the index of the group that holds it, so several
 * raw codes share one category; a code outside every group keeps NONE.
 */
package com.telralor.game.home.catalog;

//商品分区类型

public class CategoryType {
	public static int NONE = -1;
	public static int ZERO = 0;
	public static int ONE = 1;
	public static int TWO = 2;
	public static int THREE = 3;
	public static int FOUR = 4;
	public static int FIVE = 5;
	public static int SIX = 6;
	public static int SEVEN = 7;
	public static int EIGHT = 8;
	public static int NINE = 9;
	// The boosting (代练) groups that the seller's task tabs sort orders into.
	public static int CATEGORY_EQUIPMENT = TWO;
	public static int CATEGORY_UPGRADE = THREE;
	public static int CATEGORY_MOUNT = FOUR;


	
	public int rawType = 0;
	public int category = NONE;
	
	public static CategoryType fromRawType(int type) {
		CategoryType ct = new CategoryType();
		ct.rawType = type;
		
		
		// The row index becomes the category. Example: raw 5 sits in row 2, so category is 2
		// (CATEGORY_EQUIPMENT). Raw 14 matches nothing and stays NONE, and parseProduct then drops
		// the item.
		int[][] categorys = new int[][] { new int[]{0, 99}, new int[]{1}, new int[]{2, 4, 5}, new int[]{3},
				new int[]{6, 7},new int[]{8, 9},
				new int[]{10}, new int[]{11}, new int[]{12},new int[]{13}};
		
		
		for (int i = 0; i < categorys.length; ++i) {
			for (int k = 0; k < categorys[i].length; ++k) {
				if (type == categorys[i][k]) {
					ct.category = i;
					break;
				}
			}
		}

		return ct;
	}
}
