/*
 * Reads values from org.json objects; the getters catch JSONException and return a fallback, which
 * for the forms without a default is "", 0, false or null. The file also builds flat JSON object
 * text from name/value pairs or a string map. It serializes with Gson, which stripQuotes uses to
 * escape text for embedding.
 */
package com.telralor.game.util;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 这里是与Json打包相关的功能
 */
public class JsonUtils {


	private static final String NULL = "null";

	public static String getString(JSONObject jsonObject, String key) {
		return getStringOr(jsonObject, key, "");
	}

	/**
	 * A missing key returns defaultValue, and so does a JSON null, which toSafeString turns into
	 * null. Text that is found gets unescaped: each doubled backslash becomes one, then each
	 * backslash-quote becomes a quote. So the three characters \\" end up as a lone ".
	 */
	public static String getStringOr(JSONObject jsonObject, String key,
			String defaultValue) {
		try {
			String v = toSafeString(jsonObject.get(key));
			if (v != null) {
				v = v.replace("\\\\", "\\");
				v = v.replace("\\\"", "\"");
				defaultValue = v;
			}
		} catch (JSONException e) {
		}
		return defaultValue;
	}

	/**
	 * A String comes back unchanged, even "null". Any other object whose text is "null", such as
	 * JSONObject.NULL, gives null, and so does null itself.
	 */
	public static String toSafeString(Object value) {
		String string = null;
		if (value instanceof String) {
			String v = (String) value;
			string = v;
		} else if (value != null) {
			String v = String.valueOf(value);
			if (v != null && !v.equals(NULL))
				string = v;
		}
		return string;
	}

	public static int getInt(JSONObject jsonObject, String key) {
		return getIntOr(jsonObject, key, 0);
	}

	/**
	 * A JSONException, from a missing key or a value that cannot be read as an int, leaves
	 * defaultValue.
	 */
	public static int getIntOr(JSONObject jsonObject, String key,
			int defaultValue) {
		try {
			defaultValue = jsonObject.getInt(key);
		} catch (JSONException e) {
		}
		return defaultValue;
	}

	public static JSONArray getJSONArray(JSONObject jsonObject, String key) {
		JSONArray jsonArray = null;
		try {
			jsonArray = jsonObject.getJSONArray(key);
		} catch (JSONException e) {
		}
		return jsonArray;
	}

	public static JSONObject getJSONObject(JSONArray jsonArray, int index) {
		JSONObject jsonObject = null;
		try {
			jsonObject = jsonArray.getJSONObject(index);
		} catch (JSONException e) {
		}
		return jsonObject;
	}

	public static float getFloat(JSONObject jsonObject, String key) {
		return getFloatOr(jsonObject, key, 0f);

	}

	/**
	 * Reads through the string form, so defaultValue applies only to a missing or null key. Text
	 * that is not a number gives 0 from NumberUtils.parseFloat instead.
	 */
	public static float getFloatOr(JSONObject jsonObject, String key,
			float defaultValue) {
		String s = getStringOr(jsonObject, key, null);
		if (s != null) {
			return NumberUtils.parseFloat(s);
		}
		return defaultValue;

	}

	public static boolean getBoolean(JSONObject jsonObject, String key) {
		return getBooleanOr(jsonObject, key, false);
	}

	public static boolean getBooleanOr(JSONObject jsonObject, String key,
			boolean defaultValue) {
		try {
			defaultValue = jsonObject.getBoolean(key);
		} catch (JSONException e) {
		}
		return defaultValue;
	}

	/**
	 * 把字符串序列化为Json字符串，再去掉首尾的引号
	 * 
	 * @param input
	 * @return
	 */
	public static String stripQuotes(String input) {
		String output;
		if (input == null) {
			output = "";
		} else {
			// Gson writes a String as a quoted, escaped JSON literal, and dropping the first and
			// last characters leaves the escaped body. For example, a"b becomes a\"b. A result of
			// 2 characters or fewer is the empty literal.
			String json = toJson(input);
			int length = json.length();
			if (length <= 2) {
				output = "";
			} else {
				output = json.substring(1, length - 1);
			}
		}
		return output;
	}

	/**
	 * Writes "name": value with no escaping of either part, and value must be non-null. The flag
	 * is true when the value is wrapped in quotes. Only values starting with {" and ending with
	 * "}, or starting with [{ and ending with }], are inserted raw. So {"k":"v"} stays an object,
	 * while {"k":1} ends in 1} and is quoted as a string.
	 */
	private static void appendJsonPair(StringBuilder builder, String name,
			String value) {
		boolean bValueIsJson = true;
		if ((value.startsWith("{\"") && value.endsWith("\"}"))
				|| (value.startsWith("[{") && value.endsWith("}]"))) {
			bValueIsJson = false;
		}
		builder.append('\"');
		builder.append(name);
		builder.append("\":");
		if (bValueIsJson) {
			builder.append('\"');
		}
		builder.append(value);
		if (bValueIsJson) {
			builder.append('\"');
		}
	}

	/**
	 * Pairs keep list order, with commas only between entries, and an empty list gives {}.
	 */
	public static String toJsonFromPairs(List<NameValuePair> params) {
		StringBuilder builder = new StringBuilder();
		builder.append("{");
		int size = params.size();
		for (int i = 0; i < size; i++) {
			NameValuePair pair = params.get(i);
			String name = pair.getName();
			String value = pair.getValue();
			appendJsonPair(builder, name, value);

			if (i != (size - 1)) {
				builder.append(",");
			}
		}
		builder.append("}");
		return builder.toString();
	}

	/**
	 * Entry order follows HashMap iteration and is unspecified. k counts entries so the last one
	 * gets no comma.
	 */
	public static String toJsonFromMap(HashMap<String, String> map) {
		StringBuilder builder = new StringBuilder();
		builder.append("{");

		int size = map.size();
		int k = 0;
		Iterator<Map.Entry<String, String>> iter = map.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, String> entry = iter.next();
			appendJsonPair(builder, entry.getKey(), entry.getValue());

			if (k != (size - 1)) {
				builder.append(",");
			}
			++k;
		}

		builder.append("}");
		return builder.toString();
	}
	/**
	 * Creates a new Gson with default settings on every call.
	 */
	public static String toJson(Object obj) {
		return new Gson().toJson(obj);
	}
}
