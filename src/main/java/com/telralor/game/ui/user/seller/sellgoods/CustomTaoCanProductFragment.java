/*
 * Sell form for a package (taocan) product: createView inflates the layout, initViews builds the
 * region selector, panels and price field, bindListeners attaches handlers to them, and
 * fillEditData loads a saved sellerAccount when editing. collectInputs fills priceInfo, which
 * canSubmit and publish then read, so it must run before either of them. Unit labels and the
 * measureQty multiplier set in initUnitLabel link the displayed finish time to the stored value,
 * dividing on load and multiplying on publish. Region data comes back through onResult, and tags
 * picked in the input helper come back through onItemSelected.
 */
package com.telralor.game.ui.user.seller.sellgoods;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telralor.game.GameApp;
import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.chongnengbase.ui.EditDelCtrl;
import com.telralor.game.home.catalog.ProductItem;
import com.telralor.game.logic.http.HttpListener;
import com.telralor.game.listing.TagList;
import com.telralor.game.e.seller.DdPublishRequest;
import com.telralor.game.core.user.UserInfo;
import com.telralor.game.ui.main.TitleBar;
import com.telralor.game.ui.user.seller.SellerServiceFeeHelper;
import com.telralor.game.ui.user.seller.SuggestionInput;
import com.telralor.game.util.FragmentNavigator;
import com.telralor.game.util.NumberUtils;
import com.telralor.game.wow.R;

import java.util.List;

import org.apache.http.NameValuePair;

