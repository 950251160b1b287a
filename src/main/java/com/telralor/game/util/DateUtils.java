/*
 * Formats epoch milliseconds and the current clock as date-time text, turns "h:m:s" duration
 * strings into seconds, and reads loosely formatted date strings. parseDateParts does the reading:
 * it collects digit runs into a seven-slot array of year, month, day, hour, minute, second and
 * millisecond, or returns null when the text is rejected. parseToMillis loads that array into a
 * Calendar to get epoch milliseconds. compareDates compares two such arrays field by field with no
 * time-zone conversion.
 */
package com.telralor.game.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
	
	/**
	 * Uses the default time zone. Calendar months run from 0, hence the +1 on MONTH.
	 */
	public static String formatDateTime(long millis) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(millis); 
		return String.format("%04d-%02d-%02d %02d:%02d:%02d", 
				cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH),
				cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND));
	}
	
	/**
	 * A new SimpleDateFormat per call means no formatter state is shared between threads.
	 */
	public static String currentDateTime() {
		Date date = new Date();   
		SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return dateTimeFormat.format(date);
	}

	public static String currentDate() {
		Date date = new Date();   
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		return dateFormat.format(date);
	}

	/**
	 * Accepts "h", "h:m" or "h:m:s"; e.g. "1:30:15" gives 3600 + 1800 + 15 = 5415. Tokens past the
	 * third are ignored. A token that does not parse counts as 0 through NumberUtils.parseInt, and
	 * fractions are truncated.
	 */
	public static int parseDuration(String durationStr) {
		int result = 0;
		
		if(durationStr != null && durationStr.length() != 0) {
			String[] tokens = durationStr.split(":");
			int hour = NumberUtils.parseInt(tokens[0]);
			result += hour * 3600;

			if(tokens.length > 1) {
				int minute = NumberUtils.parseInt(tokens[1]);
				result += minute * 60;
			}
			if(tokens.length > 2) {
				result += NumberUtils.parseInt(tokens[2]);
			}
		}
		
		return result;
	}
	
	/**
	 * Any non-digit character only ends a run of digits, and each run fills the next slot in
	 * order. Null or empty input returns null, and scanning stops once all seven slots are filled.
	 */
	private static int[] parseDateParts(String dateStr) {
		// 年月日时分秒毫秒
		final int parts[] = { 0, 0, 0, 0, 0, 0, 0}; 
		
		if(dateStr == null || dateStr.length() == 0) {
			return null;
		}
		
		final int length = dateStr.length();
		int start = -1;
		int end = -1;
		int index = 0;
		for(int i = 0; i < length; i++) {
			if(index >= parts.length) {
				break;
			}

			boolean bNeedParse = false;
			char ch = dateStr.charAt(i);
			if(ch >= '0' && ch <= '9') {
				// The last digit of the string closes a run, including a run that begins on it.
				if(start == -1) {
					start = i;
				}
				if(i == length-1) {
					end = i+1;
					bNeedParse = true;
				} else {
					continue;
				}
			} else {
				if(start < 0 || i <= start) {
					continue;
				}
				end = i;
				bNeedParse = true;
			}

			if(bNeedParse) {
				int partLen = end - start;
				// A first run of 8 to 17 digits is read as a compact date: 4 year digits, 2 for
				// month and 2 for day, then up to three 2-digit time fields. For example, 14
				// digits split as 4+2+2+2+2+2, while 17 digits leave 3 more that become
				// milliseconds. With 13 digits the last digit is dropped.
				if(index == 0) {// 尝试用 20101125101530表示2010-11-25 10:15:30
					if(partLen >= 8 && partLen <= 17) { // 8表示2010-11-25这种格式的长度
						parts[index++] = Integer.parseInt(dateStr.substring(start, start+4));
						parts[index++] = Integer.parseInt(dateStr.substring(start+4, start+6)); // 月
						parts[index++] = Integer.parseInt(dateStr.substring(start+6, start+8));	// 日
						start += 8;
						int left = partLen - 8;
						int fieldCount = 0;
						for(; fieldCount < 3; fieldCount++) {
							if(left < 2) {
								break;
							}
							parts[index++] = Integer.parseInt(dateStr.substring(start, start + 2)); // 时分秒
							start += 2;
							left -= 2;
						}
						
						if(fieldCount==3 && left >= 3) {
							parts[index++] = Integer.parseInt(dateStr.substring(start, end)); // 毫秒
						}
						start = -1;
						continue;
					}
				} else{
					// After the first field, any run longer than 4 digits rejects the whole
					// string. A first run shorter than 8 digits is stored whole as the year.
					if(partLen > 4) { // 非第一次分析失败
						return null;
					}
				}
				parts[index++] = Integer.parseInt(dateStr.substring(start, end));
				start = -1;
			}
		}
		
		// Year, month and day are required. An hour above 24, or a minute or second above 60, also
		// rejects the string.
		if(index < 3 || parts[3] > 24 || parts[4] > 60 || parts[5] > 60) {
			return null;
		}
		
		return parts;
	}

	/**
	 * Returns 0 when the text cannot be parsed. Every field down to milliseconds is set, so
	 * nothing of the current time from getInstance survives. The lenient Calendar rolls values
	 * over, so hour 24 becomes midnight of the next day.
	 */
	public static long parseToMillis(String dateStr) {
        Calendar calendar = Calendar.getInstance();
        int[] parts = parseDateParts(dateStr);
        if(parts == null) {
        	return 0;
        }
        // 设置日历的年月日时分秒属性
        calendar.set(Calendar.YEAR, parts[0]);
        calendar.set(Calendar.MONTH, parts[1] - 1);
        calendar.set(Calendar.DAY_OF_MONTH, parts[2]);
        calendar.set(Calendar.HOUR_OF_DAY, parts[3]);
        calendar.set(Calendar.MINUTE, parts[4]);
        calendar.set(Calendar.SECOND, parts[5]);
        // 毫秒
        calendar.set(Calendar.MILLISECOND, parts[6]);
        return calendar.getTimeInMillis();
    } 
	
	/**
	 * 比较2个时间字符串的先后
	 * @param date1
	 * @param date2
	 * @return	1表示date1在date2之后，0表示相等，-1表示date1在date2之前
	 */
	public static int compareDates(String date1, String date2) {
		int result = -1;
		
		int[] parts1 = parseDateParts(date1);
		int[] parts2 = parseDateParts(date2);
		int len1 = 0;
		int len2 = 0;
		// Parsed arrays always have 7 entries, so the lengths differ only when a string failed to
		// parse. An unparsable date sorts before any parsable one, and two unparsable dates
		// compare as equal.
		if(parts1 != null) len1 = parts1.length;
		if(parts2 != null) len2 = parts2.length;
		
		// Fields are compared from year down to millisecond, and the first difference decides.
		for(int i = 0, len=Math.min(len1, len2); i < len; i++) {
			if(parts1[i] < parts2[i]) {
				return result;
			} else if(parts1[i] > parts2[i]) {
				result = 1;
				return result;
			}
		}
		
		result = len1 > len2 ? 1 : (len1 == len2) ? 0 : -1;
		return result;
	}
}
