/*
 * Shows the cdkey for one order: the number given to setOrderNo is displayed at once and then used
 * to fetch the key through CdkeyOrder, whose result reaches showCdKey via CDKeyDetailCallback.
 * setOrderNo must therefore be called before the view is created.
 */
package com.telralor.game.ui.user.player;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telralor.game.cdkey.CdkeyOrder;
import com.telralor.game.cdkey.CdkeyRecords.Cdkey;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.main.TitleBar;
import com.telralor.game.wow.R;

public class CDKeyDetailFgt extends FragmentRoot {

    View rootView;

    String orderNo;

    public void setOrderNo(String no) {
        this.orderNo = no;
    }

    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.cdkey_detail_fgt, container, false);

        updateTitle();

        TextView orderNoText = (TextView)rootView.findViewById(R.id.orderno_text);
        orderNoText.setText(orderNo);

        loadCdKey();

        return rootView;
    }

    void loadCdKey() {
        showLoading(true, false);

        CdkeyOrder cdkeyOrder = new CdkeyOrder();
        cdkeyOrder.fetchCdkey(this.orderNo, new CDKeyDetailCallback(this));
    }

    void showCdKey(Cdkey data) {
        // A null result leaves the key text as laid out, while the order number stays shown.
        if (data != null) {
            TextView cdkeyText = (TextView)rootView.findViewById(R.id.cdkey_text);
            cdkeyText.setText(data.cdkey);
        }
    }

    @Override
    public void onRefresh(int s) {
        updateTitle();
    }

    void updateTitle() {
            // onRefresh calls this too, so the title bar is rebuilt each time the fragment is
            // refreshed.
            TitleBar titleBar = new TitleBar(getActivity());
            titleBar.showBackButton();
            titleBar.setTitle("cdkey");
            titleBar.showRightButton(false);
    }

}
