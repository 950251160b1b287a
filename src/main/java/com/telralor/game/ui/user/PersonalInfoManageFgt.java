/*
 * Shows the account screen: the cached nickname, a sign-out button when logged in, entries that
 * open sub-screens for basic info, studio info, login and pay passwords and withdraw info, and an
 * auto-login checkbox. createView starts a fresh user-info request and meanwhile binds whatever
 * user info is already cached; onRefresh rebinds the nickname and the withdraw entry. One shared
 * itemClickListener serves the entries and leads to openItem, which maps the clicked view id to a
 * new fragment and adds it through FragmentNavigator. initClickListeners wires the entries only
 * once a user profile is cached, then syncs the checkbox with the shop manager's auto-login
 * setting.
 */
package com.telralor.game.ui.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telralor.game.GameApp;
import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.e.login.LoginManager;
import com.telralor.game.core.user.UserInfo;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.common.ConfirmDialog;
import com.telralor.game.ui.main.TitleBar;
import com.telralor.game.util.FragmentNavigator;
import com.telralor.game.wow.R;

import org.apache.log4j.Logger;

public class PersonalInfoManageFgt extends FragmentRoot {

    private final static Logger LOGGER = Logger.getLogger(PersonalInfoManageFgt.class);

    public final static int REQUEST_CODE = 5651;

    View rootView;

    /**
     * Created once in the constructor and attached to every entry, including the withdraw entry
     * while it is still open.
     */
    View.OnClickListener itemClickListener;
    Button signOutButton;

    public PersonalInfoManageFgt() {
        super(LOGGER);
        itemClickListener = new PersonalInfoManageIdClickListener(this);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.personal_info_mage_fgt, null);
        initTitleBar();
        // The request is asynchronous, so bindUserInfo right after it shows only data that is
        // already cached. The nickname may stay blank until a later refresh.
        loadAccountInfo();
        bindUserInfo();

        return rootView;
    }

    void loadAccountInfo() {
        GameApp.getShopManager(getActivity()).requestUserInfo(new PersonalInfoManageCallback(this));
    }

    void initTitleBar() {
        TitleBar titleBar = new TitleBar(getActivity());
        titleBar.setTitle("我的账户");
        titleBar.show();
        titleBar.showRightButton(false);
    }

    @Override
    public void onRefresh(int flag) {
        initTitleBar();
        bindUserInfo();
        bindWithdrawEntry();
    }

    private void bindUserInfo() {
        UserInfo userInfo = GameApp.getShopManager(getActivity()).getUserInfo();
        if (userInfo != null) {
            TextView nickTv = (TextView) rootView.findViewById(R.id.personal_nickname_tv);
            nickTv.setText(userInfo.getNickname());
        }

        // The button is made visible and wired only when logged in; otherwise it keeps whatever
        // visibility the layout gives it.
        Boolean isLogin = GameApp.getAccountManager(getActivity()).getLoginState() == LoginManager.LoginState.LOGIN;
        if (isLogin) {
            signOutButton = (Button) rootView.findViewById(R.id.app_signout);
            signOutButton.setVisibility(View.VISIBLE);
            signOutButton.setOnClickListener(new PersonalInfoManageClickListener(this));
        }
    }

    /**
     * Ids other than the five entries leave fgt null, so nothing opens. The studio entry also
     * leaves it null, with a toast, when the cached user is not a VIP.
     */
    void openItem(int id) {
        FragmentRoot fgt = null;
        if (id == R.id.personal_basics_info_ll) {
            fgt = new PersonalBasicsInfoEditFgt();
        } else if (id == R.id.studio_info_ll) {
            if(GameApp.getShopManager(getActivity()).getUserInfo().isVip()) {
                fgt = new StudioInfoEditFge();
            }
            else {
                ToastUtil.show(getActivity(), "还未开通,请先开通VIP");
            }
        } else if (id == R.id.personal_modify_login_password_ll) {
            fgt = new ModifyLoginPswdFragment();
        } else if (id == R.id.personal_modify_pay_password_ll) {
            fgt = new ModifyPayPswdFragment();
        } else if (id == R.id.personal_withdraw_info_ll) {
            fgt = new PersonalWithdrawInfoEditFgt();
        }

        if (fgt != null) {
            FragmentNavigator.addFragment(this, fgt, FragmentNavigator.ANIM_NONE, false);
        }
    }

    private void bindWithdrawEntry() {
        LinearLayout withdrawInfoEntry = (LinearLayout) rootView.findViewById(R.id.personal_withdraw_info_ll);
        UserInfo userInfo = GameApp.getShopManager(getActivity()).getUserInfo();
        if (userInfo != null) {
            // A flag of 1 marks withdraw info as already added: the entry shows that text and is
            // made non-clickable, so it can't be opened from here again. Any other value wires the
            // shared listener. With no cached user info, the entry is left untouched.
            if (userInfo.withdrawInfoFlag == 1) {
                TextView withdrawInfoTv = (TextView) rootView.findViewById(R.id.withdraw_info_tv);
                withdrawInfoTv.setText("取现信息已添加");
                withdrawInfoEntry.setClickable(false);
            } else {
                withdrawInfoEntry.setOnClickListener(itemClickListener);
            }
        }
    }

    final void initClickListeners() {
        // Without a cached profile none of the four entries gets a listener, so tapping them does
        // nothing until this runs again with data.
        if (GameApp.getShopManager(getActivity()).getUserProfile() != null) {
            bindWithdrawEntry();

            int[] arr = new int[]
                    {
                            R.id.personal_basics_info_ll,
                            R.id.studio_info_ll,
                            R.id.personal_modify_login_password_ll,
                            R.id.personal_modify_pay_password_ll};
            for (int i = 0; i < arr.length; i++) {
                rootView.findViewById(arr[i]).setOnClickListener(itemClickListener);
            }
        }
        boolean autoLogin = GameApp.getShopManager(getActivity()).isAutoLogin();

        CheckBox cb = (CheckBox) rootView.findViewById(R.id.personal_auto_login_cb);
        if (autoLogin) {
            cb.setChecked(true);
        } else {
            cb.setChecked(false);
        }

        // The whole row takes the click and its listener is handed the checkbox, so toggling goes
        // through the row rather than through the box alone.
        LinearLayout autoLoginLayout = (LinearLayout) rootView.findViewById(R.id.personal_auto_login_ll);
        autoLoginLayout.setOnClickListener(new PersonalInfoManageToggleListener(this, cb));
    }

    /**
     * Sign-out goes through a confirmation dialog shown over rootView; the logout itself is left
     * to the callback passed to it.
     */
    void confirmSignOut() {
        new ConfirmDialog(getActivity(), "确定退出登录？", new PersonalInfoManageLogoutCallback(this))
                .show(rootView);
    }

}
