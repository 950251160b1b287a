/*
 * Builds the buyer's detail screen for one order. setData must be called first, since createView
 * reads the order's sale type and state. createView picks a layout by sale type, sets the title
 * bar and its more-menu, finds an optional picture view, and posts the order detail request with
 * an OrderDetailLoadCallback. It also sets up the bottom buttons from the order's state.
 * handleResponse parses the reply into the same OrderInfo, binds the normal, DD or CDKey section
 * and, for states 99 and 100, a refund panel. Listener and callback classes receive this fragment
 * and call its package-private actions, such as startPayment, applyRefund, openDdDetail and
 * openEntrustTrade.
 */
package com.telralor.game.ui.user.player;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telralor.game.GameApp;
import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.core.home.deposit.DepositText;
import com.telralor.game.home.catalog.ProductItem;
import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.core.pay.PayInfo;
import com.telralor.game.e.seller.PicList;
import com.telralor.game.listing.OrderTradeTypes;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.common.ConfirmDialog;
import com.telralor.game.ui.common.view.LoadingImageView;
import com.telralor.game.ui.main.TitleBar;
import com.telralor.game.ui.user.seller.SellerEntrustTradeFgt;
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

public class PlayerOrderDetailFgt extends FragmentRoot {

    private static final Logger LOGGER = Logger.getLogger(PlayerOrderDetailFgt.class);

    /**
     * Set in createView. Every bind method and button lookup searches under it.
     */
    View rootView;
    OrderInfo order;
    /**
     * May be null. When set, it is reloaded after request code 260 returns.
     */
    PlayerOrderListFgt listFragment;
    /**
     * False unless changed elsewhere. When true, onRefresh(0) leaves the screen instead of
     * rebuilding the title bar.
     */
    boolean standalone = false;

    public PlayerOrderDetailFgt() {
        super(LOGGER);
    }


    /**
     * Must run before createView, which dereferences order without a null check.
     */
    public void setData(PlayerOrderListFgt listFragment, OrderInfo order) {
        this.listFragment = listFragment;
        this.order = order;
    }

    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Sale types other than DD and CDKey, including Normal, use the wp layout. That is the
        // layout bindProductDetail expects.
        if (order.saleType == ProductItem.SaleType.SaleType_DD) {
            rootView = inflater.inflate(R.layout.player_dd_order_detail_fgt, container, false);
        } else if (order.saleType == ProductItem.SaleType.SaleType_CDKey) {
            rootView = inflater.inflate(R.layout.player_cdkey_order_detail_fgt, container, false);
        } else {
            rootView = inflater.inflate(R.layout.player_wp_order_detail_fgt, container, false);
        }

