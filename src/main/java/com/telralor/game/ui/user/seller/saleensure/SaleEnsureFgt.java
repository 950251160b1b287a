/*
 * Menu screen for a seller's sale-guarantee features: three rows share one click listener that is
 * given this fragment. isVipOrPromptOpen is a static gate that any FragmentRoot can call before a
 * VIP-only action. It returns true for a VIP user. For a non-VIP user it shows a confirm dialog
 * whose listener is a SaleEnsureNavigator for the calling fragment, and returns false. When no
 * user info exists it returns false without any prompt.
 */
package com.telralor.game.ui.user.seller.saleensure;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.telralor.game.GameApp;
import com.telralor.game.core.user.UserInfo;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.common.ConfirmDialog;
import com.telralor.game.ui.main.TitleBar;
import com.telralor.game.wow.R;

public class SaleEnsureFgt extends FragmentRoot {
    View rootView;

    LinearLayout sellerOpenVipLayout;
    LinearLayout buySaleEnsureLayout;
    LinearLayout studioMageLayout;

    /**
     * One instance, created with the fragment, is attached to all three menu rows in bindViews.
     */
    View.OnClickListener clickListener = new SaleEnsureMenuClickListener(this);

    public SaleEnsureFgt() {

    }

    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.sell_ensure_fgt, container, false);
        setupTitleBar();
        bindViews();
        return rootView;

    }

    /**
     * StudioInviteHelper.launch runs on every refresh, not only when the view is first created.
     */
    @Override
    public void onRefresh(int command) {
        setupTitleBar();
        StudioInviteHelper.launch(this);
    }

    void bindViews() {
        sellerOpenVipLayout = (LinearLayout) rootView.findViewById(R.id.seller_open_vip_ll);
        sellerOpenVipLayout.setOnClickListener(clickListener);

        buySaleEnsureLayout = (LinearLayout) rootView.findViewById(R.id.buy_sale_ensure_ll);
        buySaleEnsureLayout.setOnClickListener(clickListener);

        studioMageLayout = (LinearLayout) rootView.findViewById(R.id.studio_mage_ll);
        studioMageLayout.setOnClickListener(clickListener);
    }

    void setupTitleBar() {
        TitleBar mTitileBar = new TitleBar(getActivity());
        mTitileBar.show();
        mTitileBar.setTitle("销售保障");
        mTitileBar.showBackButton(false);
    }

    /**
     * Returns false as soon as the dialog is shown, without waiting for the answer, so callers
     * must treat false as "do not continue here".
     */
    public static boolean isVipOrPromptOpen(FragmentRoot fgt) {
        boolean bRetVal = false;
        // Unlike the other screens, this passes null rather than an activity to getShopManager.
        UserInfo loginUserInfo = GameApp.getShopManager(null).getUserInfo();
        if (loginUserInfo != null) {
            if (loginUserInfo.isVip()) {
                bRetVal = true;
            } else {
                ConfirmDialog dlg = new ConfirmDialog(fgt.getActivity(), "此功能需要开通vip卖家, 是否现在开通?",
                        new SaleEnsureNavigator(fgt));
                dlg.show(fgt.getView());
            }
        }
        return bRetVal;
    }
}
