/*
 * Publishes a share in two stages. send posts the text, the poster's uuid and the picture count as
 * JSON; ShareHappyApiCallback passes the reply to handleResponse, which decides success and keeps
 * the server's shno. notifyResult then reports to the ResultHost and, on success, uploads any
 * queued pictures under that shno through UploadForwardListener. The ResultHost's onAttach marks
 * the end: it is called directly on failure or when there are no pictures, and otherwise from
 * UploadForwardListener.onFinish.
 */
package com.telralor.game.ui.faxian;

import android.app.Activity;

import com.telralor.game.GameApp;
import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.e.seller.PicList;
import com.telralor.game.e.seller.ResultHost;
import com.telralor.game.e.seller.UploadTask;
import com.telralor.game.core.user.UserInfo;
import com.telralor.game.util.AppUtils;
import com.telralor.game.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareHappyPublisher {
	final int STATE_IDLE = 0;
	final int STATE_BUSY = 1;

	protected String content = "";
	protected String shno = "";
	/**
	 * Every call to this host is guarded by a null check and isAlive.
	 */
	protected ResultHost callback;
	UploadTask uploader;
	/**
	 * Sent as pic_count; only setPics sets it, and addPic leaves it unchanged.
	 */
	int picCount = 0;
	Activity activity;
	/**
	 * UploadForwardListener calls this without a null check, so it must be set before a send that
	 * has pictures.
	 */
	UploadTask.PicUploadListener uploadListener;
	
	public ShareHappyPublisher(Activity activity, ResultHost callback) {
		this.callback = callback;
		this.activity = activity;
	}
	
	public void setContent(String value) {
		this.content = value;
	}

	public void setShno(String value) {
		this.shno = value;
	}
	
	public void setUploadListener(UploadTask.PicUploadListener listener) {
		uploadListener = listener;
	}

	public void addPic(PicList item) {
		if (uploader == null) {
			uploader = new UploadTask();
		}
		
		uploader.addPics(item);
	}
	
	/**
	 * A null array is ignored; otherwise the files are queued with task type 0 and their count is
	 * recorded.
	 */
	public void setPics(String[] pics) {
		if (pics != null) {
			if (uploader == null) {
				uploader = new UploadTask();
			}
			
			uploader.addFiles(0, pics);
			picCount = pics.length;
		}
	}	
	
	/**
	 * Builds the JSON body from the current user's uuid, the content and picCount.
	 */
	protected String buildParams() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		UserInfo User = GameApp.getShopManager(activity).getUserInfo();
		params.add(new BasicNameValuePair("share_uuid", User.getUuid()));
		params.add(new BasicNameValuePair("content", this.content));
		params.add(new BasicNameValuePair("pic_count", String.valueOf(picCount)));

		return JsonUtils.toJsonFromPairs(params);
	}

	/**
	 * canSend is an overridable gate that returns true here, so send always posts and returns
	 * true.
	 */
	public boolean send() {
		if (!canSend()) {
			return false;
		}
		
		this.postShare();
		
		return true;
	}
	
	private boolean postShare() {
		String jsonParams = this.buildParams();
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("jsondata", jsonParams));
		// jsonver is filled from AppUtils.DEFAULT_LIMIT.
		params.add(new BasicNameValuePair("jsonver", "" + AppUtils.DEFAULT_LIMIT));

		ApiConfig.ApiCallback callback = new ShareHappyApiCallback(this);
		String url = ApiConfig.BASE_URL + "/mall/index.php/faxian/share_happy/";
		// The request is made with the application instance rather than the stored activity.
		GameApp.getHttpClient(GameApp.getInstance()).post(url, params, true, callback);
		return true;
	}

	protected boolean canSend() {
		return true;
	}
	
	/**
	 * success is kept only if the status check also passes. On failure the server's msg becomes
	 * the error text, and a parse error forces failure with empty text.
	 */
	protected void handleResponse(boolean success, String result) {
		if (!this.shno.equals("")) {
		}
		
		String errorInfo = "";
		try {
			JSONObject jsonobject = new JSONObject(result);
			if (success) {
				success = AppUtils.isStatusOk(jsonobject, result);
			}
			
			if (!success) {
				errorInfo = JsonUtils.getStringOr(jsonobject, "msg", "");
			}
			
			// A returned shno replaces the stored one; if both are empty, the share is treated as
			// failed even when the status was ok.
			this.shno = JsonUtils.getStringOr(jsonobject, "shno", this.shno);
			if (this.shno.equals("")) { // 返回的分享识别码为空, 说明失败了
				success = false;
			}
		} catch (JSONException e) {
			success = false;
		}
		
		notifyResult(success, errorInfo);
	}

	/**
	 * onResult comes first, so the host knows the outcome before onAttach or the picture upload
	 * starts.
	 */
	void notifyResult(boolean success, String errmsg) {
		if (this.callback != null && this.callback.isAlive()) {
			this.callback.onResult(this, success, errmsg);
		}
		
		if (!success) {
			if (this.callback != null && this.callback.isAlive()) {
				this.callback.onAttach(this);
			}
		} else {
			this.uploadPics();
		}
	}
	
	/**
	 * With nothing pending, the host is told to finish at once; otherwise the upload runs under
	 * the share's shno.
	 */
	void uploadPics() {
		if (!this.hasPics()) {
			if (this.callback != null && this.callback.isAlive()) {
				this.callback.onAttach(this);
			}
			
			return;
		}
		
		this.uploader.upload("sharehappy", "", this.shno, new UploadForwardListener(this));
	}
	
	boolean hasPics() {
		// False when no picture was ever added.
		return (this.uploader == null) ? false : this.uploader.hasPending();
	}
}
