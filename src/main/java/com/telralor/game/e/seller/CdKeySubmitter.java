/*
 * Publishes CD-keys for a product identified by dbno and brings its stored key list in line with a
 * new one. submit calls submitNew when a dbno is set, and handleResult then takes the returned
 * dbno before startSubmit; with an empty dbno it goes straight to startSubmit. startSubmit diffs
 * cdKeys against dataSet into keys to add and keys to delete. Additions go out as one request and
 * deletions as one request each, one after another: each response reaches onItemResult, which
 * records it and calls submitNext until pendingCount results have arrived or one fails. The
 * outcome goes to the ResultHost through notifyFinalResult.
 */
package com.telralor.game.e.seller;

import com.telralor.game.core.HttpRequest;
import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.cdkey.CdkeyRecords;
import com.telralor.game.util.AppUtils;
import com.telralor.game.util.CipherUtils;
import com.telralor.game.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支持 [发布CD-KEY][更新CD-KEY]
 */
public class CdKeySubmitter extends BasePublishRequest implements BasePublishRequest.SaleTimeInfo {
	public static final int MODE_ADD = 0;
	public static final int MODE_APPEND = 1;

	class ResultItem {
		int				index;
		boolean			success;
		String			message;
	}

	/**
	 * One entry per response in the current round; its size compared with pendingCount decides
	 * when the round ends.
	 */
	Vector<ResultItem>	resultItems	= new Vector<ResultItem>();
	/**
	 * Full wanted key list, compared with dataSet by syncItems.
	 */
	Vector<String>		cdKeys		= new Vector<String>();
	/**
	 * Holds existing keys to be deleted, status 1.
	 */
	Vector<CdKeyItem>	deleteItems	= new Vector<CdKeyItem>();
	/**
	 * Keys not found in dataSet, status 0; fillParams clears it once they are written into the
	 * items parameter.
	 */
	Vector<CdKeyItem>	addItems	= new Vector<CdKeyItem>();
	/** 需要提交的条目数 */
	int					pendingCount;

	/**
	 * Keys already stored, with their ids; null counts as an empty list.
	 */
	CdkeyRecords		dataSet;
	private String		content	= "";

	class CdKeyItem {
		String	cdKeyId	= "";
		String	cdKey	= "";
		int		status	= 0;	// 0:new 1:delete
	}

	public CdKeySubmitter(ResultHost resultHost) {
		super(resultHost);
	}

	public void setDataSet(CdkeyRecords dataSet) {
		this.dataSet = dataSet;
	}

