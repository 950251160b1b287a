/*
 * Confirmation screen shown inside PayGoodsActivity after a payment. It offers three links: to the
 * main page, to the player's orders with a tab chosen by the sale type, and to the personal page.
 * Each click starts the target screen and then finishes the host activity. While the screen is
 * shown it registers a back-press handler with the activity and clears it in onDestroyView; its
 * title bar hides the back and right buttons.
 */
package com.telralor.game.ui.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telralor.game.home.catalog.ProductItem;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.main.MainActivity;
import com.telralor.game.ui.main.TitleBar;
import com.telralor.game.ui.user.player.PlayerOrderActivity;
import com.telralor.game.wow.R;

import org.apache.log4j.Logger;
import com.telralor.game.ui.user.player.PlayerOrderListFgt;

public class PaySuccessFragment extends FragmentRoot {
    private static final Logger LOG = Logger.getLogger(PaySuccessFragment.class);

    View rootView;
    ProductItem.SaleType saleType;
    TextView toMainPageView;
    TextView toOrderPageView;
    TextView toBuyHomePageView;

    PayGoodsActivity.BackPressHandler backPressHandler = new PaySuccessBackListener(this);
    private View.OnClickListener clickListener = new PaySuccessClickListener(this);

    public PaySuccessFragment() {
        super(LOG);
    }

    public void setSaleType(ProductItem.SaleType type) {
        saleType = type;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so layout params on the layout's root element are ignored.
        rootView = inflater.inflate(R.layout.pay_success, null);

        setupTitleBar();
        bindViews();
        setListeners();

        return rootView;
    }

    @Override
    public void onRefresh(int tagEvent) {
    }

    @Override
    public void onDestroyView() {
        PayGoodsActivity payActivity = (PayGoodsActivity) getActivity();
        // Clearing here stops the activity calling this handler after the view is gone.
        payActivity.clearBackPressHandler(backPressHandler);
        super.onDestroyView();
    }

    void setupTitleBar() {
        TitleBar titleBar = new TitleBar(getActivity());
        titleBar.setTitle("");
        titleBar.showBackButton(false);
        titleBar.showRightButton(false);
    }

    private void bindViews() {
        toMainPageView = (TextView) rootView.findViewById(R.id.toMainPage);
        toOrderPageView = (TextView) rootView.findViewById(R.id.toOrderPage);
        toBuyHomePageView = (TextView) rootView.findViewById(R.id.toBuyHomePage);

    }

    private void setListeners() {
        toMainPageView.setOnClickListener(clickListener);
        toOrderPageView.setOnClickListener(clickListener);
        toBuyHomePageView.setOnClickListener(clickListener);

        PayGoodsActivity payActivity = (PayGoodsActivity) getActivity();
        // Requires the host to be a PayGoodsActivity. From here on, back presses go to
        // PaySuccessBackListener first.
        payActivity.setBackPressHandler(backPressHandler);
    }

    void onViewClicked(View view) {
        // Views are matched by identity against those found in bindViews.
        if (view == toMainPageView) {
            Intent intent = new Intent(getActivity(), MainActivity.class);
            getActivity().startActivity(intent);
        } else if (view == toOrderPageView) {
            Intent intent = new Intent(getActivity(), PlayerOrderActivity.class);
            // Orders default to the TYPE_TO_RECEIVE tab; CD-key sales open TYPE_TO_CONFIRM
            // instead, and a null saleType keeps the default.
            int type = PlayerOrderListFgt.TYPE_TO_RECEIVE;
            if (saleType != null) {
                if (saleType == ProductItem.SaleType.SaleType_CDKey) {
                    type = PlayerOrderListFgt.TYPE_TO_CONFIRM;
                }
            }

            intent.putExtra(PlayerOrderListFgt.PAGE_TYPE_KEY, type);
            startActivity(intent);
        } else if (view == toBuyHomePageView) {
            Intent intent = new Intent(getActivity(), MainActivity.class);
            // Opens MainActivity with PAGE_ID set to the personal page.
            intent.putExtra(MainActivity.PAGE_ID, MainActivity.PAGE_PERSONAL);
            getActivity().startActivity(intent);
        }

        // Runs after every click, matched or not, so the payment screen is closed and back does
        // not return to it.
        getActivity().finish();
    }
}
