/*
 * Drives the refund section of an order detail page for either side of a trade. loadRefundDetail
 * sends the request, and RefundDetailCallback hands the JSON to showRefundDetail. That method
 * fills the text views, stores the states in fields and then calls bindActionButtons, so buttons
 * are chosen from the freshly parsed states. Agree and reject listeners call confirmAgree, whose
 * dialog runs ConfirmRefundAction and then RefundStatusCallback, which may call showProofButton.
 * The labels tie apply_role 1 to the buyer and 2 to the seller, and the panel's role uses the same
 * numbers.
 */
package com.telralor.game.ui.user.player;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telralor.game.GameApp;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.util.JsonUtils;
import com.telralor.game.wow.R;
import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.ui.common.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情：退款相关 UI 与逻辑（双方角色）。
 */
public class RefundPanel {
    FragmentRoot fragment;
    View contentView;
    /**
     * The side viewing the panel, compared with applyRole in bindActionButtons.
     */
    int role = 0;
    OrderInfo order;
    /**
     * These five mirror the last parsed refund_detail reply and stay 0 until one arrives.
     */
    int refundState;
    int applyRole;
    int buyerAgree;
    int sellerAgree;
    int requireIndemnity;

    public RefundPanel(int role, FragmentRoot fragment, View contentView, OrderInfo order) {
        this.role = role;
        this.fragment = fragment;
        this.contentView = contentView;
        this.order = order;
    }

