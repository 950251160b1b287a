/*
 * Detail and purchase page for one VIP tier. Non-VIP users see the tier's own amounts at once and
 * pay their sum. VIP users first get this tier's fee from get_vip_fee, and bindViews runs only
 * after parseVipFee stores it. bindViews fills the texts, settles totalPay and wires the open
 * button; buyVip then sends totalPay to the pay page, so the three fee fields are shared between
 * the parse step, bindViews and buyVip.
 */
package com.telralor.game.ui.user.seller.saleensure;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telralor.game.GameApp;
import com.telralor.game.core.user.UserInfo;
import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.core.pay.PayInfo;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.main.TitleBar;
import com.telralor.game.util.AppUtils;
import com.telralor.game.util.JsonUtils;
import com.telralor.game.wow.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The constructor takes the tier. The annotation silences Android's lint check against fragments
 * with non-default constructors.
 */
@SuppressLint("ValidFragment")
public class VipItemDetailFgt extends FragmentRoot {
    View contentView;
    OpenVipFgt.VipItem vipItem;
    /**
     * annualFee and vipDeposit are set only by parseVipFee; totalPay is set by parseVipFee or, for
     * non-VIP users, by bindViews. Until then all three stay 0.
     */
    float annualFee = 0;
    float vipDeposit = 0;
    float totalPay = 0;

    public VipItemDetailFgt(OpenVipFgt.VipItem vip) {
        vipItem = vip;
    }

    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.vip_detail_fgt, container, false);
        showTitleBar();
        // VIP state decides the path: VIP users wait for the server's fee before any view is
        // filled, while everyone else binds immediately.
        if(GameApp.getShopManager(getActivity()).getUserInfo().isVip()) {
            requestVipFee();
        } else {
            bindViews();
        }

        return contentView;
    }

    void showTitleBar(){
        TitleBar tb = new TitleBar(getActivity());
        tb.showBackButton();
        tb.setTitle("购买" + vipItem.name);
    }

    @Override
    public void onRefresh(int reason) {
        showTitleBar();
    }

    void requestVipFee() {
        showLoading(true, false);
        String url = ApiConfig.BASE_URL + "/mall/index.php/mallvip/get_vip_fee";
        List<NameValuePair> params = new ArrayList<>();
        // The tier level is sent as a string, so level 3 is sent as "3".
        params.add(new BasicNameValuePair("vip", String.valueOf(vipItem.level)));
        GameApp.getHttpClient(getActivity()).request(url, null, params,
                true, new VipFeeCallback(this));
    }

    void parseVipFee(String body) {
        try {
            JSONObject json = new JSONObject(body);
            // A non-OK status leaves the fields at 0 and skips bindViews, so the open button never
            // gets a listener.
            if (AppUtils.isStatusOk(json, null)) {
                annualFee = JsonUtils.getFloat(json, "annual_fee");
                vipDeposit = JsonUtils.getFloat(json, "vip_deposit");
                // totalPay takes the server's fee value as is, rather than adding annual_fee and
                // vip_deposit.
                totalPay = JsonUtils.getFloat(json, "fee");
                bindViews();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    void bindViews() {
        TextView vipCreateAdd = (TextView) contentView.findViewById(R.id.vip_credit_add);
        vipCreateAdd.setText("+" + vipItem.creditAdd);
        TextView vipSaleDd = (TextView) contentView.findViewById(R.id.vip_sale_dd_max_price);
        vipSaleDd.setText("提高到" + vipItem.saleMaxPrice + "元");
        TextView vipSaleEnsure = (TextView) contentView.findViewById(R.id.vip_sale_ensure);
        vipSaleEnsure.setText(vipItem.saleEnsure + "元");
        TextView vipAnnual = (TextView) contentView.findViewById(R.id.vip_annual_fee);
        vipAnnual.setText(vipItem.annualFee + "元");
        TextView vipDepositText = (TextView) contentView.findViewById(R.id.vip_deposit);
        vipDepositText.setText(vipItem.deposit + "元");
        TextView vipTotal = (TextView) contentView.findViewById(R.id.total_pay);
        // The two tier amounts are added as numbers before "元" is appended, because Java evaluates
        // left to right: 300 and 100 show as 400, not as 300 followed by 100.
        vipTotal.setText(vipItem.annualFee + vipItem.deposit + "元");

        UserInfo info = GameApp.getShopManager(getActivity()).getUserInfo();
        // VIP users also see their current VIP name and end time, plus the server's fees printed
        // from the float fields, for example "300.0元".
        if(info.isVip()) {
            LinearLayout vipLayout = (LinearLayout) contentView.findViewById(R.id.vip_info);
            vipLayout.setVisibility(View.VISIBLE);
            TextView vipName = (TextView) contentView.findViewById(R.id.vip_name);
            vipName.setText(info.getVipName());
            TextView vipEndTime = (TextView) contentView.findViewById(R.id.vip_end_time);
            vipEndTime.setText(info.getVipEndTime());
            TextView actualAnnualFee = (TextView) contentView.findViewById(R.id.actual_annual_fee);
            actualAnnualFee.setText(annualFee + "元");
            TextView actualVipDeposit = (TextView) contentView.findViewById(R.id.actual_vip_deposit);
            actualVipDeposit.setText(vipDeposit + "元");
            TextView actualTotalPay = (TextView) contentView.findViewById(R.id.actual_total_pay);
            actualTotalPay.setText(totalPay + "元");
        } else {
            // Non-VIP users pay the list price: an annualFee of 300 and a deposit of 100 give a
            // totalPay of 400.
            totalPay = vipItem.annualFee + vipItem.deposit;
        }

        Button openVipBtn = (Button) contentView.findViewById(R.id.open_vip_btn);
        // The button is wired only here, so it does nothing until bindViews has run.
        openVipBtn.setOnClickListener(new BuyVipClickListener(this));
    }

    void buyVip() {
        // Builds an open-VIP payment for totalPay and this tier's level, with needConfirm false
        // and null as the second openPayPage argument.
        PayInfo info = new PayInfo();
        info.payMode = PayInfo.PayMode.ENPayMode_OpenVip;
        info.amount = totalPay;
        info.goodsName = "开通" + vipItem.name;
        info.needConfirm = false;
        info.vipLevel = vipItem.level;
        AppUtils.openPayPage(getActivity(), null, info);
    }
}
