/*
 * Lists the roles for one game and lets the user select, inspect or add a role. In ACTION_MANAGE
 * mode a game-name autocomplete chooses the game; GameNameWatcher follows later edits, and roles
 * come from the shop manager by version tag. In ACTION_SELECT mode the game picker is hidden, the
 * given tag is used, and picking a role goes back so the host activity reports the selection.
 * selectedIndex is shared by selectRole and RoleAdapter, which resets it from each role's selected
 * flag as rows bind. Listeners and callbacks receive this fragment to call its package-level
 * methods.
 */
package com.telralor.game.ui.user.player;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telralor.game.GameApp;
import com.telralor.game.home.catalog.HomeDataManager;
import com.telralor.game.home.catalog.ShopConfig;
import com.telralor.game.logic.user.role.RoleInfo;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.main.ResourceUtil;
import com.telralor.game.ui.main.SuperAutoComplete;
import com.telralor.game.ui.main.TitleBar;
import com.telralor.game.util.AppUtils;
import com.telralor.game.wow.R;

import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;
import com.telralor.game.ui.buy.BuyGoodsBaseFragment;

@SuppressLint("ValidFragment")
public class ManageGameRoleFragment extends FragmentRoot {
	
    private static final Logger LOG = Logger.getLogger(ManageGameRoleFragment.class);
    
    View rootView;
	
	SuperAutoComplete gameNameView;
	ListView roleListView;
	RoleAdapter adapter;

	List<RoleInfo> roles;
	/**
	 * Holds one of the ManageGameRoleActivity action constants; it is set only by the two-argument
	 * constructor, and its default of 0 equals ACTION_MANAGE.
	 */
	int mode = 0;
	
	/**
	 * Maps each game label to its version tag in manage mode; a repeated label keeps the tag of
	 * the last game seen.
	 */
	HashMap<String,String> gameTagMap = new HashMap<String,String>();
	/**
	 * Position in roles of the selected role, or -1 for none; the host activity reads it through
	 * getSelectedIndex.
	 */
	int selectedIndex = -1;

	PopupWindow popupWindow = null;
	View anchorView = null;
	
	boolean setRoleDefault = true;
	String gameTag;
	
	public ManageGameRoleFragment() {
		super();
	}
	
	public ManageGameRoleFragment(int nMode, String gametag) {
		super(LOG);
		this.mode = nMode;
		this.gameTag = gametag;
	}
	
	public void setRoleDefault(boolean b) {
		setRoleDefault = b;
	}
	
	
	public int getSelectedIndex() {
		return selectedIndex;
	}

