/*
 * Loads a game category's item groups from a per-game JSON file and, when dbNo is set, trims them
 * to the codes a second request returns for that number. parseResponse always reads the items
 * array, and can also read lm_items or bl_items when a role is found for the game, turning each
 * element into an ItemGroup of GroupItems. While dbNo is non-empty, notifyListeners starts
 * requestCustomItems instead of notifying; onCustomItemsLoaded then builds codeIndex, removes
 * unlisted items and only then notifies with the saved flag. A codeIndex left from an earlier load
 * also filters items at parse time.
 */
package com.telralor.game.listing;

import com.telralor.game.GameApp;
import com.telralor.game.core.HttpRequest;
import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.home.catalog.HomeDataManager;
import com.telralor.game.home.catalog.ShopConfig;
import com.telralor.game.logic.user.role.RoleInfo;
import com.telralor.game.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Item groups of a game category. When |dbNo| is set, only the items returned
 * for that number are kept.
 */
public class SpecialItemList extends BaseListRequest {

	/**
	 * Groups accumulate across parses until clearItems empties them.
	 */
	private ArrayList<ItemGroup> groups = new ArrayList<ItemGroup>();

    /**
     * Public and also set through setDbNo; it must not be null, since notifyListeners calls
     * length() on it.
     */
    public String dbNo = "";

	@Override
	public int getCount() {
		return groups.size();
	}

    public void setDbNo(String dbNo) {
        this.dbNo = dbNo;
    }

	@Override
	public Object getItem(int index) {
		return groups.get(index);
	}

	public ItemGroup getGroupAt(int index) {
		return groups.get(index);
	}

	@Override
	public void clearItems() {
		groups.clear();
	}