public class CustomTaoCanProductFragment extends SellProductBaseFragment implements HttpListener,
        InputHelperFragment.ItemSelectListener {
    SuggestionInput regionSelector;
    SaleTimeView timeLimitPanel;
    SellerServiceFeeHelper sellerFormHelper;
    DelegateAccountPanel taocanEntrustPanel;
    EditText taocanTitleEdit;

    EditText priceEdit;
    /**
     * Stays null for a new product until something assigns it; publish sends a package only when
     * it is non-null.
     */
    ProductItem.TaocanItem taocanInfo;

    private String unitName;
    /**
     * Multiplier between the number shown in the finish-time field and the stored finish value,
     * set in initUnitLabel.
     */
    private int measureQty = 1;// 数量单位
    BuyLimitPanel purchaseLimitPanel;

    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
        // rootView must be set before initViews, since every lookup there searches inside it.
        rootView = inflater.inflate(R.layout.sell_custom_taocan, container, false);
        initViews();
        bindListeners();
        // fillEditData writes into panels created by initViews, so it has to come last.
        fillEditData();

        return rootView;
    }

    @Override
    public void onRefresh(int event) {
        initTitleBar();
        // Event 0 moves focus onto the no_focus view, taking it away from any edit field.
        if (event == 0) {
            View view = rootView.findViewById(R.id.no_focus);
            view.requestFocus();
        }
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
    }

    private void initTitleBar() {
        TitleBar titleBar = new TitleBar(getActivity());
        // For a product titled "A" the bar reads "出售-A".
        String title = String.format("出售-%s", product.title);
        titleBar.setTitle(title);
        titleBar.setLeftButton(0, new BackButtonListener(this));
        titleBar.showRightButton(false);
    }

    private void initViews() {
        initTitleBar();

        this.loadGameLogo();


        taocanTitleEdit = (EditText) rootView.findViewById(R.id.taocan_title);
        fillTitle();

        this.fillQty();
        this.fillPriceHint();

        UserInfo user = GameApp.getShopManager(null).getUserInfo();

        this.setupZhengyingSpinner(true);

        // The selector is created only once, so a rebuilt view keeps the existing selector and its
        // all-option setting.
        if (regionSelector == null) {
            regionSelector = new SuggestionInput();
            regionSelector.setAllOptionEnabled(user.isMallMySeller);
        }

        this.setupZhiyeSpinner(true);
        // The selector loads region data for this game; the reply arrives in onResult.
        regionSelector.bindSource(this, product.gameName);

        taocanEntrustPanel = new DelegateAccountPanel(rootView, product.gameName);
        timeLimitPanel = new SaleTimeView(rootView);//接单时间

        purchaseLimitPanel = new BuyLimitPanel(rootView);//购买限制

        // Starting layout: entrust panel hidden and collapsed, time panel visible but collapsed,
        // purchase limit collapsed; onEditDataLoaded may change these later.
        taocanEntrustPanel.setCheckVisible(false);
        taocanEntrustPanel.setExpanded(false);
        purchaseLimitPanel.setExpanded(false);
        timeLimitPanel.setVisible(true);
        taocanEntrustPanel.setVisible(false);
        timeLimitPanel.setExpanded(false);

        sellerFormHelper = new SellerServiceFeeHelper();//卖家服务费
        sellerFormHelper.bind(rootView, ProductItem.SaleType.SaleType_Normal);

        priceEdit = (EditText) rootView.findViewById(R.id.unit_price);
        initUnitLabel();
    }

    private void bindListeners() {
        // These listeners need the panels and the price field built in initViews, so this
        // must run after it.
        taocanEntrustPanel.setListener(new EntrustPanelToggleListener(this));
        timeLimitPanel.setListener(new TimeLimitPanelToggleListener(this));
        priceEdit.addTextChangedListener(new PriceTextWatcher(this));

        ImageView imgHelper = (ImageView) rootView.findViewById(R.id.input_help);
        imgHelper.setOnClickListener(new TaocanInputHelpClickListener(this));

        ImageView editTaocanBtn = (ImageView) rootView.findViewById(R.id.edit_taocan);
        editTaocanBtn.setOnClickListener(new TaocanEditClickListener(this));

        Button button = (Button) rootView.findViewById(R.id.publish_product_btn);//确认
        button.setOnClickListener(new TaocanProductSubmitClickListener(this));
    }


    private void initUnitLabel() {
        // When editing, the unit comes from the saved account; otherwise from product params,
        // defaulting to "小时" and "1".
        if (sellerAccount != null) {
            unitName = sellerAccount.finishUnitName;
            measureQty = NumberUtils.parseInt(sellerAccount.finishMeasureQty);
        } else {
            unitName = product.getParam("finish_unit_name", "小时");
            measureQty = NumberUtils.parseInt(product.getParam("finish_measure_qty", "1"));
        }

        // A parsed 0 becomes 1, because 0 fails the > 0 test, so fillEditData never divides by
        // zero; a negative value is kept as is.
        if (measureQty == 0) {
            measureQty = measureQty > 0 ? measureQty : 1;
        }

        TextView tvProductNeedTimeDes = (TextView) rootView.findViewById(R.id.product_needtime_des);
        // The view's current text is used as the format pattern, with unitName filled into its
        // placeholder.
        tvProductNeedTimeDes.setText(String.format(tvProductNeedTimeDes.getText().toString(), unitName));
    }

    @Override
    public void onResult(Object sender, boolean succeed) {
        // Region data replies are dropped once the fragment is no longer active.
        if (!isActive()) {
            return;
        }

        // The inputs are bound whether or not the load succeeded.
        regionSelector.bindInputs(rootView, R.id.role_game_region, R.id.role_game_server);
    }

    private void fillEditData() {
        // Only the edit case fills fields; a new product keeps the defaults from initViews.
        if (sellerAccount != null) {
            Button button = (Button) rootView.findViewById(R.id.publish_product_btn);
            button.setText("修改");

            TextView zhenyingView = (TextView) rootView.findViewById(R.id.role_game_zhenying);
            zhenyingView.setText(sellerAccount.sellerZhenying);

            //region & server
            TextView regionSelectorText = (TextView) rootView.findViewById(R.id.role_game_region);
            regionSelectorText.setText(sellerAccount.sellerRegion);

            TextView serverSelector = (TextView) rootView.findViewById(R.id.role_game_server);
            serverSelector.setText(sellerAccount.sellerServer);

            // Entrust/Timelimit section
            taocanEntrustPanel.setExpanded(false);
            timeLimitPanel.setTimeRange(sellerAccount.saleStartTime, sellerAccount.saleEndTime);
            purchaseLimitPanel.setCounts(sellerAccount.limitOrderCount, sellerAccount.limitQty);
            purchaseLimitPanel.setExpanded(sellerAccount.limited);

            // section 2
            EditDelCtrl ctrl = (EditDelCtrl) rootView.findViewById(R.id.product_title);
            ctrl.setText(sellerAccount.title);
            TextView price = (TextView) rootView.findViewById(R.id.unit_price);
            price.setText(NumberUtils.formatPrice(sellerAccount.unitPrice));

            TextView needTimeView = (TextView) rootView.findViewById(R.id.product_needtime);
            // The stored finish value is divided by measureQty for display, e.g. finish 120 with
            // measureQty 60 shows "2".
            needTimeView.setText("" + (sellerAccount.finish / measureQty));
            int perDiscounPrice = (int) (sellerAccount.discountOriginalPrice * 100);
            int perUnitQty = (int) (sellerAccount.unitQty * 100);
            if (perUnitQty != 0) {
                perDiscounPrice /= perUnitQty;
            }

            // In edit mode taocanInfo is always made non-null, but it gets an id and title only
            // when the saved taocanId is non-empty.
            if (taocanInfo == null) {
                taocanInfo = new ProductItem.TaocanItem();
            }
            if (sellerAccount.taocanId.length() > 0) {
                taocanInfo.taocanId = sellerAccount.taocanId;
                taocanInfo.taocanTitle = sellerAccount.taocanTitle;
                TextView taocanTitleView = (TextView) rootView.findViewById(R.id.taocan_title);
                taocanTitleView.setText(taocanInfo.taocanTitle);
            }
        }
    }

    @Override
    protected void collectInputs() {
        // priceInfo is reused across submits; unit quantity and stock are fixed at "1" and only
        // the price comes from the field.
        if (priceInfo == null) {
            priceInfo = new PriceInput();
        }
        priceInfo.unitQty = "1";
        priceInfo.priceText = priceEdit.getText().toString();
        priceInfo.stock = "1";
    }

    @Override
    protected List<NameValuePair> buildAccountParams() {
        return null;
    }


    @Override
    protected boolean canSubmit() {
        // region/server
        TextView regionSelector = (TextView) rootView.findViewById(R.id.role_game_region);
        TextView serverSelector = (TextView) rootView.findViewById(R.id.role_game_server);
        if (regionSelector.getText().toString().length() == 0 || serverSelector.getText().toString().length() == 0) {
            ToastUtil.show(getActivity(), "区服不能为空");
            return false;
        } else if (!this.regionSelector.containsOption(regionSelector.getText().toString())) {
            ToastUtil.show(getActivity(), "游戏大区不匹配");
            return false;
        }

        EditDelCtrl productTitleText = (EditDelCtrl) rootView.findViewById(R.id.product_title);
        if (productTitleText.getText().toString().length() == 0) {
            ToastUtil.show(getActivity(), "标题不能为空");
            return false;
        }

        // unitQty carries the unit quantity in this form.
        int goodCount = NumberUtils.parseInt(priceInfo.unitQty);
        if (goodCount < 1) {
            ToastUtil.show(getActivity(), "数量不能为0");
            return false;
        }

        // The price must come to at least one cent as parsed by parseCents.
        int priceCents = NumberUtils.parseCents(priceInfo.priceText);
        if (priceCents < 1) {
            ToastUtil.show(getActivity(), "售价不能<1分");
            return false;
        }

        // The entrust account is checked whether or not its panel is shown.
        if (!taocanEntrustPanel.isAccountComplete()) {
            ToastUtil.show(getActivity(), "委托交易信息填写有误");
            return false;
        }

        // Time and purchase limits are validated only while their panels are expanded.
        if (timeLimitPanel.isExpanded() && !timeLimitPanel.hasValidTime()) {
            ToastUtil.show(getActivity(), "请填写正确的接单时间");
            return false;
        }
        if(purchaseLimitPanel.isExpanded() && !purchaseLimitPanel.isValid()){
            ToastUtil.show(getActivity(), "购买限制填写有误");
            return false;
        }

        return true;
    }

    @Override
    protected boolean publish() {
        DdPublishRequest req = new DdPublishRequest(this);

        req.setProduct(product);
        req.setUnitQty(priceInfo.unitQty);
        req.setStock(priceInfo.stock);
        req.setUnitPrice(priceInfo.priceText);

        // The typed finish number is multiplied by measureQty, e.g. 2 with measureQty 60 sends
        // "120", reversing the division in fillEditData.
        req.setFinish("" + NumberUtils.parseInt(((TextView) rootView.findViewById(R.id.product_needtime)).getText()
                .toString())
                * measureQty);
        req.setFinishUnitName(unitName);
        req.setFinishMeasureQty(measureQty);
        req.setMinQty("1");
        req.setTitle(((EditDelCtrl) rootView.findViewById(R.id.product_title)).getText().toString());
        req.setZbLevel(product.getExtra("zblevel", "0"));

        req.setRegion(((TextView) rootView.findViewById(R.id.role_game_region)).getText().toString());
        req.setServer(((TextView) rootView.findViewById(R.id.role_game_server)).getText().toString());
        req.setSellerZhenying(((TextView) rootView.findViewById(R.id.role_game_zhenying)).getText().toString());
        // setTaocan is skipped while taocanInfo is null.
        if (taocanInfo != null) {
            req.setTaocan(taocanInfo);
        }

        // Only the edit case passes the saved record's dbno.
        if (sellerAccount != null) {
            req.setDbno(sellerAccount.dbno);
        }

        // Sale times are sent even when the time panel is collapsed.
        req.setSaleTimes(timeLimitPanel.getStartMinutes(), timeLimitPanel.getEndMinutes());
        if (product.getParam("difference_region", "0").equals("1")) {
            req.setRegion(((TextView) rootView.findViewById(R.id.role_game_region)).getText().toString());
        }

        // The result of submit is returned as-is.
        return req.submit();
    }

    @Override
    protected void onEditDataLoaded() {
        // With a saved game account the entrust panel opens filled in and the time panel's
        // checkbox is hidden; without one the reverse holds.
        if (gameAccount != null) {
            taocanEntrustPanel.setAccount(gameAccount);
            taocanEntrustPanel.setCheckVisible(true);
            taocanEntrustPanel.setExpanded(true);
            timeLimitPanel.setCheckVisible(false);
        } else {
            taocanEntrustPanel.setCheckVisible(false);
            taocanEntrustPanel.setExpanded(false);
            timeLimitPanel.setCheckVisible(true);
        }
    }

    /**
     * The helper is keyed by game name, category order and category, and reports a picked tag back
     * through onItemSelected.
     */
    final void showInputHelper() {
        InputHelperFragment inputHelper = new InputHelperFragment();
        inputHelper.setListener(this);
        inputHelper.init(product.gameName, product.categoryOrder, product.category);
        FragmentNavigator.addFragment(this, inputHelper, FragmentNavigator.ANIM_NONE, false);
    }

    /**
     * The selection page receives a TaocanSelectListener bound to this fragment for its reply.
     */
    final void showEditTaocan() {
        //编辑套餐
        SelectEditTaocanViewPageFgt fgt = new SelectEditTaocanViewPageFgt();
        fgt.setArgs(product.gameName, product.category, new TaocanSelectListener(this));
        FragmentNavigator.addFragment(this, fgt, FragmentNavigator.ANIM_NONE, false);
    }

    @Override
    public void onItemSelected(TagList.Tag tag) {
        EditDelCtrl ctrl = (EditDelCtrl) rootView.findViewById(R.id.product_title);
        ctrl.setText(tag.title);
    }
}
