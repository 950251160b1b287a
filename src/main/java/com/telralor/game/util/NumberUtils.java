/*
 * Parses numbers leniently, so null or unreadable text gives 0. Price helpers convert to whole
 * cents and print two decimals, dropping a trailing ".00".
 */
package com.telralor.game.util;

public class NumberUtils {
	
	/**
	 * Parses as a float and then truncates toward zero: "3.9" gives 3 and "-3.9" gives -3.
	 */
	public static int parseInt(String numberStr) {
		return (int)parseFloat(numberStr);
	}
	
	public static float parseFloat(String numberStr) {
		float result = 0;
		if(numberStr != null) {
			try {
				result = Float.parseFloat(numberStr);
			} catch (Exception e) {
			}
		}
		return result;
	} 
	
	/**
	 * Truncates rather than rounds.
	 */
	public static int toCents(float price) {
		return (int)(price * 100);
	}
	
	public static int parseCents(String numberStr) {
		int cents = 0;
		if(numberStr != null && !numberStr.equals("")) {
			cents = toCents(parseFloat(numberStr));
		}
		return cents;
	}
	
	public static String multiplyToString(String numberStr, int multiplicand) {
		float result = parseFloat(numberStr);
		result *= multiplicand;

		return formatPrice(result);
	}
	
	/**
	 * For example, 12.5 prints "12.50" and 12.0 prints "12".
	 */
	public static String formatPrice(float price) {
		return stripZeroCents(String.format("%.2f", price));
	}
	
	public static String stripZeroCents(String price) {
		if(price == null || price.length() == 0) {
			return "";
		}
		
		if(price.endsWith(".00")) {
			price = price.substring(0, price.length()-3);
		}
		
		return price;
	}
	
	/**
	 * s must be non-null, and the result can be maxLen + 3 characters long.
	 */
	public static String ellipsize(String s, int maxLen) {
		String ret = s;
		if(s.length() > maxLen) {
			ret = s.substring(0, maxLen) + "...";
		}
		return ret;
	}
}
