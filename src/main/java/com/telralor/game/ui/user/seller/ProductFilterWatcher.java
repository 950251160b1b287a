/*
 * Reacts to edits of the owner's game selector by rebuilding the server selector's suggestions and
 * text, then runs applyFilters unless owner.filtering is set. For '全部' the server text becomes
 * '全部'. For any other game, that game group's servers become the suggestions, and '全部' is passed
 * to setSuggestionPair when the list lacks it or is empty. The previous server is kept if it is
 * listed; otherwise the text becomes '全部'.
 */
package com.telralor.game.ui.user.seller;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.ArrayList;

/*
 * 游戏选择变化时更新服务器选择列表。
 */
class ProductFilterWatcher implements TextWatcher {

	final ProductManagerFragment owner;
	
	ProductFilterWatcher(ProductManagerFragment o) {
		owner = o;
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		String selectedGame = owner.gameSelect.getText().toString();
		String selectedServer;
		if(selectedGame.equals("全部")) {
			owner.serverSelect.clearSuggestions();
			owner.serverSelect.setText("全部");
		} else {
			// Every game text other than '全部' must be a key in gameGroups, because g is used
			// without a null check.
			ProductManagerFragment.GameGroup g = owner.gameGroups.get(selectedGame);
			owner.serverSelect.clearSuggestions();
			boolean allExists = false;
			if(g.getServerCount() > 0) {
				owner.serverSelect.setSuggestionLists(g.getServers(), null);
				ArrayList<String> ss = g.getServers();
				if(ss.indexOf("全部") == -1) {
					//服务器列表里没有“全部”，则加上。
					allExists = true;
				}
				if(ss.indexOf(owner.selectedServer) != -1) {
					//上次选择的服务器保留。
					selectedServer = owner.selectedServer;
				} else {
					//否则选择全部。
					selectedServer = "全部";
				}
			} else {
				allExists = true;
				selectedServer = "全部";
			}
			if(allExists) {
				owner.serverSelect.setSuggestionPair("全部", null);
			}
			owner.serverSelect.setText(selectedServer);
		}
		
		if(!owner.filtering) {
			owner.applyFilters();
		}
	}
	
}
