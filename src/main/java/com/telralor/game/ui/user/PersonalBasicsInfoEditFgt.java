/*
 * Shows a form for a user's nickname, qq, weixin and mail, fills it from the shop manager's user
 * profile after an asynchronous request, and writes it back through UserProfile.commit. createView
 * reads a seller flag from the host activity's intent, binds the four EditText fields, attaches
 * the OK button's listener and starts the load with a loading indicator. fillForm and onSaveResult
 * turn that indicator off and act only while isActive() holds. saveInfo validates first, then
 * copies every field into the profile and commits them by name. After a successful save, the
 * screen either calls the seller upgrade endpoint or goes back, depending on the flag.
 */
package com.telralor.game.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.telralor.game.GameApp;
import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.core.user.AccountManager;
import com.telralor.game.core.user.UserProfile;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.main.TitleBar;
import com.telralor.game.wow.R;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class PersonalBasicsInfoEditFgt extends FragmentRoot {

    private final static Logger LOGGER = Logger.getLogger(PersonalBasicsInfoEditFgt.class);

    View rootView;

    EditText nicknameEt;
    EditText qqEt;
    EditText weixinEt;
    EditText mailEt;
    /**
     * True when the host intent carries EXTRA_OPEN_SELLER as true. It makes QQ and email mandatory
     * in validateInput and sends a successful save on to upgradeToSeller instead of closing the
     * screen.
     */
    boolean openAsSeller = false;

    public final static String EXTRA_OPEN_SELLER = "openseller";

    public PersonalBasicsInfoEditFgt() {
        super(LOGGER);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.personal_basics_edit_info, null);

        // 直接从入口打开完善个人信息,则需要在之后升级成卖家
        Intent i = getActivity().getIntent();
        // Without an intent the flag keeps its default of false, so the form behaves as a plain
        // profile edit.
        if(i != null){
            openAsSeller = i.getBooleanExtra(EXTRA_OPEN_SELLER, false);
        }

        initTitleBar();

        // The fields must be bound before loadUserInfo starts, because fillForm and saveInfo read
        // and write them without null checks.
        bindViews();
        initClickListeners();
        loadUserInfo();

        return rootView;
    }

    void initTitleBar() {
        TitleBar titleBar = new TitleBar(getActivity());
        titleBar.setTitle("完善个人信息");
        titleBar.show();
        titleBar.showRightButton(false);
    }

    @Override
    public void onRefresh(int flag) {
        initTitleBar();
    }

    private void bindViews() {
        nicknameEt = ((EditText)rootView.findViewById(R.id.personal_nickname));
        qqEt = ((EditText)rootView.findViewById(R.id.personal_qq));
        weixinEt = ((EditText)rootView.findViewById(R.id.personal_weixin));
        mailEt = ((EditText)rootView.findViewById(R.id.personal_mail));
    }

    private void initClickListeners() {
        ((Button)rootView.findViewById(R.id.btn_ok)).setOnClickListener(
                new PersonalBasicsInfoEditSubmitListener(this));
    }

    private void loadUserInfo() {
        // The indicator stays up until fillForm hides it; until then the form fields are empty.
        showLoading(true, false);
        GameApp.getShopManager(getActivity()).requestUserInfo(
                new PersonalBasicsInfoEditCallback(this)
        );
    }

    /**
     * On failure the indicator is still hidden, but the fields keep whatever they hold, so the
     * user can enter the values from scratch.
     */
    public void fillForm(boolean success) {
        if(isActive()) {
            showLoading(false, false);
            if(success) {
                UserProfile userProfile = GameApp.getShopManager(getActivity()).getUserProfile();
                nicknameEt.setText(userProfile.getValue("nickname"));
                qqEt.setText(userProfile.getValue("qq"));
                weixinEt.setText(userProfile.getValue("weixin"));
                mailEt.setText(userProfile.getValue("mail"));
            }
        }
    }

    public void onSaveResult(boolean result) {
        if(isActive()) {
            showLoading(false, false);
            // Either outcome is reported by toast; only success updates local state and leaves
            // this screen.
            String message = result ? "更新成功" : "更新失败了:(";
            ToastUtil.show(getActivity(), message);

            // 如果用户设置昵称成功，更新本地昵称并发出通知
            if(result) {
                // Copies the typed nickname into the cached user info so that it matches what was
                // just saved.
                GameApp.getShopManager(getActivity()).getUserInfo().nickname = nicknameEt.getText().toString();
                AccountManager.setStatus(3);

                // 从开通卖家入口进入时升级成卖家
                if(openAsSeller) {
                    upgradeToSeller();
                } else {
                    getActivity().onBackPressed();
                }
            }
        }
    }

    /**
     * Reached only after a successful save with openAsSeller set, so the QQ and email that
     * validateInput demands in seller mode have already been saved.
     */
    void upgradeToSeller(){
        String uri = ApiConfig.BASE_URL + "/mall/index.php/seller/seller/uptoseller";
        GameApp.getHttpClient(getActivity()).request(uri, null, true,
                new PersonalBasicsInfoEditResultCallback(this));
    }

    /**
     * When validation fails, nothing happens beyond the toast. When no profile is cached, nothing
     * happens at all. In either case no request is sent and no indicator is shown.
     */
    final void saveInfo() {
        if (validateInput()) {
            ArrayList<String> fieldList = new ArrayList<String>();

            UserProfile userProfile = GameApp.getShopManager(getActivity()).getUserProfile();
            if(userProfile != null) {

                userProfile.setValue("nickname", nicknameEt.getText().toString());
                fieldList.add("nickname");

                userProfile.setValue("qq", qqEt.getText().toString());
                fieldList.add("qq");

                userProfile.setValue("weixin", weixinEt.getText().toString());
                fieldList.add("weixin");

                userProfile.setValue("mail", mailEt.getText().toString());
                fieldList.add("mail");

                // All four fields are always sent together, even unchanged ones, so fieldArray
                // ends up as nickname, qq, weixin, mail in that order.
                String[] fieldArray = new String[fieldList.size()];
                fieldList.toArray(fieldArray);

                // The indicator goes up just before commit; onSaveResult is the method here that
                // takes it down.
                showLoading(true, false);
                userProfile.commit(new PersonalBasicsInfoEditDelegate(this), fieldArray);
            }

        }
    }

    /**
     * Checks run in order and stop at the first failure, each with its own toast: nickname
     * present, nickname free of 工作室, then in seller mode a non-empty QQ and a valid email, then
     * for everyone an email that is empty or valid. Example: outside seller mode an empty email
     * passes, while "abc" fails at the last check.
     */
    private boolean validateInput() {
        String nickname = nicknameEt.getText().toString();
        if (nickname.isEmpty()) {
            ToastUtil.show(getActivity(), "昵称不能为空!");
            return false;
        }
        if(nickname.indexOf("工作室") != -1){
            ToastUtil.show(getActivity(), "昵称有误!");
            return false;
        }

        String email = mailEt.getText().toString();
        if(openAsSeller){
            if(qqEt.getText().toString().isEmpty()){
                ToastUtil.show(getActivity(), "QQ不能为空!");
                return false;
            }
            if(email.isEmpty() || !isValidEmail(email)){
                ToastUtil.show(getActivity(), "邮箱地址不正确!");
                return false;
            }
        }

        // In seller mode an empty email has already failed above. Outside it, this check lets an
        // empty email through and rejects only one the pattern refuses.
        if(!email.isEmpty() && !isValidEmail(email)){
            ToastUtil.show(getActivity(), "邮箱地址不正确!");
            return false;
        }

        return true;
    }

    private boolean isValidEmail(String email) {
        boolean result = false;
        if(!email.isEmpty()){
            Pattern p = Pattern.compile("\\w+@(\\w+.)+[a-z]{2,3}");//正则表达式
            Matcher m = p.matcher(email);//操作的字符串
            if (m.matches()) {

                System.out.println("有效邮件地址");
                result = true;
            }
            else
                System.out.println("无效邮件地址");
        }

        return result;
    }


}