	@Override
	public boolean parseResponse(String response) {
		try {
			JSONObject jsonObject = new JSONObject(response);
			Object ditemsObj = null;

			// titles and isFetchTitles are parallel: index i is read only when its flag is true,
			// and items at index 0 is always read.
			String[] titles ={"items", "lm_items", "bl_items"};
			boolean []isFetchTitles = {true, false, false};
			// The lookup uses the product's game name; with no role found, only items is read.
			RoleInfo roleInfo = GameApp.getShopManager(null).findRole(this.product.gameName, null);
			boolean hasRole = roleInfo != null;
			if (hasRole) {
				hasRole = roleInfo.zhenying != null && roleInfo.gameTag.equals("");
			}
			if (hasRole) {
				if (roleInfo.zhenying.equals("")) {
					isFetchTitles[1] = true;
				} else if (roleInfo.zhenying.equals("")){
					isFetchTitles[2] = true;
				}
			}
			
			for(int i =0; i < titles.length; ++i) {
				if (!isFetchTitles[i]){
					continue;
				}
				// opt gives null for an absent key, so a missing array is skipped instead of
				// failing the parse.
				ditemsObj = jsonObject.opt(titles[i]);
				if (ditemsObj == null) {
					continue;
				}
				JSONArray gArr = (JSONArray) ditemsObj;
				parseGroups(titles[i], gArr);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 * Holds the group load's success flag until the dbNo request finishes, so listeners get that
	 * result and not the second request's.
	 */
	private boolean pendingNotify = false;
	@Override
	public void notifyListeners(boolean success) {
		this.pendingNotify = success;
		// With a dbNo, notification moves to onCustomItemsLoaded; a failed second request only
		// skips the trimming.
		if (this.dbNo.length() > 0) {
			requestCustomItems();
		} else {
			super.notifyListeners(pendingNotify);
		}
	}

	/**
	 * Each array element becomes one group tagged with the array's name; a group without a ditems
	 * array throws JSONException, which parseResponse turns into false, keeping the groups added
	 * before it.
	 */
	private void parseGroups(String type, JSONArray gArr) throws JSONException {
		for (int idx = 0; idx < gArr.length(); ++idx) {
			ItemGroup group = new ItemGroup();
			JSONObject gobj = (JSONObject)gArr.get(idx);
			group.type = type;
			group.title = JsonUtils.getStringOr(gobj, "title", "");
			group.description = JsonUtils.getStringOr(gobj, "description", "");

			JSONArray iArr = gobj.getJSONArray("ditems");
			for (int id = 0; id < iArr.length(); ++id) {
				JSONObject iObj = (JSONObject) iArr.get(id);
				String name = JsonUtils.getStringOr(iObj, "name", "");
				String code = JsonUtils.getStringOr(iObj, "", "");
				// When codeIndex survives from an earlier dbNo load, items whose code isn't in it
				// are dropped here, before the post-load trim.
				if (codeIndex != null && codeIndex.get(code) == null) {
					continue;
				}

				GroupItem item = new GroupItem();
				item.group = JsonUtils.getStringOr(iObj, "group", "");
				item.name =  name;
				item.code =  code;
				item.content = JsonUtils.getStringOr(iObj, "content", "");
				item.icon = JsonUtils.getStringOr(iObj, "icon", "");
				// Looked up for each item; the game must have a config, since hasDuanwei is called
				// on the result.
				ShopConfig shopConfig = HomeDataManager.getInstance().findGame(product.gameName);
				if (shopConfig.hasDuanwei()) {
					String equiprice = JsonUtils.getStringOr(iObj, "", "");
					// indexOf gives -1 for a price not in the list; when the game has no duanwei
					// both ids keep the int default 0.
					item.unitPriceId = shopConfig.getDuanwei().indexOf(equiprice);
					String equippriceAlter = JsonUtils.getStringOr(iObj, "", "");
					item.unitPriceAltId = shopConfig.getDuanwei().indexOf(equippriceAlter);
				}
				group.addItem(item);
			} 
			
			// Groups are added even when every item was filtered out, so a group can hold zero
			// items.
			groups.add(group);
		}
	}

    /**
     * Sent asynchronously; CustomItemsCallback always reports itself active, and the reply comes
     * back through onCustomItemsLoaded.
     */
    private void requestCustomItems() {
        String url = String.format("%s/mall/index.php/custom/get_items_by_dbno", ApiConfig.BASE_URL);
        HttpRequest httpReq = new HttpRequest(url, true, HttpRequest.METHOD_GET);

        httpReq.addParam("", this.dbNo);
        httpReq.setListener(new CustomItemsCallback(this));
        httpReq.send();
    }

    final void onCustomItemsLoaded(boolean success, String response) {
        if (success) {
            // If the reply has no ditems array, the indexes keep their earlier values; if none
            // were ever built, nothing is trimmed.
            parseNameIndex(success, response);
            // The groups were parsed before the index came: keep only the number's items.
            for (int g = 0; codeIndex != null && g < groups.size(); ++g) {
                ArrayList<GroupItem> items = groups.get(g).items;
                // Walks backward so removing index i doesn't shift the items still to be checked;
                // example: codes [a,b,c] with only b indexed removes c, then a, leaving [b].
                for (int i = items.size() - 1; i >= 0; --i) {
                    if (codeIndex.get(items.get(i).code) == null) {
                        items.remove(i);
                    }
                }
            }
        }

        super.notifyListeners(pendingNotify);
    }

    /**
     * Both maps act as sets: every stored value is 1, and membership is tested with get() != null.
     */
    HashMap<String, Integer> nameIndex;
    HashMap<String, Integer> codeIndex;
    private void parseNameIndex(boolean success, String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            Object ditemsObj = jsonObject.opt("ditems");
            if (ditemsObj != null) {
                // Replaced whole on each reply that has ditems, so codes from an earlier dbNo
                // don't carry over.
                nameIndex = new HashMap<String, Integer>();
                codeIndex = new HashMap<String, Integer>();

                JSONArray gArr = (JSONArray) ditemsObj;
                for (int idx = 0; idx < gArr.length(); ++idx) {
                    JSONObject gobj = (JSONObject)gArr.get(idx);
                    String name = JsonUtils.getStringOr(gobj, "name", "");
                    String code = JsonUtils.getStringOr(gobj, "", "");
                    nameIndex.put(name, 1);
                    codeIndex.put(code, 1);
                }
            }
        } catch (JSONException e) {
            // A failure inside the loop can leave the new indexes partly filled, so trimming then
            // keeps only the codes read before the error.
            e.printStackTrace();
        }
    }

	/**
	 * unitPriceId and unitPriceAltId are positions in the game's duanwei list: -1 when not found,
	 * 0 when the game has none.
	 */
	public class GroupItem {
		public String group;
		public String name;
		public String code;
		public String content;
		public String icon;
		public int unitPriceId;
        public int unitPriceAltId;
	}

	/**
	 * Its private items list is still reachable from the outer class, where onCustomItemsLoaded
	 * trims it in place.
	 */
	public class ItemGroup {
		private ArrayList<GroupItem> items = new ArrayList<GroupItem>();

        private String type;
		private String title;
		public String description = "";

		public String getTitle() {
			return title;
		}

		public int getItemCount() {
			return items.size();
		}

		public GroupItem getItemAt(int index) {
			return items.get(index);
		}

		private void addItem(GroupItem item) {
			items.add(item);
		}
	}

	@Override
	protected String buildUrl() {
        // The path is built from the product's game name and category; buildParams adds nothing,
        // returning null.
        return String.format("%s/game/v100/%s/%s.json", ApiConfig.BASE_URL, product.gameName, product.category);
	}

	@Override
	protected List<NameValuePair> buildParams() {
		return null;
	}

	@Override
	protected int getRequestType() {
		return HttpRequest.METHOD_GET;
	}

	@Override
	protected boolean isCacheable() {
		return false;
	}
}
