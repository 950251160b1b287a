/*
 * Shows the end screen of a sale with four links: main page, product management, sell home and
 * sell another product. Each link, and the back button through SellSuccessCheckListener, goes to
 * handleNavClick. That method compares the clicked view with the four stored views to pick where
 * to go. The back interceptor is set on the hosting CommonFragmentActivity when the views are
 * bound.
 */
package com.telralor.game.ui.user.shoujin;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telralor.game.CommonFragmentActivity;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.main.MainActivity;
import com.telralor.game.ui.main.TitleBar;
import com.telralor.game.ui.user.seller.SellerOrderActivity;
import com.telralor.game.ui.user.seller.sellgoods.CreateSellerProductActivity;
import com.telralor.game.util.FragmentNavigator;
import com.telralor.game.wow.R;

import org.apache.log4j.Logger;
import com.telralor.game.ui.user.seller.SellerOrderListFgt;

public class SellSuccessFgt extends FragmentRoot {
    private static final Logger LOGGER = Logger.getLogger(SellSuccessFgt.class);

    View rootView;

    TextView toMainPageView;
    TextView toProductManageView;
    TextView toSellHomeView;
    TextView toSellProductView;

    /**
     * Read only once, in bindViews, so setResultText must be called before the view is created to
     * have any effect. An empty value leaves the layout's own text.
     */
    String resultText = "";
    /**
     * Registered with the activity in bindListeners, so back presses go through handleNavClick
     * while this screen is visible.
     */
    CreateSellerProductActivity.BackPressedInterceptor activityListener = new SellSuccessCheckListener(this);

    /**
     * One shared listener serves all four links, and handleNavClick tells them apart by identity.
     */
    private View.OnClickListener clickListener = new SuccessClickListener(this);

    public SellSuccessFgt() {
        super(LOGGER);
    }

    public void setResultText(String text) {
        resultText = text;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.sell_to_platform_success, null);

        showSuccessTitle();
        bindViews();
        bindListeners();

        return rootView;
    }

    @Override
    public void onRefresh(int action) {
        showSuccessTitle();
    }

    @Override
    public void onDestroyView() {
        ((CommonFragmentActivity) getActivity()).removeBackPressListener(null);
        super.onDestroyView();
    }

    void showSuccessTitle() {
        TitleBar titleBar = new TitleBar(getActivity());
        titleBar.setTitle("出售成功");
        // The title bar's back button is hidden, leaving the links and the hardware back button as
        // the only ways out.
        titleBar.showBackButton(false);
        titleBar.showRightButton(false);
    }

    private void bindViews() {
        toMainPageView = (TextView)rootView.findViewById(R.id.toMainPage);
        toProductManageView = (TextView)rootView.findViewById(R.id.toProductManagePage);
        toSellHomeView = (TextView)rootView.findViewById(R.id.toSellHomePage);
        toSellProductView = (TextView)rootView.findViewById(R.id.toSellProductPage);

        if (!resultText.equals("")) {
            TextView txtView = (TextView)rootView.findViewById(R.id.publish_result_text);
            txtView.setText(resultText);
        }
    }

    private void bindListeners() {
        toMainPageView.setOnClickListener(clickListener);
        toProductManageView.setOnClickListener(clickListener);
        toSellHomeView.setOnClickListener(clickListener);
        toSellProductView.setOnClickListener(clickListener);

        // The hosting activity has to be a CommonFragmentActivity, or this cast throws.
        CommonFragmentActivity activity = (CommonFragmentActivity) this.getActivity();
        activity.setBackPressListener(activityListener);
    }

    void handleNavClick(View view) {
        // Views are compared by reference against the four links stored in bindViews. A view that
        // is none of them does nothing.
        if (view == toMainPageView) {
            Intent intent = new Intent(getActivity(), MainActivity.class);
            intent.putExtra(MainActivity.PAGE_ID, MainActivity.PAGE_MAIN);
            // The main page is started without finishing this activity, so it stays on the stack
            // below.
            getActivity().startActivity(intent);
        } else if (view == toProductManageView) {
            Intent intent = new Intent(getActivity(), SellerOrderActivity.class);
            // Seller orders open on the to-send tab, and this activity is finished behind them.
            intent.putExtra(SellerOrderListFgt.PAGE_TYPE_KEY, SellerOrderListFgt.TAB_TO_SEND);
            getActivity().startActivity(intent);
            getActivity().finish();
        } else if (view == toSellHomeView) {
            getActivity().finish();
        } else if (view == toSellProductView) {
            // Pops the fragment stack back to the game selection screen so another sale can be
            // started in the same activity.
            FragmentNavigator.popBackToFragment(getActivity(), SelectGameForShouJinFgt.class);
        }
    }
}
