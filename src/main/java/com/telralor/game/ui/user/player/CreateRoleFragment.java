/*
 * Builds a form for adding a receiving role to a game, fills its pick lists from the shop and game
 * configuration, and posts the finished role to the server. The game comes from the
 * auction_GameTag intent extra or defaults to wow; changing it clears the dependent fields, loads
 * that game's configuration if missing, then asks SuggestionInput for server data, with each
 * callback receiving this fragment. For wow, OptionWatcher chains the choices: camp picks the race
 * list and career picks the talent list. Submitting validates the form, rejects a role the shop
 * manager already holds, and sends it as JSON.
 */
package com.telralor.game.ui.user.player;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telralor.game.GameApp;
import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.auction.GameConfig;
import com.telralor.game.auction.GameConfig.ClassInfo;
import com.telralor.game.home.catalog.HomeDataManager;
import com.telralor.game.home.catalog.ShopConfig;
import com.telralor.game.home.catalog.ShopConfig.ZhiyeList;
import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.logic.user.role.RoleInfo;
import com.telralor.game.data.user.role.RoleInfoPojo;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.main.SuperAutoComplete;
import com.telralor.game.ui.main.TitleBar;
import com.telralor.game.ui.user.seller.SuggestionInput;
import com.telralor.game.util.JsonUtils;
import com.telralor.game.wow.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.log4j.Logger;

public class CreateRoleFragment extends FragmentRoot {
    private static final Logger LOG = Logger.getLogger(CreateRoleFragment.class);

    /**
     * Holds the game's version tag, the key passed to HomeDataManager.findGame and stored as
     * nameToCodeMap values; wow turns on the camp, race and talent logic.
     */
    public String gameTag = "wow";

    /**
     * Created once in initViews and kept across view recreation; queryRoles binds it to the
     * current game.
     */
    SuggestionInput sellerRequester;

    View rootView;
    SuperAutoComplete gameNameInput;
    SuperAutoComplete regionInput;

    SuperAutoComplete serverInput;

    SuperAutoComplete campInput;

    SuperAutoComplete raceInput;

    SuperAutoComplete careerInput;
    EditText roleNameEdit;
    SuperAutoComplete talentInput;


    LinearLayout wowInfoLayout;
    Button createButton;

    /**
     * Maps each displayed game label to its version tag; if two games share a label, the last
     * one's tag wins.
     */
    HashMap<String, String> nameToCodeMap = new HashMap<String, String>();

