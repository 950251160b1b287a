/*
 * Lets the user pick a region, server and faction for a game role and writes the choice into a
 * RoleInfo. createView falls back to the intent's game tag and that game's default role when no
 * RoleInfo was injected. It then runs findViews and setupListeners in that order; setupListeners
 * goes through switchGameTag to ensureGameData. ensureGameData either loads the game config
 * through ServerSelectCallback or goes straight to loadRoles, which binds the suggestion source
 * through ServerListCallback. restoreSelection copies the RoleInfo fields into the inputs.
 * confirmSelection validates the inputs, writes them back, notifies the callback and navigates
 * back. A separate login path checks the login state and opens either the create-role flow or
 * ManageGameRoleActivity.
 */
package com.telralor.game.ui.user.player;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.telralor.game.GameApp;
import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.auction.GameConfig;
import com.telralor.game.home.catalog.HomeDataManager;
import com.telralor.game.home.catalog.ShopConfig;
import com.telralor.game.e.login.LoginManager;
import com.telralor.game.data.role.CharacterRegistry;
import com.telralor.game.logic.user.role.RoleInfo;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.login.LoginActivity;
import com.telralor.game.ui.main.SelectCallback;
import com.telralor.game.ui.main.SuperAutoComplete;
import com.telralor.game.ui.main.TitleBar;
import com.telralor.game.ui.user.seller.SuggestionInput;
import com.telralor.game.util.AppUtils;
import com.telralor.game.wow.R;
import com.telralor.game.ui.buy.BuyGoodsBaseFragment;

public class GameServerSelectFgt extends FragmentRoot {

    /**
     * Intent key for the game tag; it is read only when no RoleInfo was injected before
     * createView.
     */
    public static String EXTRA_GAME_TAG = "Key_GameTag";

    View rootView;

    SuperAutoComplete regionView;
    SuperAutoComplete serverView;
    SuperAutoComplete zhenyingView;
    Button createButton;

    String gameTag = "";

    /**
     * confirmSelection writes into this object in place, so a caller holding the same reference
     * sees the new region, server and faction.
     */
    RoleInfo selectedInfo = null;

    SelectCallback callback;
    /**
     * Called by confirmSelection only after the fields are written, and forwarded to the role
     * manager by openRoleManager.
     */
    public void setCallback(SelectCallback cb){
        callback = cb;
    }

    public void setGameTag(String tag){
        gameTag = tag;
    }

