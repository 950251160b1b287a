/*
 * Shows one seller order in detail and offers the actions its state allows. createView picks a
 * layout by sale type and starts the detail request. handleDetailResponse takes the reply text and
 * checks it, then runs parseDetail on the shared OrderInfo and binds the section for the sale
 * type. It also loads refund info for states 99 and 100 and rebuilds the title bar menu. Each bind
 * method ends in updateControlBar, which picks the bottom buttons from state, identity, trade type
 * and sale type. onRefresh(0) reloads the detail, or leaves the page when dirty is set.
 */
package com.telralor.game.ui.user.seller;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telralor.game.CommonFragmentActivity;
import com.telralor.game.GameApp;
import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.e.seller.PicList;
import com.telralor.game.home.catalog.ProductItem.SaleType;
import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.listing.OrderTradeTypes;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.common.ConfirmDialog;
import com.telralor.game.ui.common.view.LoadingImageView;
import com.telralor.game.ui.main.TitleBar;
import com.telralor.game.ui.main.snapshot.SnapshotFragment;
import com.telralor.game.ui.user.player.ApplyRefundFgt;
import com.telralor.game.ui.user.player.DdHelper;
import com.telralor.game.ui.user.player.OrderDetailSection;
import com.telralor.game.ui.user.player.OrderInfo;
import com.telralor.game.ui.user.player.OrderMenuUtil;
import com.telralor.game.ui.user.player.OrderNoteBinder;
import com.telralor.game.ui.user.player.OrderRoleBinder;
import com.telralor.game.ui.user.player.OrderTradePlaceBinder;
import com.telralor.game.ui.user.player.OrderViewBinder;
import com.telralor.game.ui.user.player.RefundPanel;
import com.telralor.game.ui.user.player.OrderMsgHelper;
import com.telralor.game.ui.user.seller.ordermage.OrderDistributeInfoHelper;
import com.telralor.game.util.AppUtils;
import com.telralor.game.util.FragmentNavigator;
import com.telralor.game.util.JsonUtils;
import com.telralor.game.util.NumberUtils;
import com.telralor.game.wow.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class SellerOrderDetailFgt extends FragmentRoot {
    private static final Logger logger = Logger.getLogger(SellerOrderDetailFgt.class);

    /**
     * The same object is passed to the binders, helpers and sub-fragments opened here, so they all
     * see what parseDetail put into it.
     */
    OrderInfo order;
    View rootView;
    /**
     * Null when the inflated layout has no pic_view; loadOrderPic and updateControlBar both check
     * for that.
     */
    LoadingImageView picView;
    boolean dirty;	// 为true时，回到本页后直接关闭
    static final int SNAPSHOT_STAY = 3231;
    static final int SNAPSHOT_THEN_LEAVE = 3232;
    /**
     * Request code 4097, used in onActivityResult to match the result coming back from the
     * snapshot screen.
     */
    private final int snapshotRequestCode = 4096 + 1;
 
    /**
     * Set by init; onActivityResult calls onRefreshRequested(true) on it, so it must be set before
     * a SNAPSHOT_THEN_LEAVE snapshot returns.
     */
    SellerOrderListFgt orderListFragment;
    /**
     * Remembers which flow opened the snapshot; only SNAPSHOT_THEN_LEAVE triggers a list refresh and
     * close on return.
     */
    int pageType = 0;

    public SellerOrderDetailFgt() {
        super(logger);

        dirty = false;
    }

    /**
     * Must run before createView, which reads order.saleType to choose the layout.
     */
    public void init(SellerOrderListFgt orderList, OrderInfo order) {
        orderListFragment = orderList;
        this.order = order;
    }

    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup group, @Nullable Bundle savedInstanceState) {
        // For example, a CDKey order gets the cdkey layout, while a DD order or any other sale
        // type gets the dd layout.
        if (order.saleType == SaleType.SaleType_Normal)
        {
            rootView = inflater.inflate(R.layout.seller_wp_order_detail_fgt, group, false);
        }
        else if (order.saleType == SaleType.SaleType_CDKey)
        {
            rootView = inflater.inflate(R.layout.seller_cdkey_order_detail_fgt, group, false);
        }
        else
        {
            rootView = inflater.inflate(R.layout.seller_dd_order_detail_fgt, group, false);
        }

        initPicView();
        // false marks the first load; onRefresh reloads with true.
        loadDetail(false);

        return rootView;
    }

    private void initPicView() {
        this.picView = (LoadingImageView)rootView.findViewById(R.id.pic_view);
    }

    void showTitleBar() {
        TitleBar titleBar = new TitleBar(getActivity());
        titleBar.show();
        titleBar.setTitle("订单详情");

        List<String> menuData = OrderMenuUtil.getMenuItems(this.order);
        // An empty menu list hides the right button instead of showing an icon with nothing behind
        // it.
        if (menuData.size() > 0) {
            titleBar.setRightButton(R.drawable.order_more, new ActionClickListener(this, menuData));
        } else {
            titleBar.showRightButton(false);
        }
    }

    void loadDetail(boolean refund) {
        // The loading state goes on before the request, and the refund flag is handed to
        // OrderQueryCallback together with this fragment.
        showLoading(true, false);

        String url = ApiConfig.BASE_URL + "/mall/index.php/order/detail";

        List<NameValuePair> data = new ArrayList<NameValuePair>();
        data.add(new BasicNameValuePair("orderno", order.orderNo));

        GameApp.getHttpClient(getActivity()).request(url, null, data,
                Boolean.valueOf(true), new OrderQueryCallback(this, refund));
    }

    // 加载订单图片信息
    final void loadOrderPic() {
        // Without a picture view there is nothing to request, so the loading state is switched off
        // here.
        if (this.picView == null) {
            showLoading(false, false);
        } else {
            PicList.requestPics(this.order.orderId, new OrderPicCallback(this));
        }
    }

    void showLoadError(String err) {
        // A non-empty server message is appended to the failure text; an empty one falls back to
        // the generic text.
        if (err.length() > 0) {
            ToastUtil.show(getActivity(), "订单详情获取失败:" + err);
        } else {
            ToastUtil.show(getActivity(), "订单详情获取失败!");
        }
    }

    boolean handleDetailResponse(final String orgResponse) {
        try {
            JSONObject response = new JSONObject(orgResponse);
            // The status is checked first; on failure the server's msg, or an empty string, is
            // shown and the order is left untouched.
            if (AppUtils.isStatusOk(response, orgResponse) == false) {
                showLoadError(JsonUtils.getStringOr(response, "msg", ""));
                return false;
            }

            // A reply with a good status that parseDetail rejects still gets the generic error.
            if (this.order.parseDetail(getActivity(), response) == false) {
                showLoadError("");
                return false;
            }

            // A sale type other than these three binds no section, even though createView gave it
            // the dd layout.
            if (this.order.saleType == SaleType.SaleType_Normal) {
                this.bindNormalOrder(response);
            } else if (this.order.saleType == SaleType.SaleType_DD) {
                this.bindDdOrder(response);
            } else if (this.order.saleType == SaleType.SaleType_CDKey) {
                this.bindCdkeyOrder(response);
            }

            // 订单状态为 99 或 100 时加载退款信息
            if (this.order.state == 99 || this.order.state == 100) {
                RefundPanel refundPanel = new RefundPanel(2, this, this.rootView, this.order);
                refundPanel.loadRefundDetail();
            }

            // Rebuilt last because the menu items come from the order that parseDetail just
            // filled.
            showTitleBar();

            return true;

        } catch (JSONException e) {
            // Malformed JSON shows an error and falls through to return false.
            showLoadError("数据加载错误");
        }

        return false;
    }

    // 显示普通订单信息
    void bindNormalOrder(JSONObject response) {
        LinearLayout orderInfo = (LinearLayout)this.rootView.findViewById(R.id.seller_order_jb_detail_ll);
        orderInfo.setVisibility(View.VISIBLE);

        OrderTradePlaceBinder.bindTradePlace(OrderInfo.OrderRole.EnOrderRole_Seller, orderInfo, this.order);

        // 显示交易类型
        TextView tradeType = (TextView)orderInfo.findViewById(R.id.orderdetail_jb_tradetype);
        // tradeType is used as an index into NAMES, so it must lie within that array or this
        // throws ArrayIndexOutOfBoundsException.
        tradeType.setText(OrderTradeTypes.NAMES[this.order.tradeType]);
        // tradeType 1 adds an icon; the same value switches to the edit-entrust texts in
        // updateEntrustView.
        if (this.order.tradeType == 1) {
            tradeType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ji, 0, 0, 0);
        }

        // 委托账号信息
        updateEntrustView();

        ((TextView)orderInfo.findViewById(R.id.orderdetail_jb_no)).setText(this.order.orderNo);
        ((TextView)orderInfo.findViewById(R.id.orderdetail_jb_date)).setText(this.order.createTime);
        ((TextView)orderInfo.findViewById(R.id.orderdetail_jb_title)).setText(this.order.title);
        ((TextView)orderInfo.findViewById(R.id.orderdetail_jb_qty)).setText(
                NumberUtils.formatPrice(this.order.quantity) + this.order.unit);

        // 显示游戏信息
        OrderRoleBinder.bindRoleInfo(this, orderInfo, null, this.order.role, true, this.order.state);

        // Fees are read from the raw reply JSON, not from the parsed order alone.
        SellerOrderFeeBinder.bindOrderFees(orderInfo, response, this.order);
 
        OrderDistributeInfoHelper breakupHelper = new OrderDistributeInfoHelper(this, orderInfo, this.order);
        breakupHelper.bindSubcontractInfo();

        // Each bind method ends here, once its section is visible, so the buttons match the parsed
        // state.
        updateControlBar();
    }

    // 显示CDKey订单信息
    void bindCdkeyOrder(JSONObject response) {
        LinearLayout orderCdkeyInfo = (LinearLayout)this.rootView.findViewById(R.id.seller_order_cdkey_detail_ll);
        // The cdkey section reuses the order number and date ids of the normal section; lookups go
        // through this container, so they reach only its own views.
        orderCdkeyInfo.setVisibility(View.VISIBLE);

        ((TextView)orderCdkeyInfo.findViewById(R.id.orderdetail_jb_no)).setText(this.order.orderNo);
        ((TextView)orderCdkeyInfo.findViewById(R.id.orderdetail_jb_date)).setText(this.order.createTime);
        ((TextView)orderCdkeyInfo.findViewById(R.id.orderdetail_cdkey_title)).setText(this.order.title);

        // 显示游戏信息
        OrderRoleBinder.bindRoleInfo(this, orderCdkeyInfo, null, this.order.role, true, this.order.state);

        SellerOrderFeeBinder.bindOrderFees(orderCdkeyInfo, response, this.order);

        OrderDistributeInfoHelper breakupHelper = new OrderDistributeInfoHelper(this, orderCdkeyInfo, this.order);
        breakupHelper.bindSubcontractInfo();

        updateControlBar();
    }


    // 显示DD订单信息
    void bindDdOrder(JSONObject response) {
        LinearLayout orderCdkeyInfo = (LinearLayout)this.rootView.findViewById(R.id.seller_order_dd_detail_ll);
        orderCdkeyInfo.setVisibility(View.VISIBLE);

        // The package title row is shown only when packageTitle is non-empty.
        if (this.order.packageTitle.length() > 0) {
            View taocanTitleLl = orderCdkeyInfo.findViewById(R.id.orderdetail_taocan_title_ll);
            taocanTitleLl.setVisibility(View.VISIBLE);
            ((TextView)taocanTitleLl.findViewById(R.id.orderdetail_dd_taocan_title)).setText(this.order.packageTitle);
        }

        ((TextView)orderCdkeyInfo.findViewById(R.id.orderdetail_dd_date)).setText(this.order.createTime);
        ((TextView)orderCdkeyInfo.findViewById(R.id.orderdetail_dd_no)).setText(this.order.orderNo);
        ((TextView)orderCdkeyInfo.findViewById(R.id.orderdetail_dd_title)).setText(this.order.title);

        // 显示游戏信息
        OrderViewBinder.bind(orderCdkeyInfo, this.order);
        OrderRoleBinder.bindRoleInfo(this, orderCdkeyInfo, null, this.order.role, true, this.order.state);

        SellerOrderFeeBinder.bindOrderFees(orderCdkeyInfo, response, this.order);

        // DdHelper, the notes, the detail section and the subcontract info all bind into the same
        // DD container.
        DdHelper ddHelper = new DdHelper(this, orderCdkeyInfo, this.order);
        ddHelper.show();

        OrderNoteBinder.showOrderNotes(orderCdkeyInfo, this.order);

        OrderDetailSection orderDetailSection = new OrderDetailSection(this, orderCdkeyInfo, this.order);
        orderDetailSection.bindOrderDetail();

        OrderDistributeInfoHelper breakupHelper = new OrderDistributeInfoHelper(this, orderCdkeyInfo, this.order);
        breakupHelper.bindSubcontractInfo();

        updateControlBar();
    }

    void showApplyRefund() {
        RefundApplyCallback callback = new RefundApplyCallback(this);
        ApplyRefundFgt applyRefundFgt = new ApplyRefundFgt();
        // Uses the same value 2 that handleDetailResponse passes to RefundPanel; the callback is
        // tied to this fragment.
        applyRefundFgt.setRefundParams(callback, this.order, 2);

        // Added on top of this fragment without animation, the same way as the DD detail and
        // entrust screens.
        FragmentNavigator.addFragment(this, applyRefundFgt, FragmentNavigator.ANIM_NONE, false);
    }

    void showDdDetail() {
        FragmentNavigator.addFragment(this, new SellerDDDetailFragment(this.order), FragmentNavigator.ANIM_NONE, false);
    }

    @Override
    public void onRefresh(int index) {
        // Only index 0 is handled. When dirty is set the page is closed instead of reloaded, and a
        // reload passes refund=true.
        if (index == 0) {
            if (!dirty) {
                showTitleBar();
                loadDetail(true);
            } else {
                getActivity().onBackPressed();
            }
        }
    }

    // 确定发货
    void confirmDelivery() {
        String message = "确定已经发货给买家？并拍照留证了";
        // DD orders ask about completing the service instead of shipping goods.
        if (order.saleType == SaleType.SaleType_DD) {
            message = "您确定已完成指定代练服务？并拍照留证了";
        }

        ConfirmDialog dialog = new ConfirmDialog(getActivity(), message,
                new DeliverOrderAction(this));
        dialog.show(rootView);
    }

    // 根据不同情况，设置底部操作栏
    void updateControlBar() {
        // The picture view is attached again on every control bar update.
        if (this.picView != null) {
            this.picView.attach(this, true);
            this.picView.setShowCountInfo(true);
        }

        // First branch: a state-1 personal-deal subcontract with acceptFlag 1 reuses the refund
        // and confirm-send buttons as decline and accept.
        if (order.state == 1
        		&& order.identity == OrderInfo.OrderIdentity.EnIdentity_Subcontract_Personal_Deal && order.acceptFlag == 1) {
        	
        	LinearLayout controlBar = (LinearLayout)this.rootView.findViewById(R.id.order_control_bar);
            controlBar.setVisibility(View.VISIBLE);
            
            Button refundBtn = (Button)this.rootView.findViewById(R.id.trade_refund_dd_order);
            refundBtn.setVisibility(View.VISIBLE);
            refundBtn.setText("拒绝接单");
            refundBtn.setOnClickListener(new DeclineOrderClickListener(this));
            
            Button confirmBtn = (Button)this.rootView.findViewById(R.id.seller_confirm_send);
            confirmBtn.setVisibility(View.VISIBLE);
            confirmBtn.setText("同意接单");
            confirmBtn.setOnClickListener(new AcceptOrderClickListener(this));

        } else if (order.state == 1 && order.tradeType != 1) {
            LinearLayout controlBar = (LinearLayout)this.rootView.findViewById(R.id.order_control_bar);
            controlBar.setVisibility(View.VISIBLE);

            Button orderActionBtn = (Button)this.rootView.findViewById(R.id.trade_photograph_evidence);
            Button deliverBtn = (Button)this.rootView.findViewById(R.id.seller_confirm_send);

            if (order.saleType == SaleType.SaleType_Normal) {
                // 是否已发送短信
                boolean isMsgSent = OrderMsgHelper.isMsgSent(getActivity(), OrderMsgHelper.TYPE_NOTIFY_BUYER,
                        this.order.orderNo);
                if (isMsgSent == false) {
                    Button confirmMsgBtn = (Button)this.rootView.findViewById(R.id.trade_sms_buyers);
                    confirmMsgBtn.setVisibility(View.VISIBLE);
                    confirmMsgBtn.setOnClickListener(new ConfirmButtonClickListener(this, confirmMsgBtn));
                }
                
            } else {
            	Button ddOrderButton = (Button)this.rootView.findViewById(R.id.trade_goto_dd);
            	// The DD button is shown only for orderType 0 and hidden for any other value.
            	if(order.orderType == 0){
            		ddOrderButton.setVisibility(View.VISIBLE);
            		ddOrderButton.setOnClickListener(new OrderStepClickListener(this));
            	}else{
            		ddOrderButton.setVisibility(View.GONE);
                }

            	// Example: state 1, personal-deal identity, acceptFlag 0 falls into this branch
            	// but gets no refund button.
            	if(order.identity != OrderInfo.OrderIdentity.EnIdentity_Subcontract_Personal_Deal){
            		// 显示申请退款
            		Button refundBtn = (Button)this.rootView.findViewById(R.id.trade_refund_dd_order);
	            	refundBtn.setVisibility(View.VISIBLE);
	            	refundBtn.setOnClickListener(new OrderReloadClickListener(this));
            	}
            }

            // Photo evidence and deliver are shown for every sale type in this branch.
            orderActionBtn.setVisibility(View.VISIBLE);
            orderActionBtn.setOnClickListener(new OrderCodeClickListener(this));

            deliverBtn.setVisibility(View.VISIBLE);
            deliverBtn.setOnClickListener(new DetailActionClickListener(this));

        }
    }

    void showPhotoEvidenceDialog() {
        ConfirmDialog dialog = new ConfirmDialog(getActivity(),
                "把交易信息拍下来，做为纠纷处理证据。如果没有，您将承担全责！",
                new OrderActionCallback(this));
        // Renames the positive button of the photo-evidence dialog.
        dialog.setPositiveButtonText("去拍照");
        dialog.show(this.rootView);
    }
    void showSnapshot(int pageType) {

        Intent intent = CommonFragmentActivity.newIntent(getActivity(), SnapshotFragment.class.getName());
        intent.putExtra("OrderNoKey", order.orderNo);
        // Stored before the activity starts, so onActivityResult can tell which flow opened it.
        this.pageType = pageType;
        startActivityForResult(intent, snapshotRequestCode);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == snapshotRequestCode) {
            // resultCode is not checked; any return from the snapshot screen with SNAPSHOT_THEN_LEAVE
            // refreshes the list and leaves.
            if(SNAPSHOT_THEN_LEAVE == this.pageType){
                this.orderListFragment.onRefreshRequested(true);
                getActivity().onBackPressed();
            }

        }

    }
    void showEntrustTrade() {
        SellerEntrustTradeFgt fragment = new SellerEntrustTradeFgt();
        // Passing true keeps the submit button visible; NoopResultCallback is tied to this
        // fragment.
        fragment.setup(this.order, true, new NoopResultCallback(this));
        FragmentNavigator.addFragment(this, fragment, FragmentNavigator.ANIM_NONE, false);
    }

    // 更新委托内容
    void updateEntrustView() {
        LinearLayout entrustTradeView = (LinearLayout)this.rootView.findViewById(R.id.entrust_trade_ll);
        // Hidden unless the order is normal, in state 1 and owned with the Owner_Normal or
        // Owner_Distribute identity.
        if (this.order.saleType != SaleType.SaleType_Normal || this.order.state != 1 
        		|| (this.order.identity != OrderInfo.OrderIdentity.EnIdentity_Owner_Normal
        				&& this.order.identity != OrderInfo.OrderIdentity.EnIdentity_Owner_Distribute)) {
            entrustTradeView.setVisibility(View.GONE);
            return;
        }

        entrustTradeView.setVisibility(View.VISIBLE);
        TextView tv = (TextView)this.rootView.findViewById(R.id.entrust_trade_tip_tv);
        // The section also stays visible only for tradeType 1. For example, an Owner_Normal order
        // in state 1 with tradeType 0 is made visible and then set to GONE here.
        if (this.order.tradeType == 1) {
            tv.setText("修改委托游戏账号");
            tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_check_off, 0, 0, 0);
            entrustTradeView.setVisibility(View.GONE);
        }

        LinearLayout entrustLl = (LinearLayout)this.rootView.findViewById(R.id.order_entrust_trade);
        // The click listener is attached whether or not the section ended up visible.
        entrustLl.setOnClickListener(new OrderClickListener(this));
    }

    // 显示更多菜单
    void showMoreMenu(List<String> menuDatas, View v) {
        // Menu choices come back through OrderMenuCallback, which holds this fragment.
        OrderMenuUtil.showMenu(getActivity(), v, menuDatas, new OrderMenuCallback(this));
    }

    // 是否接受子单
    void confirmAcceptOrder(boolean accept) {
        // The accept flag picks the confirm text and is also passed to SubcontractAcceptAction.
        String message = "确定接单";
        if (!accept) {
            message = "确定不接此单";
        }
        ConfirmDialog dialog = new ConfirmDialog(getActivity(), message,
                new SubcontractAcceptAction(this, accept));
        dialog.show(rootView);
    }


}
