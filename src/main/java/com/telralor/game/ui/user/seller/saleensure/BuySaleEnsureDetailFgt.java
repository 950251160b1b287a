/*
 * Shows one sale-guarantee package picked on the list screen and starts payment for it. createView
 * inflates the layout, sets the title bar from the item's title and fills the amount and price
 * views. The purchase button's listener is given this fragment, and goToPay builds a PayInfo from
 * the same item. The item comes in through the one-argument constructor, and setupTitleBar,
 * bindViews and goToPay all read it without a null check, so it must be set before the view is
 * created.
 */
package com.telralor.game.ui.user.seller.saleensure;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.telralor.game.core.pay.PayInfo;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.main.TitleBar;
import com.telralor.game.util.AppUtils;
import com.telralor.game.util.NumberUtils;
import com.telralor.game.wow.R;

@SuppressLint("ValidFragment")
public class BuySaleEnsureDetailFgt extends FragmentRoot {
    View rootView;
    BuySaleEnsureFgt.SaleEnsureItem saleEnsureItem;


    /**
     * Leaves saleEnsureItem null; every setup method dereferences it, so a fragment built this way
     * needs the item assigned before createView runs.
     */
    public BuySaleEnsureDetailFgt() {

    }

    public BuySaleEnsureDetailFgt(BuySaleEnsureFgt.SaleEnsureItem saleEnsureItem) {
        this.saleEnsureItem = saleEnsureItem;
    }


    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.buy_sale_ensure_detail_fgt, container, false);
        setupTitleBar();
        bindViews();
        return rootView;

    }

    void setupTitleBar() {
        TitleBar mTitileBar = new TitleBar(getActivity());
        mTitileBar.show();
        mTitileBar.setTitle(saleEnsureItem.getTitle());
    }

    @Override
    public void onRefresh(int command) {
        setupTitleBar();
    }

    void bindViews() {
        TextView amountView = (TextView) rootView.findViewById(R.id.sale_ensure_amount);
        // amount is a float, so dividing by 10000 shows it in units of ten thousand with fractions
        // kept, e.g. 15000 becomes formatPrice(1.5) followed by the suffix; this matches the text
        // built by getTitle.
        amountView.setText(NumberUtils.formatPrice(saleEnsureItem.amount/10000) + "万销售额");

        TextView priceView = (TextView) rootView.findViewById(R.id.sale_ensure_price);
        // price is shown as stored, with only the currency suffix added, unlike amount, which is
        // scaled.
        priceView.setText(NumberUtils.formatPrice(saleEnsureItem.price) + "元");

        Button openVipBtn = (Button) rootView.findViewById(R.id.open_vip_btn);
        openVipBtn.setOnClickListener(new SaleEnsureStopListener(this));
    }


    /**
     * Pays exactly the package price under the sale-guarantee pay mode, reuses getTitle as the
     * goods name so it matches the title bar, skips the confirmation step and attaches the package
     * id so the payment is tied to this package.
     */
    void goToPay() {
        PayInfo paymentInfo = new PayInfo();
        paymentInfo.payMode = PayInfo.PayMode.ENPayMode_SaleEnsure;
        paymentInfo.amount = saleEnsureItem.price;
        paymentInfo.goodsName = saleEnsureItem.getTitle();
        paymentInfo.needConfirm = false;
        paymentInfo.saleEnsureId = saleEnsureItem.id;

        AppUtils.openPayPage(this.getActivity(), null, paymentInfo);
    }

}