    public void setSelectedInfo(RoleInfo info){
        selectedInfo = info;
    }

    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container,
                  @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.server_select_fgt, container, false);

        // An injected RoleInfo takes priority over the intent, so setGameTag and setSelectedInfo
        // must be called before the view is created to have any effect.
        if(selectedInfo == null){
            Intent intent = getActivity().getIntent();
            gameTag = intent.getStringExtra(EXTRA_GAME_TAG);

            selectedInfo = GameApp.getShopManager(null).findDefaultRole(gameTag, true);
        }


        // findViews must run before setupListeners, because switchGameTag clears the three inputs
        // that findViews looks up.
        setupTitleBar();
        findViews();
        setupListeners();
        return rootView;
    }

    @Override
    public void onRefresh(int refreshMode) {
        setupTitleBar();
    }

    private void setupZhenyingList() {
        zhenyingView.clearSuggestions();
        // The suggestion list is cleared first; faction names are added only under the same
        // gameTag test that restoreSelection applies before calling this method.
        zhenyingView.setShowAllListAlways(true);

        if (gameTag.equals("") == true) {
            zhenyingView.setSuggestions(GameConfig.FACTION_NAMES, null);
        }
    }

    void setupTitleBar() {
        TitleBar titleBar = new TitleBar(this.getActivity());
        titleBar.setTitle("");
        titleBar.showBackButton();
        titleBar.showRightButton(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
    }

    private void findViews() {
        // The loader is created once and reused, so later tag switches rebind the same
        // SuggestionInput.
        if (this.roleLoader == null) {
            this.roleLoader = new SuggestionInput();
        }

        this.regionView = (SuperAutoComplete) rootView.findViewById(R.id.role_game_region);
        this.serverView = (SuperAutoComplete) rootView.findViewById(R.id.role_game_server);
        this.zhenyingView = (SuperAutoComplete) rootView.findViewById(R.id.role_game_zhenying);
        this.createButton = (Button) rootView.findViewById(R.id.role_create_btn);
    }

    SuggestionInput roleLoader;

    /**
     * Both branches show the loading indicator. A missing config is loaded first through
     * ServerSelectCallback, while an existing one goes straight to loadRoles.
     */
    private void ensureGameData() {
        if (HomeDataManager.getInstance().getGameConfig(gameTag) == null) {
            showLoading(true, false);
            HomeDataManager.getInstance().load(gameTag, new ServerSelectCallback(this));
        } else {
            loadRoles();
        }
    }

    final void loadRoles() {
        showLoading(true, false);
        this.roleLoader.bindSource(new ServerListCallback(this), gameTag);
    }

    private void updateZhenyingVisibility() {
        ShopConfig shopConfig = HomeDataManager.getInstance().findGame(gameTag);
        View zhenyingContainer = rootView.findViewById(R.id.zhengying_container);
        // Hides the faction row for games whose ShopConfig reports no faction. findGame must
        // return a config for the current tag.
        int visible = shopConfig.hasZhenying() ? View.VISIBLE : View.GONE;
        zhenyingContainer.setVisibility(visible);
    }

    /**
     * All three inputs and their suggestions are cleared before the reload, so values from the
     * previous game cannot survive into the new one.
     */
    private void switchGameTag(String tag) {
        gameTag = tag;

        regionView.clearSuggestions();
        regionView.setText("");

        serverView.clearSuggestions();
        serverView.setText("");

        zhenyingView.clearSuggestions();
        zhenyingView.setText("");

        ensureGameData();
    }

    /**
     * Bind data to views
     */
    final void restoreSelection() {
        updateZhenyingVisibility();

        if (gameTag.equals("") == true) {
            setupZhenyingList();
        }

        // Each field is copied only when it passes its own check; a field that fails leaves
        // whatever the input already holds.
        if (this.selectedInfo != null) {
            if (!this.selectedInfo.region.equals("")) regionView.setText(this.selectedInfo.region);
            if (!this.selectedInfo.server.equals("")) serverView.setText(this.selectedInfo.server);
            if (!this.selectedInfo.zhenying.equals("")) zhenyingView.setText(this.selectedInfo.zhenying);
        }
    }

    private void setupListeners() {
        switchGameTag(gameTag);

        // Moving focus to the no_focus view means none of the three autocomplete inputs starts
        // with focus.
        rootView.findViewById(R.id.no_focus).requestFocus();
        this.createButton.setOnClickListener(new ServerPickClickListener(this));
        rootView.findViewById(R.id.select_or_use_role).setOnClickListener(new ServerRefreshClickListener(this));
    }

    /**
     * validateInput returns null only when every required input is filled; any other result is
     * shown as a toast and nothing is written.
     */
    final void confirmSelection() {
        String errorMsg = validateInput();
        if (errorMsg != null) {
            ToastUtil.show(getActivity(), errorMsg);
        } else {
            String server = serverView.getText().toString();
            String region = regionView.getText().toString();
            String zhenying = zhenyingView.getText().toString();
            selectedInfo.server = server;
            selectedInfo.region = region;
            selectedInfo.zhenying = zhenying;

            // 修改游戏角色信息
            if (callback != null) {
                callback.onSelected();
            }

            // goback
            getActivity().onBackPressed();
        }
    }

    private void startLogin() {
        LoginActivity.startLogin(getActivity(), this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful login resumes the account flow. Returning from the role switch or role
        // creation closes this screen whatever the result code was.
        if (requestCode == LoginActivity.REQUEST_LOGIN) {
            if (resultCode == LoginActivity.RESULT_LOGGED_IN) {
                handleAccountAction(LoginManager.LoginState.LOGIN);
            }
        }else if (requestCode == BuyGoodsBaseFragment.REQUEST_SWITCH_ROLE) {
            getActivity().onBackPressed();
        }else if (requestCode == BuyGoodsBaseFragment.REQUEST_CREATE_ROLE) {
            getActivity().onBackPressed();
        }
    }

    /**
     * If the user is not logged in, the login screen opens. Otherwise, CharacterRegistry decides
     * the next step: no role for the tag opens role creation, and an existing role opens the role
     * manager.
     */
    void handleAccountAction(LoginManager.LoginState state) {
        if (state != LoginManager.LoginState.LOGIN) {
            startLogin();
        } else {
            // 找到默认角色
            RoleInfo roleInfo = CharacterRegistry.findRole(gameTag);
            if (roleInfo == null) {
                showRoleDialog();
            } else {
                openRoleManager();
            }
        }
    }

    /**
     * Opens the role manager in ACTION_SELECT mode, which marks the picked role as default. The
     * callback is registered as the result callback before the launch. The REQUEST_SWITCH_ROLE
     * request code is answered in onActivityResult by going back.
     */
    private void openRoleManager() {
        Intent intent = new Intent(getActivity(), ManageGameRoleActivity.class);
        intent.putExtra(ManageGameRoleActivity.EXTRA_ACTION, ManageGameRoleActivity.ACTION_SELECT);
        intent.putExtra(ManageGameRoleActivity.EXTRA_GAME_TAG, gameTag);
        intent.putExtra(ManageGameRoleActivity.EXTRA_SET_ROLE_DEFAULT, true);
        if (callback != null) {
            setResultCallback(callback);
        }
        startActivityForResult(intent, BuyGoodsBaseFragment.REQUEST_SWITCH_ROLE);
    }

    private void showRoleDialog() {
        AppUtils.openCreateRole(getActivity(), this, gameTag, false);
    }

    private boolean isAttached(View otherView) {
        return otherView != null;
    }

    private boolean isBlank(String s) {
        return s == null || s.isEmpty();
    }

    /**
     * Checks run in a fixed order and the first failure wins. For example, with the region filled
     * and the server blank, the server message is returned and the faction is never checked. The
     * faction is required only under the gameTag test.
     */
    private String validateInput() {
        String server = serverView.getText().toString();
        String region = regionView.getText().toString();
        String zhenying = zhenyingView.getText().toString();

        if (isBlank(region)) {
            return String.format("错误:游戏大区不能为空!");
        }
        if (isBlank(server)) {
            return String.format("错误:游戏服务器不能为空!");
        }
        if ("".equals(gameTag) && isBlank(zhenying)) {
            return String.format("错误:阵营不能为空");
        }
        return null;
    }
}