	@Override
	public View createView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.role_manage_fgt, container, false); 
		findViews();
		setupListeners();

		return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		setupTitleBar();
	}

	void setupTitleBar() {
        TitleBar titleBar = new TitleBar(this.getActivity());
        if (this.mode == ManageGameRoleActivity.ACTION_MANAGE) {
        	titleBar.setTitle("");
        } else {
        	titleBar.setTitle("");
        }
        titleBar.showBackButton();
        titleBar.setRightButton(R.drawable.add_selector, new AddRoleClickListener(this));
    }

	/**
	 * Returns false when it has just dismissed a showing popup, telling the activity to stop
	 * there. It returns true in every other case, which lets the activity finish.
	 */
	public Boolean closePopup()	{
		Boolean bHandle = true;
		if (this.popupWindow != null &&  this.popupWindow.isShowing()) {
			this.popupWindow.dismiss();
			bHandle = false;
		}
		
		return bHandle;
	}
	
	private void findViews() {
		gameNameView = (SuperAutoComplete)rootView.findViewById(R.id.role_game_name);
		
		if (this.mode == ManageGameRoleActivity.ACTION_MANAGE) {
			HomeDataManager homeData = HomeDataManager.getInstance();
			int cnt = homeData.getGameCount();
			ShopConfig[] gameList = new ShopConfig[cnt];
			// The array is sized from getGameCount and filled by copyGames, so both calls must see
			// the same game list.
			homeData.copyGames(gameList);

			String[] names = new String[cnt];
			int nSelected = -1;
			for (int i = 0; i < cnt; ++i) {
				ShopConfig game = gameList[i];
				names[i] = game.label;
				
				// The first game whose version equals gameTag is chosen, and index 0 is used when
				// none matches. For example, with versions a, b, b and gameTag b, index 1 is
				// chosen.
				if (this.gameTag != null && nSelected == -1 && this.gameTag.equals(game.getVersion())) {
					nSelected = i;
				}

				gameTagMap.put(names[i], game.getVersion());
			}
			if (nSelected == -1) {
				nSelected = 0;
			}
			selectedIndex = -1; // a game index is no role index: the rows mark the selected role as they bind
			ShopConfig setconfig = gameList[nSelected];
			if (setconfig != null) {
				roles = GameApp.getShopManager(getActivity()).getRoles(setconfig.getVersion());
				// gameTag is overwritten with the chosen game's version, so a missing or unmatched
				// tag becomes the first game's tag.
				this.gameTag = setconfig.getVersion();
			} else {
				roles.clear();
			}
	
			gameNameView.setShowAllListAlways(true);
			gameNameView.setSuggestions(names, null);
			// The initial text is set before the watcher is added, so filling in the name does not
			// trigger a role-list change.
			gameNameView.setText(names[nSelected]);
			// 监听内容的变化，改变对应的角色列表:
			gameNameView.addTextChangedListener(new GameNameWatcher(this));
		} else {
			// 隐藏游戏选择
        	LinearLayout llGame = (LinearLayout)rootView.findViewById(R.id.role_gamename_ll);
        	llGame.setVisibility(View.GONE);
        	
        	roles = GameApp.getShopManager(getActivity()).getRoles(this.gameTag);
		}
		
		roleListView = (ListView)rootView.findViewById(R.id.mangrole_roles_lv);
		this.adapter = new RoleAdapter();
		roleListView.setAdapter(this.adapter);
	}

	@Override
	public void onRefresh(int nCommandID) {
		setupTitleBar();
		rootView.findViewById(R.id.no_focus).requestFocus();
	}
	
	private void setupListeners() {
		roleListView.setOnItemClickListener(new RoleItemClickListener(this));
		// Long-press handling exists only in manage mode; select mode reacts to plain clicks
		// alone.
		if (mode == ManageGameRoleActivity.ACTION_MANAGE) roleListView.setOnItemLongClickListener(new RoleItemLongClickListener(this));
		
		Button applyButton = (Button) rootView.findViewById(R.id.app_game_role_btn);		
		applyButton.setOnClickListener(new ApplyClickListener(this));
	}

	/**
	 * Does nothing if the row is already selected. Otherwise it moves the selected flag from the
	 * old role to the new one and rebinds the rows. If asked, it stores the role as the game's
	 * default. In select mode it then goes back, which makes the host activity return this index.
	 */
	void selectRole(View view, int nIndex, boolean bChangeToServer) {
		if (selectedIndex == nIndex) return;
		
		ImageView imageSelect = (ImageView) view.findViewById(R.id.role_selector);
		imageSelect.setSelected(true);
		
		if (selectedIndex != -1) {
			RoleInfo oldRole = roles.get(selectedIndex);
			if (oldRole != null) {
				oldRole.selected = false;
			}			
		}
		
		selectedIndex = nIndex;
		RoleInfo newRole = roles.get(selectedIndex);
		if (newRole != null) {
			newRole.selected = true;
		}
		adapter.notifyDataSetChanged();
		
		// 选择默认角色:
		if (bChangeToServer) {
			GameApp.getShopManager(getActivity()).setDefaultRole(newRole.gameTag, newRole.roleId);
		}
	
		if (mode == ManageGameRoleActivity.ACTION_SELECT) {
			getActivity().onBackPressed();
		}
	}
	
	/**
	 * The role detail loads asynchronously; RoleDetailCallback receives the role and its index so
	 * the result can be matched to the tapped row.
	 */
	void chooseRole(int nIndex) {
		RoleInfo info = this.roles.get(nIndex);
		if (info != null) {
			showLoading(true, false);
			GameApp.getShopManager(getActivity()).loadRoleDetail(info, new RoleDetailCallback(this, info, nIndex));
		}
	}

	/**
	 * The list is refetched and rebound, and selectedIndex then follows whichever role the new
	 * list flags as selected.
	 */
	public void reloadRoles() {
		if (this.gameTag.isEmpty() == true) {
			return;
		}

		roles = GameApp.getShopManager(getActivity()).getRoles(this.gameTag);
		adapter.notifyDataSetChanged();
	}
	
	final void showBindDialog() {
		AppUtils.openCreateRole(getActivity(), this, gameTag, false);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only a successful role creation refreshes the list; other results and request codes are
		// ignored here.
		if (requestCode == BuyGoodsBaseFragment.REQUEST_CREATE_ROLE) {
			if (resultCode == Activity.RESULT_OK) {
				reloadRoles();
			}
			
		}
	}
	
	/*
	 * 角色列表的Adapter
	 */
	class RoleAdapter extends BaseAdapter {
		public RoleAdapter() {
		}

		@Override
		public int getCount() {
			// A null role list shows as zero rows.
			if (roles != null) {
				return roles.size();
			} else {
				return 0;
			}
		}

		@Override
		public Object getItem(int position) {
			// Rows read roles directly by position, so no item object is returned.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		private View createItemView(int position) {
			return LayoutInflater.from(
					ManageGameRoleFragment.this.getActivity()).inflate(
					R.layout.rolemang_listview_item, null);

		}
		
		public void bindRoleItem(View view, int position) {
			RoleInfo role = roles.get(position);

			ImageView imageView = (ImageView) view.findViewById(R.id.role_imge);
			
			HomeDataManager homeData = HomeDataManager.getInstance();
			ShopConfig game = homeData.findGame(role.gameTag);
			// The row icon is the drawable named by the game's fileName, resolved at run time
			// through ResourceUtil.
			imageView.setImageResource(ResourceUtil.getResourceId(ManageGameRoleFragment.this.getActivity(), "drawable", game.fileName));

			TextView textView = (TextView) view.findViewById(R.id.rolename);
			if (game.hasZhenying()) {
				textView.setText(String.format("", role.roleName, role.zhenying));				
			} else {
				textView.setText(String.format("", role.roleName));				
			}

			textView = (TextView) view.findViewById(R.id.rolezhiye);
			if (role.tianfu != null && role.tianfu.equals("") == false) {
				textView.setText(String.format("", role.zhiye, role.tianfu));				
			} else {
				textView.setText(String.format("", role.zhiye));				
			}

			textView = (TextView) view.findViewById(R.id.roleserver);
			textView.setText(String.format("", role.server, role.region));				
			
			ImageView imageSelect = (ImageView) view.findViewById(R.id.role_selector);
			// Binding also updates selectedIndex to the position of any role flagged as selected,
			// so the index tracks the flags only for rows that have been drawn.
			if (role.selected) {
				imageSelect.setSelected(true);
				selectedIndex = position;
			} else {
				imageSelect.setSelected(false);
			}
			
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are rebound in full, and bindRoleItem sets the selector both on and
			// off, so a reused view never keeps a stale mark.
			if (convertView == null) {
				convertView = createItemView(position);
			} 
			
			bindRoleItem(convertView, position);
				
			return convertView;
		}
	}	
}