    /**
     * Sends only the order number; RefundDetailCallback drops the reply if the fragment is no
     * longer active.
     */
    public void loadRefundDetail() {
        fragment.showLoading(true, false);
        String url = ApiConfig.BASE_URL + "/mall/index.php/order/refund_detail";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("orderno", order.orderNo));
        GameApp.getHttpClient(fragment.getActivity()).request(url, null, params, true, new RefundDetailCallback(this));
    }

    void showRefundDetail(String result) {
        try {
            // The section is made visible before parsing. A reply that fails to parse leaves it
            // shown but unfilled, and bindActionButtons is skipped because the exception is only
            // printed.
            LinearLayout rfiLayout = (LinearLayout)contentView.findViewById(R.id.refund_info_ll);
            rfiLayout.setVisibility(View.VISIBLE);
            JSONObject resultObj = new JSONObject(result);

            TextView orderRefundState = (TextView)contentView.findViewById(R.id.refund_state);
            refundState = JsonUtils.getInt(resultObj, "refund_state");
            // 缓存最新退款状态到订单信息
            order.refundState = refundState;
            orderRefundState.setText(getRefundStateText(refundState));

            applyRole = JsonUtils.getInt(resultObj, "apply_role");
            buyerAgree = JsonUtils.getInt(resultObj, "buyer_agree");
            sellerAgree = JsonUtils.getInt(resultObj, "seller_agree");
            requireIndemnity = JsonUtils.getInt(resultObj, "require_indemnity");

            TextView refundRole = (TextView)contentView.findViewById(R.id.apply_role);
            // Other apply_role values leave the label as it was.
            if (applyRole == 1) {
                refundRole.setText("买家申请退款");
            } else if (applyRole == 2) {
                refundRole.setText("卖家申请退单");
            }

            // Must come after refundState and requireIndemnity are parsed, because showAmounts
            // reads them.
            showAmounts(resultObj);

            TextView refundTime = (TextView)contentView.findViewById(R.id.refund_time);
            String applyTime = JsonUtils.getString(resultObj, "applay_refund_time");
            refundTime.setText(applyTime);

            TextView roleId = (TextView)contentView.findViewById(R.id.refund_waiter);
            int waiterId = JsonUtils.getInt(resultObj, "waiter_id");
            roleId.setText(String.valueOf(waiterId));

            TextView confirmNum = (TextView)contentView.findViewById(R.id.waiter_confirm_num);
            String cspw = JsonUtils.getString(resultObj, "cspw");
            confirmNum.setText(cspw);

            TextView refundReason = (TextView)contentView.findViewById(R.id.refund_reason);
            String reason = JsonUtils.getString(resultObj, "refund_reason");
            refundReason.setText(reason);

            // Runs last so it sees every state parsed above.
            bindActionButtons();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 0 means in progress, 1 to 4 share the coordinating label and 5 means done; any other value,
     * negatives included, returns an empty string.
     */
    public static String getRefundStateText(int state) {
        String ret = "";
        switch (state) {
            case 0:
                ret = "处理中";
                break;
            case 1:
            case 2:
            case 3:
            case 4:
                ret = "客服协调中";
                break;
            case 5:
                ret = "完成";
                break;
        }
        return ret;
    }

    /**
     * The cases run in order. Subcontract personal deals show only a coordinating notice and never
     * read amounts. States 4 and up show final amounts. Earlier states mark the refund as a
     * reference and describe indemnity by requireIndemnity.
     */
    void showAmounts(JSONObject resultObj) {
        TextView refundMoneyView = (TextView)contentView.findViewById(R.id.refund_money);
        TextView indemnityView = (TextView)contentView.findViewById(R.id.indemnity_money);

        if (order.identity == OrderInfo.OrderIdentity.EnIdentity_Subcontract_Personal_Deal) {
            refundMoneyView.setText("客服协调中");
            indemnityView.setText("客服协调中");
            return;
        }

        float refundMoneyToBuyer = JsonUtils.getFloat(resultObj, "refund_money_to_buyer");
        float indemnityMoney = JsonUtils.getFloat(resultObj, "indemnity_money");

        // Amounts print through float concatenation, so 12.5 shows "12.5元" and 10 shows "10.0元".
        if (refundState >= 4) {
            refundMoneyView.setText(refundMoneyToBuyer + "元");
            indemnityView.setText(indemnityMoney + "元");
            return;
        }

        String indemnityText = "";
        // A requireIndemnity outside 0 to 2 leaves the indemnity text empty.
        if (requireIndemnity == 0) {
            indemnityText = "不要求赔偿";
        } else if (requireIndemnity == 1) {
            indemnityText = indemnityMoney + "元(参考，以双方确认为准)";
        } else if (requireIndemnity == 2) {
            indemnityText = "客服协商中";
        }
        refundMoneyView.setText(refundMoneyToBuyer + "元(参考，以双方确认为准)");
        indemnityView.setText(indemnityText);
    }

    /**
     * At most one branch binds. The first serves a buyer panel (role 1) answering a seller request
     * in state 0. The second serves a seller panel answering a buyer request in state 0, unless
     * the order is a subcontract personal or studio member deal. Every other seller panel gets the
     * proof button, and buyers get nothing.
     */
    void bindActionButtons() {
        if (applyRole == 2 && role == 1 && refundState == 0) {
            LinearLayout ctrlLayout = (LinearLayout)contentView.findViewById(R.id.order_control_bar);
            ctrlLayout.setVisibility(View.VISIBLE);
            Button refuseBtn = (Button)contentView.findViewById(R.id.player_order_btn1);
            refuseBtn.setVisibility(View.VISIBLE);
            refuseBtn.setText("拒绝退款");
            refuseBtn.setOnClickListener(new RejectBuyerRefundListener(this));
            Button agreeBtn = (Button)contentView.findViewById(R.id.player_order_btn2);
            agreeBtn.setVisibility(View.VISIBLE);
            agreeBtn.setText("同意退款");
            agreeBtn.setOnClickListener(new AgreeBuyerRefundListener(this));
        } else if (applyRole == 1 && role == 2 && refundState == 0
                && order.identity != OrderInfo.OrderIdentity.EnIdentity_Subcontract_Personal_Deal
                && order.identity != OrderInfo.OrderIdentity.EnIdentity_Studio_Member_Deal) {
            LinearLayout ctrlLayout = (LinearLayout)contentView.findViewById(R.id.order_control_bar);
            ctrlLayout.setVisibility(View.VISIBLE);
            Button refuseBtn = (Button)contentView.findViewById(R.id.trade_refund_dd_order);
            refuseBtn.setText("拒绝退款");
            refuseBtn.setVisibility(View.VISIBLE);
            refuseBtn.setOnClickListener(new RejectSellerRefundListener(this));
            Button agreeBtn = (Button)contentView.findViewById(R.id.seller_confirm_send);
            agreeBtn.setText("同意退款");
            agreeBtn.setVisibility(View.VISIBLE);
            agreeBtn.setOnClickListener(new AgreeSellerRefundListener(this));
        } else if (role == 2) {
            LinearLayout ctrlLayout = (LinearLayout)contentView.findViewById(R.id.order_control_bar);
            ctrlLayout.setVisibility(View.VISIBLE);
            Button btn = (Button)contentView.findViewById(R.id.seller_confirm_send);
            btn.setText("提供订单图片证据");
            btn.setVisibility(View.VISIBLE);
            btn.setOnClickListener(new ShareOrderImageListener(this));
        }
    }

    /**
     * The role parameter shadows the field. It is the role sent to the server, fixed by the
     * calling listener (1 from the buyer-panel buttons, 2 from the seller-panel ones), not this
     * panel's role.
     */
    void confirmAgree(int role, boolean agree) {
        String content = agree ? "确定同意退款" : "确定不同意退款";
        ConfirmDialog dialog = new ConfirmDialog(fragment.getActivity(), content, new ConfirmRefundAction(this, role, agree));
        dialog.show(contentView);
    }

    /**
     * Runs after a successful role-2 action: it hides the seller reject button and turns the agree
     * button into the proof button, replacing its listener.
     */
    void showProofButton() {
        Button todnBtn = (Button) contentView.findViewById(R.id.trade_refund_dd_order);
        todnBtn.setVisibility(View.GONE);
        Button proofBtn = (Button) contentView.findViewById(R.id.seller_confirm_send);
        proofBtn.setText("提供订单图片证据");
        proofBtn.setVisibility(View.VISIBLE);
        proofBtn.setOnClickListener(new ShareProofListener(this));
    }
}
