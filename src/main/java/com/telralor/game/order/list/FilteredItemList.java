/*
 * Lets an ItemList caller replace the default extra parameters with custom key/value pairs, marked
 * by customfilter=1.
 */
package com.telralor.game.order.list;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FilteredItemList extends ItemList {

	String[] keys = null;
	String[] values = null;
	
	public FilteredItemList(String sortType) {
		super(sortType);
	}
	
	/*
	 * 设置过滤信息，keyAry和valueAry按下标对应。
	 * 传空，使用默认过滤参数。
	 */
	public void setCustomFilter(String[] keyAry, String[] valueAry) {
		this.keys = keyAry;
		this.values = valueAry;
	}

	@Override
	protected void addParams(List<NameValuePair> paramList) {
		// If either array is null, ItemList's flag-based parameters are used and customfilter is
		// not sent.
		if (keys == null || values == null) {
			super.addParams(paramList);
			return;
		}
		
		// Pairs match by index; keys past the end of values, or with null or empty values, are
		// skipped, e.g. keys {a,b,c} with values {x,""} sends only a=x.
		for (int i=0; i<keys.length; i++) {
			String value = "";
			if (i < values.length) {
				value = values[i];
			}
			if (value != null && !value.equals("")) {
				paramList.add(new BasicNameValuePair(keys[i], value));
			}
		}
		
		paramList.add(new BasicNameValuePair("customfilter", "1"));
	}
}
