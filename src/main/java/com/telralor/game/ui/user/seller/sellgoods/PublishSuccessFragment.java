/*
 * Shows the page reached after a product is published: a title bar without a back button, optional
 * result text, and four navigation links. A single click listener serves all four links and leads
 * to onNavClick, which tells them apart by view identity. While the view exists, resultCallback is
 * registered as the back-press interceptor of the hosting CreateSellerProductActivity and is
 * removed in onDestroyView, so the fragment only works inside that activity. setResultText must be
 * called before createView, and setSaleType before the manage link is clicked.
 */
package com.telralor.game.ui.user.seller.sellgoods;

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
import com.telralor.game.ui.user.seller.ProductManagerActivity;
import com.telralor.game.util.FragmentNavigator;
import com.telralor.game.wow.R;

import org.apache.log4j.Logger;

public class PublishSuccessFragment extends FragmentRoot {

    private static final Logger logger = Logger.getLogger(PublishSuccessFragment.class);

    View rootView;
    TextView toMainPageView;
    TextView toSellHomePageView;
    TextView toSellProductPageView;
    TextView toProductManagePageView;
    ProductItem saleType;
    /**
     * An empty string leaves the layout's own result text in place.
     */
    String resultText = "";

    /**
     * The same instance is registered in bindClicks and cleared in onDestroyView, so both calls
     * refer to one interceptor.
     */
    CreateSellerProductActivity.BackPressedInterceptor resultCallback  =new PublishSuccessBackHandler(this);
    private View.OnClickListener navClickListener = new PublishSuccessClickListener(this);

    public PublishSuccessFragment() {
        super(logger);
    }

    public void setSaleType(ProductItem saleItem) {
        saleType = saleItem;
    }

    public void setResultText(String txt) {
        resultText = txt;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.publish_success, null);

        showPublishDialog();
        // bindClicks uses the views found here, so findViews must run first.
        findViews();
        bindClicks();

        return rootView;
    }

    @Override
    public void onRefresh(int state) {
        showPublishDialog();
    }

    @Override
    public void onDestroyView() {
        ((CreateSellerProductActivity)getActivity()).clearBackPressedInterceptor(resultCallback);
        super.onDestroyView();
    }

    void showPublishDialog() {
        TitleBar titleBar = new TitleBar(getActivity());
        titleBar.setTitle("发布商品");
        titleBar.showBackButton(false);
        titleBar.showRightButton(false);
    }

    private void findViews() {
        toMainPageView = (TextView)rootView.findViewById(R.id.toMainPage);
        toProductManagePageView = (TextView)rootView.findViewById(R.id.toProductManagePage);
        toSellHomePageView = (TextView)rootView.findViewById(R.id.toSellHomePage);
        toSellProductPageView = (TextView)rootView.findViewById(R.id.toSellProductPage);

        if (!resultText.equals("")) {
            TextView publishResultText = (TextView)rootView.findViewById(R.id.publish_result_text);
            publishResultText.setText(resultText);
        }
    }

    private void bindClicks() {
        toMainPageView.setOnClickListener(navClickListener);
        toProductManagePageView.setOnClickListener(navClickListener);
        toSellHomePageView.setOnClickListener(navClickListener);
        toSellProductPageView.setOnClickListener(navClickListener);

        ((CreateSellerProductActivity)getActivity()).setBackPressedInterceptor(resultCallback);
    }

    void onNavClick(View v) {
        // Views are compared by identity with the fields set in findViews, and any other view is
        // ignored.
        if (v == toMainPageView) {
            Intent intent = new Intent(getActivity(), MainActivity.class);
            intent.putExtra(MainActivity.PAGE_ID, MainActivity.PAGE_MAIN);
            // The current activity is left running when the main page opens.
            getActivity().startActivity(intent);
        }
        else if (v == toProductManagePageView) {
            Intent openProductManagePage = new Intent(getActivity(), ProductManagerActivity.class);

            // Type-one products map to page 0, dd sales to 2, and anything else to 1. isTypeOne is
            // tested first, so it wins if both tests are true.
            int pageType;
            if (saleType.isTypeOne()) {
                pageType = 0;
            }
            else if (saleType.isDdSale()) {
                pageType = 2;
            }
            else {
                pageType = 1;
            }

            openProductManagePage.putExtra("pagetype", pageType);
            getActivity().startActivity(openProductManagePage);
            getActivity().finish();
        }
        else if (v == toSellHomePageView) {
            getActivity().finish();
        }
        else if (v == toSellProductPageView) {
            // Pops the back stack to SelectGameForProductFragment instead of leaving the activity.
            FragmentNavigator.popBackToFragment(getActivity(), SelectGameForProductFragment.class);
        }
    }
}
