/*
 * Lets a user ask to refund or withdraw an order by entering a reason and contact details, then
 * posts them to the refund endpoint. setRefundParams must run before the view is built, because
 * refundType decides the title, whether the indemnity choice appears, the prefilled reason and
 * which contact field names are sent. The listeners receive this fragment; submitRefund validates
 * the form and posts it, and the reply goes to ApplyRefundCallback.
 */
package com.telralor.game.ui.user.player;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.telralor.game.GameApp;
import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.main.TitleBar;
import com.telralor.game.util.CipherUtils;
import com.telralor.game.wow.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.log4j.Logger;

/**
 * 申请退单\退款
 *
 */
public class ApplyRefundFgt extends FragmentRoot {

    private static final Logger LOG = Logger.getLogger(ApplyRefundFgt.class);

    View rootView;

    /**
     * 申请退款的角色
     */
    int refundType;
    /**
     * Only orderNo is read here, to name the order in the request.
     */
    OrderInfo orderData;
    RefundListener refundListener;
    /** 对方是否责任赔偿. -1 表示用户还没有进行选择 */
    int requireIndemnity = 0;

    public ApplyRefundFgt() {
        super(LOG);
    }

    /**
     * Must be called before the view is created: createView reads refundType through updateTitle
     * and initListeners, and a later call does not rebuild the view.
     */
    public void setRefundParams(RefundListener listener, OrderInfo orderData, int type) {
        this.refundListener = listener;
        this.orderData = orderData;
        this.refundType = type;
    }

    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.player_apply_refund_fgt, container, false);
        updateTitle();
        initListeners();

        return rootView;
    }

    /**
     * A new TitleBar is built on each call. onRefresh calls this again so the title is
     * restored when the fragment shows again.
     */
    void updateTitle() {
        TitleBar titleBar = new TitleBar(getActivity());
        titleBar.showBackButton();
        // Only type 1 gets the refund title; every other value, including type 2, gets the
        // withdraw-order title.
        if (refundType == 1) {
            titleBar.setTitle("申请退款");
        } else {
            titleBar.setTitle("申请退单");
        }
        titleBar.showRightButton(false);
    }

    @Override
    public void onRefresh(int s) {
        updateTitle();
    }

    private void initListeners() {
        EditText editRefundReason = (EditText) rootView.findViewById(R.id.refund_reason_info);
        // Type 2 starts with a fixed reason longer than the six-character minimum in submitRefund,
        // so it can be sent unchanged.
        if (refundType == 2) {
            editRefundReason.setText("玩家角色不满足代练要求");
        }
        TextView inputTip = (TextView) rootView.findViewById(R.id.input_tip);
        editRefundReason.addTextChangedListener(new ContentLengthWatcher(this, editRefundReason, inputTip));

        RadioGroup rgIndemnity = (RadioGroup) rootView.findViewById(R.id.refund_indemnity_rg);
        // The indemnity choice exists only for type 1; for other types the group and its tip are
        // hidden and requireIndemnity keeps its starting value of 0.
        if (refundType==1) {
            rgIndemnity.setOnCheckedChangeListener(new RefundOptionCheckListener(this));
        } else {
            rgIndemnity.setVisibility(View.GONE);
            rootView.findViewById(R.id.refund_indemnity_tip_tv).setVisibility(View.GONE);
        }

        Button btnRefund = (Button) rootView.findViewById(R.id.refund_btn);
        btnRefund.setOnClickListener(new ApplyRefundClickListener(this));

        TextView phone = ((TextView) rootView.findViewById(R.id.phone));
        // Prefills the contact phone from the shop manager's user info; the user can still change
        // it before submitting.
        phone.setText(GameApp.getShopManager(getActivity()).getUserInfo().getPhone());
    }

    /**
     * 提交申请退款\退单
     */
    void submitRefund() {
        EditText editRefundReason = (EditText) rootView.findViewById(R.id.refund_reason_info);
        String reason = editRefundReason.getText().toString();

        // Reasons under six characters are refused; for example a four-character reason fails and
        // a six-character one passes.
        if (reason.length() < 6) {
            ToastUtil.show(getActivity(), "请认真填写退款理由");
            return;
        }

        // Blocks submission only when the value is -1 and the type is 1; with the starting value 0
        // and no selection made, the check passes and 0 is sent.
        if (this.requireIndemnity == -1 && refundType == 1) {
            ToastUtil.show(getActivity(), "请选择赔付要求");
            return;
        }

        EditText editPhone = (EditText) rootView.findViewById(R.id.phone);
        String phoneStr = editPhone.getText().toString();
        EditText editQq = (EditText) rootView.findViewById(R.id.qq);
        String qqStr = editQq.getText().toString();
        EditText editWeixin = (EditText) rootView.findViewById(R.id.weixin);
        String weixinStr = editWeixin.getText().toString();
        // The form is refused only when all three contacts are short, so one usable value is
        // enough: a 7-digit phone, empty QQ and 2-character WeChat id fails, while a 4-digit QQ
        // alone passes.
        if (phoneStr.length() < 11 && qqStr.length() < 4 && weixinStr.length()<3) {
            ToastUtil.show(getActivity(), "请认真填写联系方式");
            return;
        }
        showLoading(true, false);
        String url = ApiConfig.BASE_URL+"/mall/index.php/order/refund/";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("orderno", this.orderData.orderNo));
        params.add(new BasicNameValuePair("reason", reason));
        // The same three inputs go out under buyer_ names for type 1 and seller_ names otherwise,
        // each passed through CipherUtils.encrypt first.
        if (refundType == 1) {
            params.add(new BasicNameValuePair("buyer_phone", CipherUtils.encrypt(phoneStr)));
            params.add(new BasicNameValuePair("buyer_qq", CipherUtils.encrypt(qqStr)));
            params.add(new BasicNameValuePair("buyer_weixin", CipherUtils.encrypt(weixinStr)));
        } else {
            params.add(new BasicNameValuePair("seller_phone", CipherUtils.encrypt(phoneStr)));
            params.add(new BasicNameValuePair("seller_qq", CipherUtils.encrypt(qqStr)));
            params.add(new BasicNameValuePair("seller_weixin", CipherUtils.encrypt(weixinStr)));
        }
        // apply_role carries refundType itself, and require_indemnity is sent for every type.
        params.add(new BasicNameValuePair("apply_role", String.valueOf(this.refundType)));
        params.add(new BasicNameValuePair("require_indemnity", String.valueOf(this.requireIndemnity)));

        GameApp.getHttpClient(getActivity()).post(url, params
                , Boolean.valueOf(true)
                , new ApplyRefundCallback(this));
    }

    /**
     * Supplied through setRefundParams and kept in refundListener for the caller to hear about a
     * submitted request.
     */
    public static interface RefundListener {
        public void onSubmitted(boolean isRefund);
    }

}