	/** 新列表 */
	public void addCdKeys(String[] cdkeys) {
		if (cdkeys != null) {
			for (int i = 0; i < cdkeys.length; ++i) {
				this.cdKeys.add(cdkeys[i]);
			}
		}
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Maps each stored key to its index, then walks cdKeys: unknown keys are queued for addition
	 * and matched keys are removed from the map, so what is left is deleted. E.g. stored {A,B} and
	 * new {B,C} add C and delete A. Since a match removes the key, a key repeated in cdKeys is
	 * added again on each later occurrence.
	 */
	private void syncItems() {
		deleteItems.clear();
		addItems.clear();

		int nOrg = dataSet == null ? 0 : dataSet.size();
		int nNew = cdKeys.size();

		HashMap<String, Integer> map = new HashMap<String, Integer>();
		for (int i = 0; i < nOrg; ++i) {
			map.put(dataSet.get(i).cdkey, i);
		}

		for (int i = 0; i < nNew; ++i) {
			String cdkey = cdKeys.get(i);
			Integer ret = map.get(cdkey);
			if (ret == null) {
				CdKeyItem item = new CdKeyItem();
				item.cdKey = cdKeys.get(i);
				item.status = 0;
				addItems.add(item);
			} else {
				map.remove(cdkey);
			}
		}

		// Deletions follow HashMap iteration order, not dataSet order.
		for (Map.Entry<String, Integer> entry : map.entrySet()) {
			int idx = (int) entry.getValue();
			CdkeyRecords.Cdkey src = dataSet.get(idx);
			CdKeyItem item = new CdKeyItem();
			item.cdKeyId = src.id;
			item.cdKey = src.cdkey;
			item.status = 1;
			deleteItems.add(item);
		}
	}

	@Override
	protected String getTag() {
		return "CDKey";
	}

	@Override
	public boolean submit() {
		boolean ret = false;
		do {
			if (!validateServerInfo()) {
				break;
			}
			boolean newCdKey = !isUnpublished();
			if (newCdKey) {
				submitNew();
			} else {
				startSubmit();
			}
			ret = true;
		} while (false);
		return ret;
	}

	/** 发布结果 */
	public void handleResult(boolean httpOk, String json) {
		// Moves on to startSubmit only when HTTP succeeded, the status is ok and the dbno (from
		// the response, or kept from before) is non-empty; otherwise the final result carries the
		// server msg, which is empty for HTTP or parse failures.
		boolean canSubmit = false;
		String msg = "";
		do {
			if (!httpOk) {
				break;
			}
			try {
				JSONObject obj = new JSONObject(json);
				boolean statusOk = AppUtils.isStatusOk(obj, json);
				if (!statusOk) {
					msg = JsonUtils.getStringOr(obj, "msg", "");
				}
				this.dbno = JsonUtils.getStringOr(obj, "dbno", dbno);
				if (!this.dbno.equals("")) {
					canSubmit = statusOk;
				}
			} catch (JSONException e) {
			}
		} while (false);

		if (!canSubmit) {
			notifyFinalResult(canSubmit, msg);
		} else {
			startSubmit();
		}
	}

	/**
	 * An empty dbno is treated as unpublished.
	 */
	boolean isUnpublished() {
		return dbno.equals("");
	}

	@Override
	protected String getUrl() {
		return "";
	}

	@Override
	public void fillParams(List<NameValuePair> params) {
		// Content is sent while unpublished or when no keys are being added; the items are the
		// encrypted new keys, and clearing addItems afterwards lets submitNext move on to
		// deletions.
		if (isUnpublished() || addItems.size() == 0) {
			params.add(new BasicNameValuePair("content", JsonUtils.stripQuotes(content)));
		}
		if (addItems.size() > 0) {
			String jsonCdKeys = buildItemsJson();
			params.add(new BasicNameValuePair("items", jsonCdKeys));
			addItems.clear();
		}
	}

	@Override
	public Object queryInterface(String iface) {
		// Only the sale-time interface is offered; any other name gives null.
		if (iface.equals("ISaleTimeInfo")) {
			return this;
		}
		return null;
	}

	public void startSubmit() {
		// 先增后删
		if (deleteItems.size() == 0 && addItems.size() == 0) {
			// The diff is recomputed only when both queues are empty, so queues left from an
			// earlier round are resumed rather than rebuilt.
			syncItems();
		}

		// All additions count as one request and each deletion as one, e.g. 3 new and 2 removed
		// keys give pendingCount 3.
		pendingCount = addItems.size() > 0 ? 1 : 0;
		pendingCount += deleteItems.size();
		resultItems.clear();
		if (pendingCount == 0) {
			// With nothing to change, success is reported at once.
			notifyFinalResult(true, "");
		} else {
			submitNext();
		}
	}

	/**
	 * Each key is encrypted and paired with an empty password, e.g. two keys give
	 * [{"cdkey":"e1","password":""},{"cdkey":"e2","password":""}]; no keys give [].
	 */
	String buildItemsJson() {
		int nCounts = addItems.size();
		StringBuilder sb = new StringBuilder();
		sb.append('[');
		for (int i = 0; i < nCounts; ++i) {
			sb.append("{\"cdkey\":\"").append(CipherUtils.encrypt(addItems.get(i).cdKey));
			sb.append("\",\"password\":\"\"}");
			if (i != nCounts - 1) {
				sb.append(',');
			}
		}
		sb.append(']');
		return sb.toString();
	}

	private boolean submitNext() {
		boolean ret = false;
		do {
			// A missing or dead listener stops the chain, so no further request is sent.
			if (publishListener == null || !publishListener.isAlive()) {
				break;
			}
			// Additions go first; deletions follow one per call and are taken off the queue before
			// sending.
			if (addItems.size() > 0) {
				submitAppend(addItems.size());
			} else if (deleteItems.size() > 0) {
				CdKeyItem toDelete = deleteItems.get(0);
				deleteItems.remove(0);
				deleteCdKey(toDelete);
			} else {
				break;
			}
			ret = true;
		} while (false);
		return ret;
	}

	public void submitNew() {
		String url = String.format("%s/mall/index.php/seller/add/add_cdkey", ApiConfig.BASE_URL);
		String jsonObj = buildJsonData();
		HttpRequest httpRequest = new HttpRequest(url, true, HttpRequest.METHOD_POST);
		httpRequest.addParam("jsondata", jsonObj);
		httpRequest.addParam("jsonver", "" + AppUtils.DEFAULT_LIMIT);
		httpRequest.setListener(new AddResultCallback(this));
		httpRequest.send();
	}

	/** 添加 */
	public void submitAppend(final int nCount) {
		String url = null;
		String jsonObj = null;
		boolean newCdKey = isUnpublished();
		// With no dbno, add_cdkey receives the base JSON data; otherwise append_cdkey receives
		// dbno plus the fillParams output as JSON.
		if (newCdKey) {
			url = String.format("%s/mall/index.php/seller/add/add_cdkey", ApiConfig.BASE_URL);
			jsonObj = buildJsonData();
		} else {
			url = String.format("%s/mall/index.php/cdkey/append_cdkey", ApiConfig.BASE_URL);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("dbno", this.dbno));
			fillParams(params);
			jsonObj = JsonUtils.toJsonFromPairs(params);
		}
		HttpRequest httpRequest = new HttpRequest(url, true, HttpRequest.METHOD_POST);
		httpRequest.addParam("jsondata", jsonObj);
		httpRequest.addParam("jsonver", "" + AppUtils.DEFAULT_LIMIT);
		// nCount, the number of keys sent, is carried as the result index.
		httpRequest.setListener(new AppendResultCallback(this, nCount));
		httpRequest.send();
	}