        // The title bar, picture lookup and buttons are built from the order as it was passed in.
        // Only the detail sections wait for the server reply.
        this.initTitleBar();
        findPicView();
        this.requestDetail(false);
        this.setupControlButtons();
        return rootView;
    }

    private void findPicView() {
        View view = rootView.findViewById(R.id.pic_view);
        // Layouts without pic_view leave picView null. loadPicture and setupControlButtons both
        // check for that.
        if (view != null) {
            picView = (LoadingImageView)view;
        }
    }

    LoadingImageView picView;

    void initTitleBar() {
        TitleBar titleBar = new TitleBar(this.getActivity());
        titleBar.show();
        // State 0 is to-pay, 1 to-receive, 2 to-confirm, 3 completed and 99 refund requested. Any
        // other state, including 100, sets no title.
        if (order.state == 0) {
            titleBar.setTitle("待付款订单");
        } else if (order.state == 1) {
            titleBar.setTitle("待收货订单");
        } else if (order.state == 2) {
            titleBar.setTitle("待确认订单");
        } else if (order.state == 3) {
            titleBar.setTitle("已完成订单");
        } else if (order.state == 99) {
            titleBar.setTitle("申请退款订单");
        }

        // 更多按钮
        final List<String> moreItems= OrderMenuUtil.getMenuItems(order);
        // The more button appears only when OrderMenuUtil offers at least one item for this order.
        // The listener gets the same list.
        if (moreItems.size() > 0) {
            titleBar.setRightButton(R.drawable.order_more, new ListClickListener(this, moreItems));
        } else {
            titleBar.showRightButton(false);
        }

    }


    void requestDetail(boolean reload) {
        this.showLoading(true, false);

        String url = String.format("%s/mall/index.php/order/detail", ApiConfig.BASE_URL);
        List<NameValuePair> payParams = new ArrayList<NameValuePair>();
        payParams.add(new BasicNameValuePair("orderno", this.order.orderNo));

        GameApp.getHttpClient(getActivity()).post(url, null, payParams, true,
                new OrderDetailLoadCallback(this, reload));
    }

    final void loadPicture() {
        // Without a picture view there is nothing to fetch, so the loading indicator is turned off
        // here. Otherwise OrderPicCallback receives the pictures for the product id.
        boolean hasPic = this.picView != null;
        if (!hasPic) {
            showLoading(false, false);
            return;
        }

        PicList.requestPics(this.order.productId, new OrderPicCallback(this));
    }

    void showLoadError(String errMsg) {
        // errMsg must not be null. An empty message shows only the generic failure text.
        if (errMsg.length() > 0) {
            ToastUtil.show(this.getActivity(), "订单详情获取失败:" + errMsg);
        } else {
            ToastUtil.show(this.getActivity(), "订单详情获取失败!");
        }
    }

    void handleResponse(String respon) {
        try {
            JSONObject data = new JSONObject(respon);
            // When the status check fails, the server's "msg" (or "") is shown and the order is
            // left unparsed.
            boolean needFinish = !AppUtils.isStatusOk(data, respon);
            if (needFinish) {
                String errMsg = JsonUtils.getStringOr(data, "msg", "");
                showLoadError(errMsg);
                return;
            }

            // parseDetail updates the shared order first, so the bind methods read the server's
            // values. A sale type outside the three branches binds no section.
            if (!order.parseDetail(this.getActivity(), data)) {
                showLoadError("");
            } else {
                if (order.saleType == ProductItem.SaleType.SaleType_Normal) {
                    bindProductDetail(data);
                } else if (order.saleType == ProductItem.SaleType.SaleType_DD) {
                    bindDdDetail(data);
                } else if (order.saleType == ProductItem.SaleType.SaleType_CDKey) {
                    bindCdKeyDetail(data);
                }

                // 退款详情
                if (order.state == 99 || order.state == 100) {
                    RefundPanel refundPanel = new RefundPanel(1, this, rootView, order);
                    refundPanel.loadRefundDetail();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindPriceInfo(View v, JSONObject data) {
        // Missing price and fee fields show as "0". For example, price "100" and buyer_fees "2"
        // read "100元" and "+2元".
        String buyerprice = JsonUtils.getStringOr(data, "price", "0");

        TextView tvBuyerPrice = (TextView) v.findViewById(R.id.orderdetail_buy_price);
        tvBuyerPrice.setText(buyerprice + "元");

        String strBuyerFees = JsonUtils.getStringOr(data, "buyer_fees", "0");
        TextView tvServiceFees = (TextView) v.findViewById(R.id.orderdetail_service_fee);
        tvServiceFees.setText("+" + strBuyerFees + "元");

        String strValue = JsonUtils.getString(data, "amount");
        // The amount goes to two places: the section v and the bottom price bar, which is looked
        // up under rootView.
        String amount = NumberUtils.stripZeroCents(strValue);
        String _amount = String.format("%s元", amount);
        TextView tvAmount = (TextView) v.findViewById(R.id.orderdetail_amount);
        tvAmount.setText(_amount);

        TextView payAmount = (TextView) rootView.findViewById(R.id.order_prices_tv);
        payAmount.setText(amount);
    }


    /**
     * Used for Normal orders. It fills the order_product_detail section with trade place, order
     * facts, prices, the entrust row, role, seller contact and the deposit.
     */
    void bindProductDetail(JSONObject data) {
        LinearLayout header = (LinearLayout) rootView.findViewById(R.id.order_product_detail);
        header.setVisibility(View.VISIBLE);

        // 交易地址
        OrderTradePlaceBinder.bindTradePlace(OrderInfo.OrderRole.EnOrderRole_Play, header, this.order);


        TextView date = (TextView) header.findViewById(R.id.orderdetail_jb_date);
        date.setText(order.orderDate);

        TextView code = (TextView) header.findViewById(R.id.orderdetail_product_no);
        code.setText(order.orderNo);

        TextView tradetype = (TextView) header.findViewById(R.id.orderdetail_tradetype);
        // tradeType indexes OrderTradeTypes.NAMES directly. An out-of-range value throws, and
        // handleResponse catches it.
        tradetype.setText(OrderTradeTypes.NAMES[order.tradeType]);

        TextView title = (TextView) header.findViewById(R.id.orderdetail_jb_title);
        title.setText(order.title);
        TextView num = (TextView) header.findViewById(R.id.orderdetail_jb_qty);
        // The quantity is formatted with NumberUtils.formatPrice, then the unit is appended with
        // no space.
        String strCount = NumberUtils.formatPrice(order.quantity);
        num.setText(strCount + order.unit);

        bindPriceInfo(header, data);

        // Needs tradeType, tradeStatus and identity from the parsed detail, so it runs only after
        // parseDetail.
        setupEntrustTrade(header);

        // 当前角色
        OrderRoleBinder.bindRoleInfo(this, header, null, order.role, false, order.state);

        // 联系对方
        SellerContactBinder.bindSellerInfo(getActivity(), header, order);

        TextView desDepositNoStock = (TextView) header.findViewById(R.id.orderdetail_jb_deposit_nostock_des);
        String depositDesc = DepositText.getText(DepositText.DEPOSIT);
        desDepositNoStock.setText(depositDesc);
        TextView moneyDepositNoStock = (TextView) header.findViewById(R.id.orderdetail_jb_deposit_nostock);
        String saleDeposit = order.noStockDeposit + "元";
        moneyDepositNoStock.setText(saleDeposit);
    }


    /**
     * Used for DD orders. It fills the order_dd_detail section with package title, prices, role,
     * seller contact, deposit and insurance, progress, notes and the detail block.
     */
    void bindDdDetail(JSONObject data) {
        LinearLayout header = (LinearLayout) rootView.findViewById(R.id.order_dd_detail);
        header.setVisibility(View.VISIBLE);

        // 有套餐标题时显示
        if (order.packageTitle.length() > 0) {
            View taocanView = header.findViewById(R.id.orderdetail_taocan_title_ll);
            taocanView.setVisibility(View.VISIBLE);
            TextView ddTitle = (TextView) taocanView.findViewById(R.id.orderdetail_dd_taocan_title);
            ddTitle.setText(order.packageTitle);
        }


        TextView date = (TextView) header.findViewById(R.id.orderdetail_dd_date);
        date.setText(order.orderDate);

        TextView no = (TextView) header.findViewById(R.id.orderdetail_dd_no);
        no.setText(order.orderNo);

        TextView title = (TextView) header.findViewById(R.id.orderdetail_dd_title);
        title.setText(order.title);

        // 价格明细
        bindPriceInfo(header, data);

        OrderViewBinder.bind(header, order);

        // 当前角色
        OrderRoleBinder.bindRoleInfo(this, header, null, order.role, false, order.state);

        // 联系对方
        SellerContactBinder.bindSellerInfo(getActivity(), header, order);

        // 保险
        TextView desDeposit = (TextView) rootView.findViewById(R.id.orderdetail_dd_deposit_des);
        // The description texts are looked up under rootView and the amounts under header. Both
        // must exist in the DD layout.
        String depositDesc = DepositText.getText(DepositText.DD_DEPOSIT);
        desDeposit.setText(depositDesc);
        TextView moneyDeposit = (TextView) header.findViewById(R.id.orderdetail_dd_deposit_nostock);
        String curDeposit = order.ddDeposit + "元";
        moneyDeposit.setText(curDeposit);

        TextView desSafeInsurance = (TextView) rootView.findViewById(R.id.orderdetail_dd_safe_insurance_des);
        String insuranceDesc = DepositText.getText(DepositText.INSURANCE);
        desSafeInsurance.setText(insuranceDesc);
        TextView moneySafeInsurance = (TextView) header.findViewById(R.id.orderdetail_dd_safe_insurance);
        curDeposit = order.safeInsurance + "元";
        moneySafeInsurance.setText(curDeposit);

        // The helper objects below get this fragment, the section view and the shared order, and
        // bind their parts themselves.
        DdHelper ddStateHelper = new DdHelper(this, header, order);
        ddStateHelper.showProgress();

        OrderNoteBinder.showOrderNotes(header, order);

        // 订单详情
        OrderDetailSection orderDetailHelper = new OrderDetailSection(this, header, order);
        orderDetailHelper.bindOrderDetail();
    }

    /**
     * Used for CDKey orders. It reuses the order_product_detail section id with a CDKey-specific
     * title view, and adds the game name and key interaction.
     */
    void bindCdKeyDetail(JSONObject data) {
        LinearLayout header = (LinearLayout) rootView.findViewById(R.id.order_product_detail);
        header.setVisibility(View.VISIBLE);

        TextView date = (TextView) header.findViewById(R.id.orderdetail_jb_date);
        date.setText(order.orderDate);

        TextView code = (TextView) header.findViewById(R.id.orderdetail_product_no);
        code.setText(order.orderNo);

        TextView title = (TextView) header.findViewById(R.id.orderdetail_cdkey_title);
        title.setText(order.title);
        bindPriceInfo(header, data);

        TextView gameName = (TextView)header.findViewById(R.id.order_detail_game);
        gameName.setText(order.role.gameName);

        // 联系对方
        SellerContactBinder.bindSellerInfo(getActivity(), header, order);

        TextView desDepositNoStock = (TextView) header.findViewById(R.id.orderdetail_jb_deposit_nostock_des);
        String depositDesc = DepositText.getText(DepositText.DEPOSIT);
        desDepositNoStock.setText(depositDesc);
        TextView moneyDepositNoStock = (TextView) header.findViewById(R.id.orderdetail_jb_deposit_nostock);
        String saleDeposit = order.noStockDeposit + "元";
        moneyDepositNoStock.setText(saleDeposit);

        // bindClick sets up the key section's interaction through CDKeyInfoHolder.
        CDKeyInfoHolder interactHelper = new CDKeyInfoHolder(this, header, order);
        interactHelper.bindClick();
    }

    @Override
    public void onRefresh(int index) {
        // Only index 0 is handled. It rebuilds the title bar so the more-menu matches the order's
        // current state, or closes a standalone screen.
        if (index == 0) {
            if (!standalone) {
                initTitleBar();
            } else {
                getActivity().onBackPressed();
            }
        }
    }

    /**
     * Chooses the bottom bar by state. State 0 shows the price bar and a pay-side right button.
     * State 1 shows refund on the right, plus a DD info or seller-SMS button. State 2 offers
     * refund (except CDKey) and confirm receipt. State 3 shows a refund button only when
     * refundable is 1. Any other state shows no bar.
     */
    private void setupControlButtons() {
        if (picView != null) {
            this.picView.attach(this, true);
            this.picView.setShowCountInfo(true);
        }

        // 待付款订单
        if (order.state == 0) {
            LinearLayout controlBar = (LinearLayout) rootView.findViewById(R.id.order_control_bar);
            controlBar.setVisibility(View.VISIBLE);

            LinearLayout orderPrices = (LinearLayout) rootView.findViewById(R.id.order_prices_ll);
            orderPrices.setVisibility(View.VISIBLE);

            Button btnRight = (Button) rootView.findViewById(R.id.player_order_btn2);
            btnRight.setVisibility(View.VISIBLE);
            btnRight.setOnClickListener(new OrderDetailRefreshClickListener(this));
        }
        // 待收货订单
        else if (order.state == 1) {
            LinearLayout controlBar = (LinearLayout) rootView.findViewById(R.id.order_control_bar);
            controlBar.setVisibility(View.VISIBLE);

            Button btnLeft = (Button) rootView.findViewById(R.id.player_order_btn1);

            // 代练订单
            if (order.saleType == ProductItem.SaleType.SaleType_DD) {
                btnLeft.setVisibility(View.VISIBLE);
                btnLeft.setText("查看代练信息");
                btnLeft.setOnClickListener(new OrderDetailFetchClickListener(this));
            }
            else if (order.saleType == ProductItem.SaleType.SaleType_Normal && !OrderMsgHelper.isMsgSent(this.getActivity(), OrderMsgHelper.TYPE_ASK_SELLER_TO_SEND, order.orderNo)) {
                btnLeft.setVisibility(View.VISIBLE);
                btnLeft.setText("短信通知卖家发货");
                btnLeft.setOnClickListener(new ConfirmButtonClickListener(this, btnLeft));
            }

            Button btnRight = (Button) rootView.findViewById(R.id.player_order_btn2);
            btnRight.setText("申请退款");
            btnRight.setVisibility(View.VISIBLE);
            btnRight.setOnClickListener(new OrderDetailBackClickListener(this));

        }
        // 待确认
        else if (order.state == 2) {
            LinearLayout controlBar = (LinearLayout) rootView.findViewById(R.id.order_control_bar);
            controlBar.setVisibility(View.VISIBLE);

            Button btnLeft = (Button) rootView.findViewById(R.id.player_order_btn1);
            if (order.saleType == ProductItem.SaleType.SaleType_CDKey) {
                btnLeft.setVisibility(View.GONE);
            } else {
                btnLeft.setVisibility(View.VISIBLE);
                btnLeft.setText("申请退款");
                btnLeft.setOnClickListener(new OrderDetailCloseClickListener(this));
            }

            Button btnRight = (Button) rootView.findViewById(R.id.player_order_btn2);
            btnRight.setVisibility(View.VISIBLE);
            btnRight.setText("确认收货");
            btnRight.setOnClickListener(new TradeConfirmClickListener(this));
        }
        // 已完成订单
        else if (order.state == 3) {
            // Only refundable == 1 shows the bar. Completed orders otherwise have no buttons.
            if (order.refundable == 1) {
                LinearLayout controlBar = (LinearLayout) rootView.findViewById(R.id.order_control_bar);
                controlBar.setVisibility(View.VISIBLE);

                Button deleteOrder = (Button) rootView.findViewById(R.id.player_order_btn1);
                deleteOrder.setVisibility(View.VISIBLE);
                deleteOrder.setText("申请退款");

                deleteOrder.setOnClickListener(new DetailRefreshClickListener(this));
            }
        }
    }


    void startPayment() {
        // A remaining pay time of zero or less blocks payment and shows a toast instead of opening
        // the pay page.
        if (order.payRemainTime <= 0) {
            ToastUtil.show(this.getActivity(), "超过支付时间, 订单无效!");
            return;
        }

        PayInfo paya = new PayInfo();
        paya.saleType = order.saleType;
        paya.orderNo = order.orderNo;
        paya.amount = order.payAmount;
        paya.goodsName = order.title;
        paya.description = order.payDescription;
        paya.remark = order.payRemark;
        // price is turned into text by string concatenation, so it appears as Java prints that
        // value.
        paya.priceText = order.price + "";
        AppUtils.openPayPage(this.getActivity(), this, paya);
    }

    void openDdDetail() {
        PlayerDDDetailFragment detailFgt = new PlayerDDDetailFragment();
        // The progress screen gets the same OrderInfo instance and reads its order number and
        // role.
        detailFgt.setOrder(this.order);
        FragmentNavigator.addFragment(this, detailFgt, FragmentNavigator.ANIM_NONE, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For request code 260, the detail screen is popped and the list, if any, is reloaded with
        // -1.
        if (requestCode == 260) {
            this.getActivity().onBackPressed();

            if (listFragment != null) {
                listFragment.reloadOrders(-1);
            }
        }
    }

    // 移除订单
    void showDeleteDialog() {
        // CancelOrderCallback receives this fragment to act once the user confirms.
        new ConfirmDialog(this.getActivity(), "确定删除订单", new CancelOrderCallback(this)).show(rootView);
    }

    // 确认收货
    public static void showConfirmReceive(final View view, final OrderInfo order, final ApiConfig.ApiResultCallback callback) {
        // Static, so it can be called without this fragment. Normal orders ask about receiving the
        // item; every other sale type asks whether the service is complete.
        String msg = "";
        if (order.saleType == ProductItem.SaleType.SaleType_Normal) {
            msg = "您确定在游戏中收到该物品了？";
        } else {
            msg = "您确定指定代练服务已完成？";
        }

        ConfirmDialog dlg = new ConfirmDialog(view.getContext(), msg, new ReceiveOrderCallback(order, view, callback));
        dlg.show(view);
    }

    // 申请退款
    void applyRefund() {
        ApplyRefundResultListener onRefundResult = new ApplyRefundResultListener(this);

        ApplyRefundFgt applyRefundFgt = new ApplyRefundFgt();
        // The refund screen gets the result listener, the shared order and the value 1.
        applyRefundFgt.setRefundParams(onRefundResult, order, 1);
        FragmentNavigator.addFragment(this, applyRefundFgt, FragmentNavigator.ANIM_NONE, false);
    }


    void showMoreMenu(List<String> moreItems, View view) {
        OrderMenuUtil.showMenu(this.getActivity(), view, moreItems, new OrderActionMenuListener(this));
    }


    // 委托交易
    void setupEntrustTrade(View header) {
        LinearLayout entrustTrade = (LinearLayout) header.findViewById(R.id.look_entrust_trade_ll);
        // All conditions must hold: a Normal order, state 1, tradeStatus 2, tradeType 1, and an
        // owner identity (normal or distribute). Otherwise the row is hidden.
        if (order.saleType == ProductItem.SaleType.SaleType_Normal && order.state == 1 && order.tradeStatus == 2
                && order.tradeType == 1
                && (order.identity == OrderInfo.OrderIdentity.EnIdentity_Owner_Normal
                || order.identity == OrderInfo.OrderIdentity.EnIdentity_Owner_Distribute)) {
            entrustTrade.setVisibility(View.VISIBLE);

            LinearLayout layout = (LinearLayout) header.findViewById(R.id.order_entrust_trade);
            layout.setOnClickListener(new OrderDetailClickListener(this));
        } else {
            entrustTrade.setVisibility(View.GONE);
        }
    }

    // 点击委托交易
    void openEntrustTrade() {
        SellerEntrustTradeFgt entrustTradeFgt = new SellerEntrustTradeFgt();
        // The entrust screen gets the shared order, false, and an EmptyResponseListener holding
        // this fragment.
        entrustTradeFgt.setup(order, false, new EmptyResponseListener(this));
        FragmentNavigator.addFragment(this, entrustTradeFgt, FragmentNavigator.ANIM_NONE, false);
    }
}
