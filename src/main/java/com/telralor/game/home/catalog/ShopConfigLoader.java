/*
 * Loads a game's shop catalog file and passes its home array to ProductItem.parseGroups, together
 * with the shop config, this loader and a root ProductItem that carries the game name. Items can
 * be registered and looked up by key in a map the loader owns.
 */
package com.telralor.game.home.catalog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopConfigLoader {

	private ProductItem root;
	public String name;
	
	private HashMap<String, ProductItem> entries = new HashMap<String, ProductItem>();
	
	public ShopConfigLoader(String gameName) {
		name = gameName;
		root = new ProductItem();
		root.gameName = gameName;
	}
	
	public void addEntry(String key, ProductItem item) {
		entries.put(key, item);
	}
	
	public ProductItem getEntry(String key) {
		return entries.get(key);
	}
	
	private boolean parseContent(ShopConfig config, String content) {
		try {
			final JSONObject game = new JSONObject(content);
			// A missing home key throws JSONException and makes parseContent return false; a
			// non-array value fails the cast and is not caught here.
			JSONArray array = (JSONArray)game.get("home");
			
			ProductItem.parseGroups(config, this, root, array, "");
			
		} catch (JSONException ex) {
			ex.printStackTrace();
			return false;
		}
		return true;
	}
	
	public boolean loadFile(ShopConfig config, String filename) {
		boolean result = false;
		
		try {
			File file = new File(filename);
	
			if (file.exists()) {
				InputStream instream = new FileInputStream(file);
				byte[] data = new byte[instream.available()];
				instream.read(data);
				instream.close();		
				 
				String content = new String(data, "UTF-8");
				result = parseContent(config, content);
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		
		// false when the file is missing, reading fails, or parsing fails.
		return result;
	}

	public ProductItem getRoot() {
		return root;
	}
	
}