	private void deleteCdKey(CdKeyItem item) {
		String url = String.format("%s/mall/index.php/cdkey/delete_product_cdkey", ApiConfig.BASE_URL);
		HttpRequest httpRequest = new HttpRequest(url, true, HttpRequest.METHOD_POST);
		httpRequest.addParam("cdkey_id", item.cdKeyId);
		httpRequest.addParam("dbno", this.dbno);
		httpRequest.setListener(new DeleteResultCallback(this, item));
		httpRequest.send();
	}

	/**
	 * Records each response even after the listener has gone, but only goes on while it is alive.
	 * A failed item or the last expected result ends the round; otherwise the next request is
	 * sent. The round succeeds only if every recorded item succeeded, else it reports the first
	 * failure's message.
	 */
	final void onItemResult(int mode, String cdkey, int index, boolean success, String message) {
		boolean notify = false;
		boolean done = false;
		do {
			ResultItem item = new ResultItem();
			item.success = success;
			item.message = success ? "" : message;
			resultItems.add(item);
			if (publishListener == null || !publishListener.isAlive()) {
				break;
			}
			boolean finished = resultItems.size() == pendingCount;
			boolean canNotifyNext = checkItem(mode, cdkey, index, success, item.message);
			if (canNotifyNext && !finished) {
				submitNext();
			} else {
				finished = true;
			}
			if (finished) {
				success = true;
				int nCount = resultItems.size();
				message = "";
				for (int i = 0; i < nCount; ++i) {
					ResultItem ret = resultItems.get(i);
					if (!ret.success) {
						success = false;
						message = ret.message;
						break;
					}// if
				}
				done = true;
			}// if
		} while (false);
		if (done) {
			notifyFinalResult(success, message);
		}
	}

	/** 通知结果 */
	private void notifyFinalResult(boolean success, String message) {
		// onResult is followed by onAttach with this submitter; both are skipped once the host is
		// no longer alive.
		if (this.publishListener != null && this.publishListener.isAlive()) {
			this.publishListener.onResult(this, success, message);
			this.publishListener.onAttach(this);
		}
	}

	/** 检查条目的返回结果，返回是否成功 */
	private boolean checkItem(int mode, String cdkey, int pos, boolean success, String message) {
		return success;
	}

}
