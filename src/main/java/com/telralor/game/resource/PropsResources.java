/*
 * Loads and caches the props resource catalogue by the same flow as the gift loader, but under
 * query type=1 and its own cache directory and file, so the two never overwrite each other. load
 * tries the cached JSON first, then up to three server requests carrying the cached version. A
 * code-0 reply replaces config and is saved, and resourceMap is rebuilt from config for id
 * lookups. The context set by setContext is passed into each request's headers.
 */
package com.telralor.game.resource;

import android.content.Context;

import com.telralor.game.chongnengbase.FileUtils;
import com.telralor.game.chongnengbase.HttpUtil;
import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.resource.model.ResourceInfo;
import com.telralor.game.title.model.ResourceInfoResponse;
import com.telralor.game.title.model.ResourceItem;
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
import java.util.Iterator;
import java.util.List;

public class PropsResources {
	private static final String CONFIG_DIR = "/config/props/";
	private static final String CONFIG_FILE = "props_res_config.dat";
	/**
	 * load adds "&version=N" to this query, relying on the '?' already present.
	 */
	private static final String QUERY_URL = "/im_app_service/resource/queryResourceInfoData.htm?type=1";
	private static final TypeToken<ResourceInfoResponse> TYPE_TOKEN = new PropsTypeToken();
	private Context context;
	/**
	 * Set by the constructor; loaded turns true only in load, and from then on every later call
	 * returns at once.
	 */
	private boolean loaded;
	ResourceInfoResponse config;
	HashMap<Long, ResourceInfo> resourceMap;

	public PropsResources() {
		this.loaded = false;
		this.config = null;
		this.resourceMap = new HashMap();
	}

	public void setContext(Context context) {
		this.context = context;
	}

	private void addResource(ResourceInfo resInfo) {
		this.resourceMap.put(Long.valueOf(resInfo.id), resInfo);
	}

	private void clearResources() {
		this.resourceMap.clear();
	}

	/**
	 * Returns null for ids not present, which includes every id before load has run.
	 */
	public ResourceInfo getResource(long resId) {
		return this.resourceMap.get(new Long(resId));
	}

	public String getResourceName(long resId) {
		ResourceInfo resInfo = getResource(resId);
		if (resInfo == null) {
			return null;
		}
		return resInfo.name;
	}

	public String getViewImage(long resId) {
		ResourceInfo resInfo = getResource(resId);
		if (resInfo == null) {
			return null;
		}
		return resInfo.viewImg;
	}

