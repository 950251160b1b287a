/*
 * The send-code button is wired to ModifyPayPswdSubmitListener and the OK button to
 * ModifyPayPswdClickListener. afterRequestSent disables the send-code button for a minute with a
 * CountDownTimer, which onDestroyView cancels. submit checks the code and the new password and
 * posts them to update_pay_password, with ModifyPayPswdCallback taking the reply.
 */
package com.telralor.game.ui.user;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.telralor.game.GameApp;
import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.chongnengbase.ui.SwitchView;
import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.main.TitleBar;
import com.telralor.game.wow.R;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Sets or changes the pay password: a verification code is sent by SMS to the user's phone, then
 * the code and the new pay password (twice) are submitted. The switch shows the inputs as plain
 * text. It is also the callback of the code request.
 */
public class ModifyPayPswdFragment extends FragmentRoot implements ApiConfig.ApiResultCallback {
    private static final Logger LOGGER = Logger.getLogger(ModifyPayPswdFragment.class);

    View rootView;
    EditText codeInput;
    EditText newInput;
    EditText confirmInput;
    Button sendCodeButton;
    SwitchView switchView;
    /**
     * Only the latest timer is kept; onDestroyView cancels it so its ticks stop touching the
     * button once the view is gone.
     */
    CountDownTimer countDown;

    public ModifyPayPswdFragment() {
        super(LOGGER);
    }

    /**
     * With one switch, the new and confirm inputs always toggle together; masking reuses
     * ModifyLoginPswdFragment.setHidden.
     */
    static void onSwitchChanged(ModifyPayPswdFragment fragment, boolean hidden) {
        ModifyLoginPswdFragment.setHidden(fragment.newInput, hidden);
        ModifyLoginPswdFragment.setHidden(fragment.confirmInput, hidden);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.modify_pay_pswd_fgt, container, false);
        codeInput = (EditText) rootView.findViewById(R.id.sms_code_et);
        newInput = (EditText) rootView.findViewById(R.id.new_password_et);
        confirmInput = (EditText) rootView.findViewById(R.id.confirm_password_et);
        sendCodeButton = (Button) rootView.findViewById(R.id.send_code_btn);
        sendCodeButton.setOnClickListener(new ModifyPayPswdSubmitListener(this));
        switchView = (SwitchView) rootView.findViewById(R.id.new_password_switch);
        switchView.setState(SwitchView.STATE_OFF);
        switchView.setSwitchListener(new ModifyPayPswdSwitchListener(this));
        rootView.findViewById(R.id.btn_ok).setOnClickListener(new ModifyPayPswdClickListener(this));
        setupTitleBar();
        return rootView;
    }

    @Override
    public void onRefresh(int reason) {
        setupTitleBar();
    }

    @Override
    public void onDestroyView() {
        // Null when no code was ever requested; otherwise the timer is cancelled before the view
        // goes away.
        if (countDown != null) {
            countDown.cancel();
        }
        super.onDestroyView();
    }

    void setupTitleBar() {
        TitleBar titleBar = new TitleBar(getActivity());
        titleBar.show();
        titleBar.setTitle("修改支付密码");
    }

    /** The code was asked for: the button waits 60 seconds before it can ask again. */
    void afterRequestSent() {
        sendCodeButton.setEnabled(false);
        // Counts 60000 ms in 1000 ms steps; each tick shows left/1000 rounded down, so a tick with
        // 59400 ms left shows 59.
        countDown = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long left) {
                sendCodeButton.setText(String.format("%d秒后重发", left / 1000));
            }

            @Override
            public void onFinish() {
                sendCodeButton.setEnabled(true);
                sendCodeButton.setText("获取验证码");
            }
        }.start();
    }

    /** The answer to the code request. */
    @Override
    public void onResult(int status, String msg) {
        // A reply arriving after the fragment is inactive shows nothing.
        if (isActive()) {
            ToastUtil.show(getActivity(), status == 1 ? "验证码已发送" : msg);
        }
    }

    void submit() {
        // The code is trimmed but the password isn't, so leading or trailing spaces stay in the
        // password and must match in the confirmation.
        String code = codeInput.getText().toString().trim();
        String password = newInput.getText().toString();
        if (code.isEmpty()) {
            ToastUtil.show(getActivity(), "请输入验证码");
            return;
        }
        // A 5-character password is refused, 6 accepted.
        if (password.length() < 6) {
            ToastUtil.show(getActivity(), "支付密码至少6位");
            return;
        }
        if (!password.equals(confirmInput.getText().toString())) {
            ToastUtil.show(getActivity(), "两次输入的支付密码不一致");
            return;
        }
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("code", code));
        params.add(new BasicNameValuePair("pay_password", password));
        String url = ApiConfig.BASE_URL + "/mall/index.php/user/update_pay_password";
        // No loading state is shown before this post, unlike the login-password screen.
        GameApp.getHttpClient(getActivity()).post(url, params, true, new ModifyPayPswdCallback(this));
    }
}
