/*
 * Loads the title catalogue from a cached JSON file and a server endpoint, then serves lookups by
 * title id. loadTitles drives the flow: it reads the cache, and if the cache is valid it passes
 * the cached version in the request. It tries the download up to three times, saves a fresh
 * response with code 0 back to the cache, then rebuilds titlesById from whichever config is
 * current. setContext must come first because the request headers are built from the context.
 * After one successful load, later calls return true without any I/O.
 */
package com.telralor.game.resource;

import android.content.Context;

import com.telralor.game.chongnengbase.FileUtils;
import com.telralor.game.chongnengbase.HttpUtil;
import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.title.model.TitleInfo;
import com.telralor.game.title.model.TitleResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonWriter;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;

public class TitleConfigManager {
	private static final String titleUrl = "/im_app_service/resource/queryResourceTitleInfoData.htm";
	/**
	 * Gson reads TitleResponse from this subclass's type argument, so the fetch and the cache read
	 * share one parse target.
	 */
	private static final TypeToken<TitleResponse> responseType = new TitleConfigTypeToken();
	private static final String configFileName = "title_res_config.dat";
	private static final String configDir = "/config/title/";
	
	private Context context;
	private boolean loaded = false;
	
	TitleResponse config;
	
	/**
	 * Filled only by rebuildTitleMap; it is empty until loadTitles runs.
	 */
	HashMap<Integer, TitleInfo> titlesById = new HashMap<Integer, TitleInfo>();
	
	public void setContext(Context c) {
		context = c;
	}
	
	private void putTitle(TitleInfo title) {
		// A later entry with the same id replaces an earlier one.
		titlesById.put(title.id, title);
	}
	private void clearTitles() {
		titlesById.clear();
	}
	public TitleInfo getTitle(int tid) {
		return titlesById.get(new Integer(tid));
	}
	public String getTitleName(int tid) {
		TitleInfo title = getTitle(tid);
		return (title == null) ? null : title.name;
	}
	public String getTitleSmallImg(int tid) {
		TitleInfo title = getTitle(tid);
		// A missing title gives null, while a title without a small image gives "", so callers can
		// tell the two cases apart.
		return (title == null) ? null : ((title.smallImg == null) ? "" : title.smallImg);
	}
	
	private boolean loadFromFile() {
		String path = null;
		if (configDir == null || (path = FileUtils.getCachePath(configDir)) == null) {
			return false;
		}
		// The file name is appended with no separator, so the cache path is expected to end with
		// one.
		path += configFileName;
		File file = new File(path);
		if (!file.exists()) {
			return false;
		}
		FileReader reader = null;
		try {
			reader = new FileReader(file);
			if (reader == null) {
				return false;
			}
			Gson gson = new Gson();
			try {
				// A parse error is printed and leaves config as it was.
				config = gson.fromJson(reader, responseType.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (FileNotFoundException exp) {
			exp.printStackTrace();
		}
		
		// The cache counts as valid only with a non-null title list; an empty list still counts.
		return !(config == null || config.titleList == null);
	}
	
	private void saveToFile() {
		if (config == null) {
			return;
		}
		String path = null;
		if ((path = FileUtils.getCachePath(configDir)) == null) {
			return;
		}
		path += configFileName;
		FileOutputStream os = null;
		try {
			os = new FileOutputStream(path);
		} catch (FileNotFoundException exp) {
			exp.printStackTrace();
			return;
		}
		JsonWriter writer = null;
		try {
			writer = new JsonWriter(new OutputStreamWriter(os, "UTF-8"));
		} catch (UnsupportedEncodingException exp) {
			exp.printStackTrace();
			return;
		}
		try {
			writer.beginObject();
			// These keys match the @SerializedName names on TitleResponse, so loadFromFile can
			// read the written file back with Gson.
			writer.name("result").value(config.code);
			writer.name("retMsg").value(config.message);
			List<TitleInfo> list = config.titleList;
			if (list == null) {
				writer.name("resourceTitleInfoData").nullValue();
			} else {
				writer.name("resourceTitleInfoData");
				writer.beginArray();
				for (TitleInfo item : list) {
					writer.beginObject();
					writer.name("id").value(item.id);
					writer.name("name").value(item.name);
					writer.name("description").value(item.description);
					writer.name("smallImg").value(item.smallImg);
					writer.name("largeImg").value(item.largeImg);
					writer.name("viewImg").value(item.viewImg);
					writer.name("smallImgGray").value(item.smallImgGray);
					writer.name("largeImgGray").value(item.largeImgGray);
					writer.name("viewImgGray").value(item.viewImgGray);
					writer.name("style").value(item.style);
					writer.endObject();
				}
				writer.endArray();
			}
			writer.name("version").value(config.version);
			writer.endObject();
			writer.close();
		} catch(Exception exp2) {
			exp2.printStackTrace();
		}
	}
	
	private boolean fetchConfig(String url) {
		try {
			Request.Builder hbuilder = HttpUtil.RequestHeaders.withHeaders(new Request.Builder(), context);
			Request req = hbuilder.url(url).build();
			Response response = HttpUtil.SyncHttp.execute(req);
			// A missing response, a non-2xx status or no body is a failed attempt, and loadTitles
			// will retry.
			if (response == null || !response.isSuccessful() || response.body() == null) {
				return false;
			}
			byte[] buf = response.body().bytes();
			String X_GZIP = response.header("X-GZIP");
			String X_ENC = response.header("X-ENC");
			// The raw body is turned into JSON text by ResourceChecker, guided by the X-GZIP and
			// X-ENC header values.
			String source = ResourceChecker.getInstance().decodeResponse(buf, X_GZIP, X_ENC);
			
			Gson gson = new Gson();
			TitleResponse resp = gson.fromJson(source, responseType.getType());
			if (resp == null) {
				return false;
			}
			boolean ret = false;
			// Codes 0 and -1 both end the retries, but only 0 replaces config and rewrites the
			// cache. With cached version 7 and a reply of -1, the cached titles stay in use.
			if (resp.code == 0 || resp.code == -1) {
				ret = true;
			}
			if (resp.code == 0) {
				config = resp;
				saveToFile();
			}
			return ret;
		} catch(Exception exp) {
			exp.printStackTrace();
			return false;
		}
	}
	
	private void rebuildTitleMap() {
		// Clearing first drops titles missing from the new config; a null config or list leaves
		// the map empty.
		clearTitles();
		if (config == null) {
			return;
		}
		List<TitleInfo> array = config.titleList;
		if (array == null) {
			return;
		}
		for (int i = 0; i < array.size(); i++) {
			putTitle(array.get(i));
		}
	}
	
	public boolean loadTitles() {
		if (loaded) {
			return true;
		}
		String url = ApiConfig.BASE_URL + titleUrl;
		// Besides the flag, this also fills config from the cache when it succeeds.
		boolean multi = loadFromFile();
		if (multi) {
			// ask only for changes since the cached version
			url += "?version=" + Long.toString(config.version);
		}
		boolean ret = false;
		// up to three download attempts
		for (int i = 0; i < 3; i++) {
			if (fetchConfig(url)) {
				ret = true;
				break;
			}
		}
		// If the cache is valid but all three fetches fail, loaded is still true with the cached
		// titles, so later calls never fetch again. With no cache and three failures, it stays
		// false and the next call retries.
		if (multi || ret) {
			loaded = true;
		}
		// This runs even after failure, so lookups reflect whatever config holds at that point.
		rebuildTitleMap();
		return loaded;
	}
}
