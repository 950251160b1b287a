/*
 * Holds the picture list attached to a published record and fetches it. requestPics POSTs the
 * record's dbno, and PicListenerAdapter turns the reply into a PicList with parsePics before
 * handing it to the caller's PicListener. The accessors treat an unset list as empty.
 */
package com.telralor.game.e.seller;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.telralor.game.core.HttpRequest;
import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.util.AppUtils;
import com.telralor.game.util.JsonUtils;

public class PicList {
	/**
	 * isActive is asked first by the adapter (false drops the answer); onPicsResult gets a null list
	 * when the request or the parse fails.
	 */
	public interface PicListener {
		// 完成图片列表的解析后, 使onPicsResult处理
		boolean isActive();
		void onPicsResult(PicList pics, boolean success, String resultMsg);
	}
	
	public static class Pic {
		public String picId;
		public String picUrl;
	}
	
	/**
	 * Null until parsePics finds a pics key, which getCount reports as 0.
	 */
	private Vector<Pic> pics;
	
	public int getCount() {
		return pics == null ? 0 : pics.size();
	}
	
	public Pic getPic(int idx) {
		if ( idx < 0 || idx >= getCount() ) {
			return null;
		}
		return pics.get(idx);
	}
	
	// 获取当前所有图片的url列表
	public String[] getPicUrls() {
		int size = getCount();
		// An empty list gives null rather than an empty array.
		if ( size == 0 ) {
			return null;
		}
		String[] urls = new String[size];
		for ( int i = 0; i < size; i++ ) {
			urls[i] = pics.get(i).picUrl;
		}
		return urls;
	}
	
	public static PicList parsePics(String result) {
		// Returns an empty PicList when the status is not OK or pics is absent, and null only on a
		// JSONException. At most nine entries are kept, so a reply with 12 pictures yields the
		// first 9.
		PicList ret = null;
		try {
			ret = new PicList();
			
			JSONObject jsonObj = new JSONObject(result);
			if (AppUtils.isStatusOk(jsonObj, result)) {
				Object picType = jsonObj.opt("pics");
				if ( picType != null ) {
					ret.pics = new Vector<PicList.Pic>();
					
					JSONArray narray = (JSONArray)picType;
					int count = narray.length();
					if ( count > 9 ) count = 9;
					for (int i = 0; i < count; i++) {
						jsonObj = (JSONObject) narray.get(i);
						Pic item = new Pic();
						item.picId = JsonUtils.getStringOr(jsonObj, "pic_id", "");
						item.picUrl = JsonUtils.getStringOr(jsonObj, "pic_url", "");
						ret.pics.add(item);
					}	
				}
			}
		} catch (JSONException e) {
			ret = null;
			e.printStackTrace();
		}
		
		return ret;
	}
	
	/**
	 * Always returns true; the result arrives later through the listener.
	 */
	public static boolean requestPics(String dbno, final PicListener listener) {
		// 向服务器请求图片, 图片结果由listener处理
		final String url = String.format("%s/mall/index.php/attachment/get_pics_by_dbno", ApiConfig.BASE_URL);
		HttpRequest httpRequest = new HttpRequest(url, true, HttpRequest.METHOD_POST);
		final PicListenerAdapter adapterListener = new PicListenerAdapter(listener);
		httpRequest.setListener(adapterListener);
		
		httpRequest.addParam("dbno", dbno);
		httpRequest.send();
		
		return true;
	}
}