    public CreateRoleFragment() {
        super(LOG);
    }

    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.role_create_fgt, container, false);

        // The extra replaces the default only when present, and must be read before initViews,
        // which picks the initial game by this tag.
        String startTag = getActivity().getIntent().getStringExtra("auction_GameTag");
        if (startTag != null) {
            this.gameTag = startTag;
        }

        showHint();

        initViews();

        bindListeners();

        ToastUtil.show(getActivity(), "平台基于角色信息，精确匹配商品");

        return rootView;
    }

    @Override
    public void onRefresh(int s) {
        showHint();
    }

    /**
     * Created at most once per view so repeated fills do not stack listeners on one field;
     * onDestroyView clears them so the next view gets fresh ones.
     */
    private TextWatcher campWatcher;
    private TextWatcher careerWatcher;

    class OptionWatcher implements TextWatcher {
        private View targetView;

        public OptionWatcher(TextView view) {
            super();
            targetView = view;
            view.addTextChangedListener(this);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Other games have no linked lists, so their text changes are ignored.
            if (gameTag.equals("wow") == false) {
                return;
            }
            // For the career field the new text is taken as the class name, so picking a career
            // refills talents with that class's skills.
            if (targetView == careerInput) {
                fillTalentOptions(s.toString());
                return;
            }
            // For the camp field only text equal to a faction name triggers a refill, using the
            // faction id at the same index; text matching no name leaves the race list as it is.
            int len = GameConfig.FACTION_NAMES.length;
            for (int i = 0; i < len; ++i) {
                if (s.toString().equals(GameConfig.FACTION_NAMES[i])) {
                    fillRaceOptions(GameConfig.FACTION_IDS[i]);
                    break;
                }
            }
        }
    }

    // 设置魔兽世界阵营填充.
    private void fillCampOptions() {
        campInput.clearSuggestions();
        campInput.setShowAllListAlways(true);
        if (gameTag.equals("wow")) {
            campInput.setSuggestions(GameConfig.FACTION_NAMES, null);
            // On the first call the watcher does not exist yet, so this setText does not refill
            // races and refreshAllOptions fills them itself; on later calls the watcher fires and
            // refills races for the first faction.
            campInput.setText(GameConfig.FACTION_NAMES[0]);
            if (campWatcher == null) {
                campWatcher = new OptionWatcher(campInput);
            }

        }
    }

    private void fillCareerOptions() {
        careerInput.clearSuggestions();


        ShopConfig gameShopConfig = HomeDataManager.getInstance().findGame(gameTag);
        // Career choices come from the game's shop configuration; a missing list counts as zero
        // entries.
        ZhiyeList zhiyeList = gameShopConfig.getZhiye();
        int count = zhiyeList != null ? zhiyeList.count() : 0;
        if (count > 0) {
            String[] hints =new String[count];
            zhiyeList.getHints().toArray(hints);
            String[] names = new String[count];
            zhiyeList.getNames().toArray(names);
            // Both arrays are filled in the list's order, so hints[i] and names[i] describe the
            // same career; the field starts on names[0].
            careerInput.setSuggestions(hints, names);
            careerInput.setText(names[0]);  
        }

        if (gameTag.equals("wow")) {
            // Created after the setText above, so the first fill does not refill talents;
            // refreshAllOptions calls fillTalentOptions itself.
            if (careerWatcher == null) {
                careerWatcher = new OptionWatcher(careerInput);
            }

        }
        if (count > 0) {
            careerInput.setHint("点击选择");
        } else {
            careerInput.setHint("");
        }
        
    }

    private void fillRaceOptions(int factionId) {
        rootView.findViewById(R.id.no_focus).requestFocus();
        raceInput.clearSuggestions();
        // Faction id 2 picks the horde races; any other id, including the 1 used by
        // refreshAllOptions, picks the alliance races, and the first race becomes the value.
        String[] camps =
                (factionId == 2) ? GameConfig.RACES_HORDE
                        : GameConfig.RACES_ALLIANCE;
        raceInput.setShowAllListAlways(true);
        raceInput.setSuggestions(camps, null);
        raceInput.setText(camps[0]);
    }

    private void fillTalentOptions(String classEn) {
        talentInput.clearSuggestions();
        talentInput.setShowAllListAlways(true);
        // An unknown class leaves the talent list empty without changing the field's text.
        ClassInfo clsData = GameConfig.findClass(classEn);
        if (clsData != null) {
            String[] talentNames = new String[clsData.skills.size()];
            int size = clsData.skills.size();
            for (int i = 0; i < size; ++i) {
                talentNames[i] = clsData.skills.get(i).name;
            }
            talentInput.setSuggestions(talentNames, null);
            talentInput.setText(talentNames[0]);
        }
    }

    void showHint() {
        TitleBar titleBar = new TitleBar(getActivity());
        titleBar.setTitle("添加收货角色");
        titleBar.setLeftButton(0, new CreateRoleCancelListener(this));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // refreshLayout looks up the race and talent views only while raceInput is null, and the
        // watchers are created only while null, so nulling them here gives the next view its own
        // widgets and listeners.
        rootView = null;
        wowInfoLayout = null;
        raceInput = null;
        talentInput = null;
        campWatcher = null;
        careerWatcher = null;
    }

    private void initViews() {
        if (sellerRequester == null) {
            sellerRequester = new SuggestionInput();
        }

        gameNameInput = (SuperAutoComplete) rootView.findViewById(R.id.role_game_name);
        roleNameEdit = (EditText) rootView.findViewById(R.id.role_name);
        regionInput = (SuperAutoComplete) rootView.findViewById(R.id.role_game_region);
        serverInput = (SuperAutoComplete) rootView.findViewById(R.id.role_game_server);
        campInput = (SuperAutoComplete) rootView.findViewById(R.id.role_game_zhenying);
        careerInput = (SuperAutoComplete) rootView.findViewById(R.id.create_role_zhiye);
        wowInfoLayout = (LinearLayout) rootView.findViewById(R.id.wow_role_info);
        createButton = (Button) rootView.findViewById(R.id.role_create_btn);

        // 初始化游戏名称和游戏ID的 HashMap
        refreshLayout();
        HomeDataManager comm = HomeDataManager.getInstance();

        ShopConfig[] gamesConfig = new ShopConfig[comm.getGameCount()];
        comm.copyGames(gamesConfig);

        String[] gameNames = new String[gamesConfig.length];
        int gameNameIndex = -1;
        
        for (int i = 0; i < gamesConfig.length; i++) {
            ShopConfig gameConfig = gamesConfig[i];
            gameNames[i] = gameConfig.label;
            // Only the first game whose tag matches is chosen; if none matches, the first game's
            // label is shown.
            if (gameNameIndex == -1 && gameTag.equals(gameConfig.getVersion())) {
                gameNameIndex = i;
            }
            nameToCodeMap.put(gameNames[i], gameConfig.getVersion());
        }
        if (gameNameIndex == -1) {
            gameNameIndex = 0;
        }
        gameNameInput.setShowAllListAlways(true);
        gameNameInput.setSuggestions(gameNames, null);
        // This text is set before bindListeners adds GameNameWatcher, so it does not count as a
        // game change; bindListeners starts the first load itself.
        gameNameInput.setText(gameNames[gameNameIndex]);
    }

    final void queryRoles() {
        sellerRequester.bindSource(new CreateRoleServerListCallback(this), gameTag);
    }

    private void loadRoleData() {
        showLoading(true, false);
        // With no configuration for the game it is loaded first through CreateRoleCallback;
        // otherwise the server query starts at once.
        if (HomeDataManager.getInstance().getGameConfig(gameTag) == null) {
            HomeDataManager.getInstance().load(gameTag, new CreateRoleCallback(this));
        } else {
            queryRoles();
        }
    }

    private void refreshLayout() {
        ShopConfig gameShopConfig = HomeDataManager.getInstance().findGame(gameTag);
        rootView.findViewById(R.id.zhengying_container).setVisibility(gameShopConfig.hasZhenying() ? View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.zhiye_container).setVisibility(gameShopConfig.hasZhiye() ? View.VISIBLE : View.GONE);

        if (gameTag.equals("wow")) {
            // Race and talent views are found only for wow, so for other games they stay null
            // until wow is chosen; buildRoleInfo checks raceInput for that reason.
            if (raceInput == null) {
                raceInput = (SuperAutoComplete) rootView.findViewById(R.id.create_role_zhongzu);
                talentInput = (SuperAutoComplete) rootView.findViewById(R.id.create_role_tianfu);
            }
            wowInfoLayout.setVisibility(View.VISIBLE);
        } else if (wowInfoLayout != null) {
            wowInfoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the fields that depend on the game before loading, so values from the previous game
     * do not linger.
     */
    final void onGameChanged(String s) {
        this.gameTag = s;

        regionInput.clearSuggestions();
        regionInput.setText("");

        serverInput.clearSuggestions();
        serverInput.setText("");

        campInput.clearSuggestions();
        campInput.setText("");

        careerInput.clearSuggestions();
        careerInput.setText("");

        loadRoleData();
    }

    final void refreshAllOptions() {
        refreshLayout();
        // For wow the fills run in dependency order: camp, the alliance race list, careers, then
        // talents for the chosen career; other games get careers only.
        if (gameTag.equals("wow")) {
            fillCampOptions();
            fillRaceOptions(1);
            fillCareerOptions();
            fillTalentOptions(careerInput.getText().toString());
        } else {
            fillCareerOptions();
        }
    }


    private void bindListeners() {
        // The watcher is added first and onGameChanged is then called directly, because the
        // initial game name was set before any watcher existed.
        gameNameInput.addTextChangedListener(new GameNameWatcher(this));

        onGameChanged(this.gameTag);

        rootView.findViewById(R.id.no_focus).requestFocus();
        createButton.setOnClickListener(new CreateRoleClickListener(this));
    }

    // 创建角色.
    final void submitCreateRole() {
        // A null result means validation failed and its message has already been shown.
        RoleInfoPojo roleInfoPojo = buildRoleInfo();
        if (roleInfoPojo == null) {
            return;
        }
        RoleInfo roleInfo = RoleInfo.fromPojo(roleInfoPojo);
        // Checks the local role list by game tag and role key before sending, showing a two-second
        // message on a duplicate.
        if (GameApp.getShopManager(getActivity()).hasRole(roleInfo.gameTag, roleInfo.roleKey)) {
            ToastUtil.show(getActivity(), "角色已经存在", 2000);
            return;
        }

        showLoading(true, false);
        // The whole role goes to the server as one JSON field, and RoleCreatedCallback receives
        // the built RoleInfo with this fragment.
        String json = JsonUtils.toJson(roleInfoPojo);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("json_role", json));
        String url = ApiConfig.BASE_URL+"/mall/index.php/user/create_role/";
        GameApp.getHttpClient(getActivity()).post(url, params
                , Boolean.valueOf(true)
                , new RoleCreatedCallback(this, roleInfo));
    }

    private boolean isNotNull(View view) {
        return view != null;
    }

    private RoleInfoPojo buildRoleInfo() {
        RoleInfoPojo roleInfoPojo = new RoleInfoPojo();
        roleInfoPojo.gameTag = gameTag;
        roleInfoPojo.roleName = roleNameEdit.getText().toString();
        if (isNotNull(raceInput)) {
            roleInfoPojo.race = raceInput.getText().toString();
        }

        roleInfoPojo.region = regionInput.getText().toString();
        roleInfoPojo.server = serverInput.getText().toString();
        ShopConfig gameShopConfig = HomeDataManager.getInstance().findGame(gameTag);
        // Camp and career are read only when the game's configuration has them; otherwise they
        // keep the pojo's defaults.
        if (gameShopConfig.hasZhenying()) {
            roleInfoPojo.camp = campInput.getText().toString();
        }
        if (gameShopConfig.hasZhiye() && isNotNull(careerInput)) {
            roleInfoPojo.career = careerInput.getText().toString();
        }
        // For wow the armor type is derived from the career text and the talent is read from
        // talentInput, which refreshLayout sets up for wow.
        if (roleInfoPojo.gameTag.equals("wow")) {
            roleInfoPojo.armorType = GameConfig.findArmorType(roleInfoPojo.career);
            roleInfoPojo.talent = talentInput.getText().toString();
        }

        // validateRole returns the first failing check's message, so one error is shown per
        // attempt.
        String errorText = validateRole(roleInfoPojo);
        if (errorText != null) {
            ToastUtil.show(getActivity(), errorText);
            roleInfoPojo = null;
        }

        return roleInfoPojo;
    }

    private boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }

    private String validateRole(RoleInfoPojo role) {
        if (isEmpty(role.gameTag)) {
            return "错误:游戏不能为空!";
        }

        if (isEmpty(role.roleName)) {
            return "错误:角色不能为空";
        }

        if (isEmpty(role.region)) {
            return "错误:游戏大区不能为空!";
        }

        if (isEmpty(role.server)) {
            return "错误:游戏服务器不能为空!";
        }

        // These four checks apply to wow only; other games need just game, role name, region and
        // server.
        if (this.gameTag.equals("wow")) {
            if (isEmpty(role.camp)) {
                return "错误:阵营不能为空";
            }

            if (isEmpty(role.race)) {
                return "错误:种族不能为空";
            }

            if (isEmpty(role.career)) {
                return "错误:角色职业不能为空";
            }

            if (isEmpty(role.talent)) {
                return "错误:天赋不能为空";
            }
        }

        return null;
    }
}