	/**
	 * True only when the cache file exists and Gson yields a config with a resourceList. A parse
	 * exception is printed and config keeps its previous value.
	 */
	private boolean loadLocalConfig() {
		if (CONFIG_DIR == null) {
			return false;
		}
		String localPath = FileUtils.getCachePath(CONFIG_DIR);
		if (localPath == null) {
			return false;
		}
		File fConfig = new File(localPath + CONFIG_FILE);
		if (!fConfig.exists()) {
			return false;
		}
		try {
			FileReader reader = new FileReader(fConfig);
			if (reader == null) {
				return false;
			}
			try {
				this.config = (ResourceInfoResponse) new Gson().fromJson(
						reader, TYPE_TOKEN.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (FileNotFoundException e3) {
			e3.printStackTrace();
		}
		if (this.config == null || this.config.resourceList == null) {
			return false;
		}
		return true;
	}

	/**
	 * Serialises config into the JSON shape that loadLocalConfig parses with PropsTypeToken; key
	 * names must stay in step with what Gson reads, or those fields come back empty. Skipped when
	 * config is null or no cache path is available.
	 */
	private void saveLocalConfig() {
		if (this.config != null) {
			String localPath = FileUtils.getCachePath(CONFIG_DIR);
			if (localPath != null) {
				String filepath = localPath + CONFIG_FILE;
				try {
					// Opening truncates the old file, so a write failure past here leaves partial
					// JSON that the next read rejects.
					FileOutputStream os = new FileOutputStream(filepath);
					try {
						JsonWriter writer = new JsonWriter(
								new OutputStreamWriter(os, "UTF-8"));
						try {
							List<ResourceInfo> lstRes;
							writer.beginObject();
							writer.name("result").value(this.config.code);
							writer.name("retMsg").value(this.config.message);
							lstRes = this.config.resourceList;
							if (lstRes == null) {
								writer.name("resourceInfoData").nullValue();
							} else {
								writer.name("resourceInfoData");
								writer.beginArray();
								Iterator<ResourceInfo> it = lstRes
										.iterator();
								while (it.hasNext()) {
									ResourceInfo resInfo = it
											.next();
									writer.beginObject();
									writer.name("id").value(resInfo.id);
									writer.name("type").value(resInfo.type);
									ResourceItem resType = resInfo.typeData;
									if (resType == null) {
										writer.name("resourceTypeData")
												.nullValue();
									} else {
										writer.name("resourceTypeData");
										writer.beginObject();
										if (resType != null) {
											writer.name("type").value(
													resType.id);
											writer.name("name").value(
													resType.name);
											writer.name("description").value(
													resType.description);
											writer.name("showPos").value(
													resType.type);
											writer.name("smallImg").value(
													resType.url);
											writer.name("largeImg").value(
													resType.path);
											writer.name("sortOrder").value(
													resType.state);
											writer.name("updateTime").value(
													resType.label);
										}
										writer.endObject();
									}
									writer.name("name").value(resInfo.name);
									writer.name("description").value(resInfo.description);
									writer.name("price").value(resInfo.price);
									writer.name("attr").value(resInfo.attr);
									writer.name("smallImg").value(resInfo.smallImg);
									writer.name("largeImg").value(resInfo.largeImg);
									writer.name("viewImg").value(resInfo.viewImg);
									writer.name("viewInfo").value(resInfo.viewInfo);
									writer.name("useType").value(resInfo.useType);
									writer.name("useTime").value(resInfo.useTime);
									writer.name("sortOrder").value(resInfo.sortOrder);
									writer.name("updateTime").value(resInfo.updateTime);
									writer.name("usePower").value(resInfo.usePower);
									writer.endObject();
								}
								writer.endArray();
							}
							// load later sends this value as the version parameter.
							writer.name("version").value(this.config.version);
							writer.endObject();
							writer.close();
							return;
						} catch (Exception e) {
							e.printStackTrace();
							return;
						}
					} catch (UnsupportedEncodingException e2) {
						e2.printStackTrace();
						return;
					}
				} catch (FileNotFoundException e3) {
					e3.printStackTrace();
					return;
				}
			}
			return;
		}
	}

	/**
	 * One synchronous attempt. Codes 0 and -1 both count as success, but only 0 adopts the reply
	 * and saves it. Any exception, unsuccessful status or missing body gives false.
	 */
	private boolean requestConfig(String url) {
		boolean loadSuccess = false;
		try {
			Response response = HttpUtil.SyncHttp.execute(
					HttpUtil.RequestHeaders.withHeaders(new Request.Builder(), this.context).url(url).build());
			if (response != null) {
				if (response.isSuccessful() && response.body() != null) {
					// Decoding follows the X-ENC and X-GZIP headers through ResourceChecker before
					// the text is parsed.
					String json = ResourceChecker.getInstance().decodeResponse(
							response.body().bytes(),
							response.header("X-GZIP"),
							response.header("X-ENC"));
					ResourceInfoResponse newconfig = (ResourceInfoResponse) new Gson()
							.fromJson(json, TYPE_TOKEN.getType());
					if (newconfig != null) {
						if (newconfig.code == 0 || newconfig.code == -1) {
							loadSuccess = true;
						}
						if (newconfig.code == 0) {
							this.config = newconfig;
							saveLocalConfig();
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return loadSuccess;
	}

	/**
	 * Rebuilt from scratch, so stale ids vanish; a null config or list leaves the map empty.
	 */
	private void rebuildResourceMap() {
		int i;
		this.resourceMap.clear();
		if (this.config != null && this.config.resourceList != null) {
			for (i = 0; i < this.config.resourceList.size(); i++) {
				addResource(this.config.resourceList.get(i));
			}
		}
	}

	/**
	 * Example: no cache file and three failing requests leave loaded false and an empty map, and
	 * the next call retries. A readable cache alone is enough to report true, even when every
	 * request fails.
	 */
	public boolean load() {
		if (this.loaded) {
			return true;
		}
		String url = ApiConfig.BASE_URL + QUERY_URL;
		boolean local = loadLocalConfig();
		if (local) {
			url = url + "&version=" + Long.toString(this.config.version);
		}
		boolean bLoadSuccess = false;
		int i = 0;
		// bLoadSuccess holds the outcome of the last attempt; at most three requests are made.
		while (i < 3 && !(bLoadSuccess = requestConfig(url))) {
			i++;
		}
		if (local || bLoadSuccess) {
			this.loaded = true;
		}
		rebuildResourceMap();
		return this.loaded;
	}
}
