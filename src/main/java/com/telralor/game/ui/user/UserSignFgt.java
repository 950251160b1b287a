/*
 * Daily sign-in screen. createView inflates the layout, sets up the title bar, binds the views and
 * listeners, then loads the sign status from the shared SignManager. UserSignCallback reports
 * back, and refreshSignProgress redraws the credit text, the streak, the percentage and a progress
 * bar whose width scales with the streak. Status loads and sign attempts share one callback
 * instance.
 */
package com.telralor.game.ui.user;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telralor.game.GameApp;
import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.core.user.SignManager;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.main.TitleBar;
import com.telralor.game.wow.R;

public class UserSignFgt extends FragmentRoot {

    View rootView;
    TextView creditText; // 我的积分
    TextView claimProgressText; // 领取百分比
    TextView persistDaysText; // 持久天数
    Button signButton; // 签到按钮

    View signProgressLayout; // 进度条
    ImageView signProgressImage; // 进度条

    SignManager signManager;
    SignManager.SignCallback signCallback;

    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.user_sign_frag, container, false);
        // The order matters: bindListeners needs signButton from bindViews, and loadSignStatus may
        // write to creditText.
        showSignTip();
        bindViews();
        bindListeners();
        loadSignStatus();

        return rootView;
    }

    void showSignTip() {
        TitleBar bar = new TitleBar(getActivity());
        bar.showBackButton();
        bar.setTitle("每日签到");
        bar.showRightButton(false);
    }

    /**
     * Applies the title bar setup again; the code argument is ignored.
     */
    @Override
    public void onRefresh(int code) {
        showSignTip();
    }

    void bindViews() {
        creditText = (TextView) rootView.findViewById(R.id.user_credit);
        claimProgressText = (TextView) rootView.findViewById(R.id.claim_progress);
        persistDaysText = (TextView) rootView.findViewById(R.id.persist_days_info);
        signButton = (Button) rootView.findViewById(R.id.sign_today_btn);
        signProgressLayout = rootView.findViewById(R.id.sign_progress_ll);
        signProgressImage = (ImageView) rootView.findViewById(R.id.sign_progress);

    }

    private void bindListeners() {
        signButton.setOnClickListener(new UserSignClickListener(this));

        View instructionView = rootView.findViewById(R.id.sign_credit_instruction);
        instructionView.setOnClickListener(new UserSignRulesClickListener(this));

    }

    private void loadSignStatus() {
        // The singleton is fetched once and kept in signManager, which onSignClicked and
        // refreshSignProgress depend on.
        if (signManager == null) {
            signManager = SignManager.getInstance();
        }
        if (GameApp.getAccountManager(getActivity()).isLoggedIn()) {
            showLoading(true, false);

            signManager.loadStatus(getSignCallback());
        } else {
            signManager.reset();
            creditText.setText("未登录");
        }
    }

    final void onSignClicked() {
        // Signing a second time on the same day only shows a toast; no request is made.
        if (signManager.hasSignedToday()) {
            ToastUtil.show(getActivity(), "您今天已签过到了!");
        } else {
            showLoading(true, false);
            signManager.sign(getSignCallback());
        }
    }

    SignManager.SignCallback getSignCallback() {
        // Created lazily, so status loads and sign attempts share one UserSignCallback.
        if (signCallback == null) {
            signCallback = new UserSignCallback(this);
        }
        return signCallback;
    }

    final void refreshSignProgress() {
        creditText.setText(signManager.getCreditText());

        // getWidth returns 0 until the layout has been measured and laid out, and in that case the
        // bar width ends up 0 after the clamps below.
        int imagewidth = signProgressLayout.getWidth();

        int totalDays = signManager.getTotalDays();
        int persistDays = signManager.getPersistDays();

        persistDaysText.setText(String.format("您已连续签到%d天", persistDays));
        int width = 0;
        int percentValue = 0;
        // A totalDays of 0 or less leaves both the width and the percentage at 0 and avoids
        // dividing by zero.
        if (totalDays > 0) {
            if (persistDays == 0) {
                width = 0;
                percentValue = 0;
            } else {
                // Example: 7 of 30 days gives 700 / 30 = 23 percent; 35 of 30 days gives 116,
                // capped to 100.
                percentValue = persistDays * 100 / totalDays;
                percentValue = percentValue > 100 ? 100 : percentValue;

                // 设置背景图片显示的宽度(目前百分比)
                width = imagewidth * persistDays / totalDays;
                // Example: with a 300-pixel layout, 7 of 30 days gives 2100 / 30 = 70. With a
                // 20-pixel layout, 1 of 30 days gives 0, which is raised to 1. A 0-width layout
                // gives 0, raised to 1, then clamped back down to 0.
                width = width == 0 ? 1 : width;
                width = width > imagewidth ? imagewidth : width;
            }
        } else {
            percentValue = 0;
            width = 0;
        }

        // With no total, the percentage text keeps whatever it showed before.
        if (totalDays > 0) {
            claimProgressText.setText(percentValue + "%");
        }

        // The width goes in through the image's layout params, and the image is then made visible,
        // even when the width is 0.
        ViewGroup.LayoutParams pb = signProgressImage.getLayoutParams();
        pb.width = width;
        signProgressImage.setLayoutParams(pb);

        signProgressImage.setVisibility(View.VISIBLE);
    }

}
