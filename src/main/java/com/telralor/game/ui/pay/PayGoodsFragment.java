/*
 * Shows one order and lets the user pay with UnionPay, Alipay or account balance. The balance
 * option appears only after the balance has loaded, and non-recharge orders are the only ones that
 * load it. Pressing pay goes through confirmPayMethod, where balance payment first needs a
 * password, and then requestPayment, which asks the server for a pay number. handlePayResponse
 * either settles a balance or test payment directly, or checks the amount and launches the
 * UnionPay SDK or AlipayOrder. Outcomes arrive in onPayResult, either directly or through
 * onActivityResult for UnionPay. The fragment registers itself with the host PayGoodsActivity and
 * unregisters in onDestroyView, so it must be hosted there.
 */
package com.telralor.game.ui.pay;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telralor.game.GameApp;
import com.telralor.game.analytics.Analytics;
import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.core.pay.PayInfo;
import com.telralor.game.core.pay.PayInfo.PayMethod;
import com.telralor.game.core.pay.PayInfo.PayMode;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.common.HighlightUtil;
import com.telralor.game.ui.main.TitleBar;
import com.telralor.game.ui.user.seller.PasswordConfirmPopup;
import com.telralor.game.util.AppUtils;
import com.telralor.game.util.FragmentNavigator;
import com.telralor.game.util.JsonUtils;
import com.telralor.game.util.NumberUtils;
import com.telralor.game.wow.R;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class PayGoodsFragment extends FragmentRoot {
    private static final Logger LOG = Logger.getLogger(PayGoodsFragment.class);

    // 回调码在被调度的时候用到
    public static final int REQUEST_UNIONPAY = 10;

    private static final String PAY_WITH_TYPE = "payWithType";
    private static final String EMPTY_STRING = "";

    /**
     * The three outcomes passed to onPayResult; their toString names are sent to analytics as
     * "result".
     */
    public enum PayResult {
        EnPayRe_OK,
        EnPayRe_Fail,
        EnPayRe_Cancel
    };

    PayInfo order;

    LinearLayout payTypeLayout;
    LinearLayout unionPayLayout;
    LinearLayout alipayLayout;
    LinearLayout balancePayLayout;
    Button payButton;

    /**
     * The default must match the checkbox that initViews marks as selected, which is the UnionPay
     * one.
     */
    PayInfo.PayMethod selectedPayMethod = PayMethod.EnPay_UnionPay;
    CheckBox selectedCheckBox;

    /**
     * A single listener serves the pay button and every payment-type row.
     */
    View.OnClickListener clickListener = new PayButtonClickListener(this);

    private View rootView;

    PayGoodsActivity.ActivityResultListener activityResultHandler = new PayActivityResultListener(this);

    public PayGoodsFragment() {
        super(LOG);
    }

    public void setOrder(PayInfo order) {
        this.order = order;
    }

    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.pay_fragment, container, false);
        initTitleBar();
        initViews();
        setupListeners();
        // Recharge orders skip the balance request, so handleBalanceResponse never runs for them
        // and the balance row is never shown.
        if (order.payMode != PayMode.ENPayMode_Recharge) {
            loadBalance();
        }
        return rootView;
    }

    void selectPayMethod(PayMethod payMethod) {
        // Picking the current method again does nothing.
        if (selectedPayMethod == payMethod) {
            return;
        }

        if (payMethod == PayMethod.EnPay_BalancePay) {
            // For example, with amount 50 and balance 30 a toast is shown and the previous
            // selection stays checked.
            if (order.amount > order.balance) {
                ToastUtil.show(getActivity(), "余额不足，请选择其他支付方式");
                return;
            }
        }

        // The old box is unchecked before the new one is checked, so only one box is ticked at a
        // time.
        if (selectedCheckBox != null) {
            selectedCheckBox.setChecked(false);
        }

        int resId = 0;
        // Only UnionPay, Alipay and balance map to a checkbox here.
        switch (payMethod) {
            case EnPay_UnionPay:
                resId = R.id.pay_unionpay_cb;
                break;

            case EnPay_AliPay:
                resId = R.id.pay_alipay_cb;
                break;

            case EnPay_BalancePay:
                resId = R.id.pay_balance_cb;
                break;
        }
        selectedCheckBox = (CheckBox) rootView.findViewById(resId);
        selectedCheckBox.setChecked(true);
        selectedPayMethod = payMethod;
    }

    // 余额支付需先验证密码
    void confirmPayMethod(PayMethod payMethod) {
        // Non-balance methods request payment at once. Balance payment waits for
        // PayPasswordCallback, which receives the chosen method.
        if (payMethod != PayMethod.EnPay_BalancePay) {
            requestPayment(payMethod);
        } else {
            PasswordConfirmPopup pwdPop = new PasswordConfirmPopup(getActivity(),
                    new PayPasswordCallback(this, payMethod));
            pwdPop.setPasswordHint(EMPTY_STRING);
            pwdPop.checkPassword("TryLoginPasswrod", 5);
            pwdPop.show(rootView, true);
        }
    }

    void requestPayment(PayMethod payMethod) {
        String bpayno = EMPTY_STRING;
        switch (payMethod) {
            case EnPay_UnionPay:
                bpayno = EMPTY_STRING;
                break;

            case EnPay_AliPay:
                bpayno = EMPTY_STRING;
                break;

            case EnPay_BalancePay:
                bpayno = EMPTY_STRING;
                break;

            case EnPay_WeiPay:
                bpayno = EMPTY_STRING;
                break;

            case EnPay_TestPay:
                bpayno = EMPTY_STRING;
                break;
        }

        // The event is reported before the network call, so it counts attempts, not successes.
        reportEvent(PAY_WITH_TYPE, null);

        String url = ApiConfig.BASE_URL + "/mall/index.php/pay/get_pay_no";

        List<NameValuePair> paramList = new ArrayList<NameValuePair>();
        paramList.add(new BasicNameValuePair("payment", bpayno));
        paramList.add(new BasicNameValuePair("orderno", order.orderNo));
        paramList.add(new BasicNameValuePair("amount", String.format(EMPTY_STRING, order.amount)));
        // The server receives the PayMode ordinal, so reordering that enum changes the type value
        // sent.
        paramList.add(new BasicNameValuePair("type", String.valueOf(order.payMode.ordinal())));

        // VIP orders also send the level, and sale-ensure orders send their id; other modes send
        // neither.
        if (order.payMode == PayMode.ENPayMode_OpenVip) {
            paramList.add(new BasicNameValuePair("vip", String.valueOf(order.vipLevel)));
        } else if (order.payMode == PayMode.ENPayMode_SaleEnsure) {
            paramList.add(new BasicNameValuePair("sale_ensure_id", String.valueOf(order.saleEnsureId)));
        }

        showLoading(true, false);
        // PayCallback carries payMethod, so the response can be handled for the method that was
        // chosen.
        GameApp.getNetClient(getActivity()).post(url, paramList, true, new PayCallback(this, payMethod));
    }

    /**
     * Returns true once a UnionPay or Alipay payment has been started, or when a balance or test
     * payment reports status 1. In every other case it returns false.
     */
    boolean handlePayResponse(String response, PayMethod payMethod) {
        boolean ok = false;
        try {
            JSONObject jsonResp = new JSONObject(response);

            // On a failed status, the server's "msg" is shown and no payment starts.
            if (AppUtils.isStatusOk(jsonResp, null) == false) {
                String errmsg = JsonUtils.getString(jsonResp, "msg");
                ToastUtil.show(getActivity(), errmsg);

                return false;
            }

            // Balance and test payments are settled by the server itself; a missing "status" reads
            // as 0 and is treated as a failure.
            if (payMethod == PayMethod.EnPay_BalancePay) {
                ok = (JsonUtils.getIntOr(jsonResp, "status", 0) == 1);
                onPayResult(ok ? PayResult.EnPayRe_OK : PayResult.EnPayRe_Fail, "");
                return ok;
            } else if (payMethod == PayMethod.EnPay_TestPay) {
                ok = (JsonUtils.getIntOr(jsonResp, "status", 0) == 1);
                onPayResult(ok ? PayResult.EnPayRe_OK : PayResult.EnPayRe_Fail, "");
                return ok;
            }

            String payno = JsonUtils.getStringOr(jsonResp, "payno", EMPTY_STRING);
            String orderno = JsonUtils.getStringOr(jsonResp, "orderno", EMPTY_STRING);
            int amount = NumberUtils.parseCents(JsonUtils.getString(jsonResp, "amount"));
            // The server amount in cents must equal order.amount * 100 cast to int, which
            // truncates: an amount of 12.5 must come back as 1250. On a mismatch no payment is
            // launched.
            if (amount != (int) (order.amount * 100)) {
                ToastUtil.show(getActivity(), "支付金额不正确");
                return ok;
            }

            // Here ok means the payment flow was launched, not that it succeeded.
            switch (payMethod) {
                case EnPay_UnionPay:
                    payWithUnionPay(payno, orderno);
                    ok = true;
                    break;

                case EnPay_AliPay:
                    String notifyUrl = JsonUtils.getString(jsonResp, "alipay_callback_url");
                    payWithAlipay(payno, notifyUrl);
                    ok = true;
                    break;

                // Any other method, such as WeiPay, only gets an "unsupported" toast and returns
                // false.
                default: {
                    ToastUtil.show(getActivity(), "暂时不支持该支付");
                }
            }

        } catch (JSONException e) {
            // A malformed response is printed and the method returns false.
            e.printStackTrace();
        }

        return ok;
    }

    void payWithUnionPay(String payno, String orderno) {
        // Hands the server's payno to the UnionPay SDK, which starts its PayActivity.
        UPPayAssistEx.startPayByJAR(getActivity(), PayActivity.class, null, null, payno, "");
    }

    void payWithAlipay(String payno, String notifyUrl) {
        // Alipay receives the server's payno as out_trade_no, not order.orderNo. The price is
        // order.amount turned into text, so 12.5 becomes "12.5".
        new AlipayOrder(this).createSignedOrder(payno, order.goodsName, EMPTY_STRING,
                String.valueOf(order.amount), notifyUrl);
    }

    @Override
    public void onRefresh(int tagEvent) {
        initTitleBar();
    }

    @Override
    public void onDestroyView() {
        PayGoodsActivity payActivity = (PayGoodsActivity) getActivity();
        // Unregisters so the activity stops routing results to this fragment once its view is
        // gone.
        payActivity.clearActivityResultListener(activityResultHandler);
        super.onDestroyView();
    }

    // 加入时获取一次余额
    void loadBalance() {
        showLoading(true, false);
        String url = ApiConfig.BASE_URL + "/mall/index.php/money/get_balance";
        // PayErrorCallback is created with this fragment.
        GameApp.getNetClient(getActivity()).post(url, null, true, new PayErrorCallback(this));
    }

    // 成功更新余额
    void handleBalanceResponse(String response) {
        try {
            // The balance row is shown and made clickable only once a response arrives, so balance
            // can't be picked before the balance is known.
            balancePayLayout = (LinearLayout) rootView.findViewById(R.id.pay_type_balance_ll);
            balancePayLayout.setVisibility(View.VISIBLE);
            balancePayLayout.setOnClickListener(clickListener);

            JSONObject jsonMsg = new JSONObject(response);

            String strBalance = jsonMsg.getString("balance");
            // Stored on the order so that selectPayMethod can compare it with the amount.
            order.balance = Float.valueOf(strBalance);

            TextView tv = (TextView) rootView.findViewById(R.id.pay_user_balance);
            String textString = String.format("你账号可用余额：%s元", strBalance);
            // The balance figure inside the sentence is shown in red.
            HighlightUtil.setHighlightText(tv, textString, strBalance, Color.RED);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        TextView tv = (TextView) rootView.findViewById(R.id.pay_goods_name);
        tv.setText(order.goodsName);

        tv = (TextView) rootView.findViewById(R.id.pay_amount);

        String strAmount = String.format(EMPTY_STRING, order.amount);
        tv.setText(strAmount + EMPTY_STRING);

        tv = (TextView) rootView.findViewById(R.id.pay_prices_tv);
        tv.setText(NumberUtils.formatPrice(order.amount));

        unionPayLayout = (LinearLayout) rootView.findViewById(R.id.pay_type_unionpay_ll);
        alipayLayout = (LinearLayout) rootView.findViewById(R.id.pay_type_alipay_ll);
        // Starts with UnionPay as the selected box, which matches the default selectedPayMethod.
        selectedCheckBox = (CheckBox) rootView.findViewById(R.id.pay_unionpay_cb);

        payButton = (Button) rootView.findViewById(R.id.pay_btn);
        payButton.setText(R.string.pay_order_btn_tip);
    }

    /**
     * Must run after initViews, because it uses the button, layouts and checkbox found there. The
     * cast also requires the host to be a PayGoodsActivity.
     */
    private void setupListeners() {
        payButton.setOnClickListener(clickListener);

        unionPayLayout.setOnClickListener(clickListener);
        alipayLayout.setOnClickListener(clickListener);

        selectedCheckBox.setChecked(true);

        PayGoodsActivity payActivity = (PayGoodsActivity) getActivity();
        payActivity.setActivityResultListener(activityResultHandler);
    }

    void initTitleBar() {
        TitleBar tb = new TitleBar(getActivity());
        tb.setTitle(EMPTY_STRING);
        // The left title button uses BackClickListener, created with this fragment.
        tb.setLeftButton(0, new BackClickListener(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only REQUEST_UNIONPAY is handled. The "pay_result" extra is compared ignoring case, so
        // "SUCCESS" counts as OK; any value other than success or fail counts as a cancel, and
        // null data is ignored.
        switch (requestCode) {
            case REQUEST_UNIONPAY:
                if (data != null) {
                    data.toString();
                    String str = data.getStringExtra("pay_result");
                    if (str.equalsIgnoreCase("success")) {
                        onPayResult(PayResult.EnPayRe_OK, EMPTY_STRING);
                    } else if (str.equalsIgnoreCase("fail")) {
                        onPayResult(PayResult.EnPayRe_Fail, EMPTY_STRING);
                    } else {
                        onPayResult(PayResult.EnPayRe_Cancel, EMPTY_STRING);
                    }
                }
                break;
        }
    }

    public void goToSuccessPage() {
        PaySuccessFragment psf = new PaySuccessFragment();
        // The sale type lets the success page choose which order tab to open.
        psf.setSaleType(order.saleType);
        FragmentNavigator.NavOptions navOptions = FragmentNavigator.NavOptions.getInstance();
        navOptions.animType = 0;
        navOptions.removeInsteadOfHide = false;
        navOptions.popIfExists = false;
        navOptions.allowStateLoss = true;
        FragmentNavigator.addFragmentWithOptions(PayGoodsFragment.this, psf, navOptions);
    }

    public void onPayResult(PayResult result, String msg) {
        reportEvent("payResult", result.toString());

        // On success, VIP purchases first refresh the user info through PayRefreshCallback. Every
        // other mode goes straight to the success page. Failure and cancel both show a toast with
        // msg.
        if (result == PayResult.EnPayRe_OK) {
            if (order.payMode == PayMode.ENPayMode_OpenVip) {
                PayRefreshCallback cb = new PayRefreshCallback(this);
                GameApp.getUserManager(null).refreshUserInfo(cb);
            } else {
                goToSuccessPage();
            }
        } else {
            String errmsg = msg.equals(EMPTY_STRING) ? EMPTY_STRING : msg;
            ToastUtil.show(getActivity(), errmsg);
        }
    }

    // 上报统计信息
    private void reportEvent(String eventName, @Nullable String resultName) {
        // Debug builds send no analytics at all.
        if (GameApp.isDebug()) {
            return;
        }

        // Checks run from the highest bound down, so the first match wins: 45 gives "31~50" and 80
        // gives "51~100".
        String priceRange = EMPTY_STRING;
        if (order.amount > 1000) {
            priceRange = EMPTY_STRING;
        } else if (order.amount > 500) {
            priceRange = EMPTY_STRING;
        } else if (order.amount > 200) {
            priceRange = EMPTY_STRING;
        } else if (order.amount > 100) {
            priceRange = EMPTY_STRING;
        } else if (order.amount > 50) {
            priceRange = "51~100";
        } else if (order.amount > 30) {
            priceRange = "31~50";
        }

        HashMap<String, String> omap = new HashMap<String, String>();
        omap.put("price", priceRange);
        omap.put("mode", order.payMode + EMPTY_STRING);
        // This sends the currently checked method, not the argument that requestPayment received.
        omap.put("payType", selectedPayMethod + EMPTY_STRING);

        // Only BuyPay orders add a category, and null category parts are skipped.
        if (order.payMode == PayMode.ENPayMode_BuyPay) {
            String bigCate = EMPTY_STRING;
            String smallCate = EMPTY_STRING;

            if (order.category != null && order.category.name != null) {
                bigCate = order.category.name;
            }

            if (order.subCategory != null && !order.subCategory.equals(EMPTY_STRING)) {
                smallCate = order.subCategory;
            }

            String gameCategory = String.format(EMPTY_STRING, bigCate, smallCate);
            omap.put("game_category", gameCategory);
        }

        // Only calls that carry a result, such as payResult, add the "result" key.
        if (resultName != null) {
            omap.put("result", resultName);
        }

        Analytics.getTracker().onEvent(getActivity(), eventName, omap);
    }
}
