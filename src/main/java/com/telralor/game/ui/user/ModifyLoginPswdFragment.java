/*
 * Password-change form: three inputs, two SwitchViews sharing one ModifyLoginPswdSwitchListener,
 * and an OK button wired to ModifyLoginPswdClickListener. submit checks the inputs locally, posts
 * the old and new password to update_password and, on status 1, stores the new password through
 * LoginManager before going back. setHidden is static and also used by ModifyPayPswdFragment, so a
 * change to it affects both screens.
 */
package com.telralor.game.ui.user;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.telralor.game.GameApp;
import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.chongnengbase.ui.SwitchView;
import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.e.login.LoginManager;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.main.TitleBar;
import com.telralor.game.wow.R;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Changes the login password: the old one and the new one twice; each switch shows its inputs
 * as plain text.
 */
public class ModifyLoginPswdFragment extends FragmentRoot {
    private static final Logger LOGGER = Logger.getLogger(ModifyLoginPswdFragment.class);

    View rootView;
    EditText oldInput;
    EditText newInput;
    EditText confirmInput;
    /**
     * Index 0 is the old-password switch and index 1 the new-password switch, matching the index
     * convention of onSwitchChanged.
     */
    final SwitchView[] switchViews = new SwitchView[2];

    public ModifyLoginPswdFragment() {
        super(LOGGER);
    }

    /** hidden = true masks the inputs of switch index (0 the old password, 1 the new ones). */
    static void onSwitchChanged(ModifyLoginPswdFragment fragment, int index, boolean hidden) {
        // Any index other than 0 is treated as the new-password switch, so the new and confirm
        // inputs toggle together.
        if (index == 0) {
            setHidden(fragment.oldInput, hidden);
        } else {
            setHidden(fragment.newInput, hidden);
            setHidden(fragment.confirmInput, hidden);
        }
    }

    static void setHidden(EditText input, boolean hidden) {
        // TYPE_CLASS_TEXT is combined with a variation: the password variation masks the
        // characters and the visible-password variation shows them.
        input.setInputType(InputType.TYPE_CLASS_TEXT
                | (hidden ? InputType.TYPE_TEXT_VARIATION_PASSWORD : InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD));
        // Puts the cursor back at the end of the text after the input type changes.
        input.setSelection(input.getText().length());
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.modify_login_pswd_fgt, container, false);
        oldInput = (EditText) rootView.findViewById(R.id.old_password_et);
        newInput = (EditText) rootView.findViewById(R.id.new_password_et);
        confirmInput = (EditText) rootView.findViewById(R.id.confirm_password_et);
        switchViews[0] = (SwitchView) rootView.findViewById(R.id.old_password_switch);
        switchViews[1] = (SwitchView) rootView.findViewById(R.id.new_password_switch);
        ModifyLoginPswdSwitchListener switchListener = new ModifyLoginPswdSwitchListener(this);
        for (SwitchView switchView : switchViews) {
            switchView.setState(SwitchView.STATE_OFF);
            switchView.setSwitchListener(switchListener);
        }
        rootView.findViewById(R.id.btn_ok).setOnClickListener(new ModifyLoginPswdClickListener(this));
        setupTitleBar();
        return rootView;
    }

    @Override
    public void onRefresh(int reason) {
        setupTitleBar();
    }

    void setupTitleBar() {
        TitleBar titleBar = new TitleBar(getActivity());
        titleBar.show();
        titleBar.setTitle("修改登录密码");
    }

    void submit() {
        // Neither password is trimmed, so spaces count toward the six-character minimum and must
        // match exactly in the confirmation.
        String oldPassword = oldInput.getText().toString();
        final String newPassword = newInput.getText().toString();
        if (oldPassword.isEmpty()) {
            ToastUtil.show(getActivity(), "请输入原密码");
            return;
        }
        // Length 5 is refused and length 6 accepted; length is the only rule checked on the new
        // password here.
        if (newPassword.length() < 6) {
            ToastUtil.show(getActivity(), "新密码至少6位");
            return;
        }
        if (!newPassword.equals(confirmInput.getText().toString())) {
            ToastUtil.show(getActivity(), "两次输入的新密码不一致");
            return;
        }
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("old_password", oldPassword));
        params.add(new BasicNameValuePair("new_password", newPassword));
        showLoading(true, false);
        String url = ApiConfig.BASE_URL + "/mall/index.php/user/update_password";
        GameApp.getHttpClient(getActivity()).post(url, params, true, new ApiConfig.ApiResultCallback() {
            @Override
            public void onResult(int status, String msg) {
                // The reply can arrive after the screen is gone, so isActive guards every UI call;
                // the loading state shown before the post is hidden on any reply.
                if (!isActive()) {
                    return;
                }
                showLoading(false, false);
                // On status 1 the saved login gets the new password, captured as final for this
                // callback, then the screen is popped; any other status shows the server's
                // message.
                if (status == 1) {
                    LoginManager loginManager = GameApp.getAccountManager(getActivity());
                    loginManager.rememberLogin(loginManager.getAccountId(), newPassword);
                    ToastUtil.show(getActivity(), "修改成功");
                    getActivity().onBackPressed();
                } else {
                    ToastUtil.show(getActivity(), msg);
                }
            }
        });
    }
}
