/*
 * Runs the sell form for an ordinary item. It inflates the layout, sets up the listing panels and
 * inputs, and on re-edit fills them from sellerAccount. Equipment attributes gather in the shared
 * attrMap and attrPairs, fed by the attribute editor, by input-helper tag picks and by re-edit
 * data; canSubmit and publish read them back. Submission uses the overridden collectInputs,
 * canSubmit and publish. canSubmit and publish read priceInfo, which only collectInputs fills, so
 * it must run first. Async callbacks (onResult, onEditDataLoaded, onImagesPicked) update the form
 * after it is built.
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
import com.telralor.game.listing.TagList;
import com.telralor.game.logic.http.HttpListener;
import com.telralor.game.e.seller.GameAccount;
import com.telralor.game.e.seller.JbWpPublishRequest;
import com.telralor.game.core.user.UserInfo;
import com.telralor.game.ui.common.view.LoadingImageView;
import com.telralor.game.ui.main.TitleBar;
import com.telralor.game.ui.user.seller.SellerServiceFeeHelper;
import com.telralor.game.ui.user.seller.SuggestionInput;
import com.telralor.game.util.FragmentNavigator;
import com.telralor.game.util.NumberUtils;
import com.telralor.game.wow.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Sell form for a normal item: view setup, validation, building the publish request and applying
 * async results; createView must run initViews before bindListeners because the latter uses
 * views found there.
 */
public class NormalWPProductFragment extends SellProductBaseFragment implements HttpListener,
    InputHelperFragment.ItemSelectListener {
    // 上架信息
    DelegateAccountPanel productAttrEditor;
    SaleTimeView tradeTimeEditor;
    BuyLimitPanel purchaseLimitEditor;
    DiscountPanel newUserPriceEditor;

    SellerServiceFeeHelper saleTypeHelper;
    // 物品信息
    EditText unitQtyInput;
    EditText unitPriceInput;
    EditText countOfUnitInput;
    Button addAttrButton;
    Button addPicButton;
    LoadingImageView picView;
    /**
     * Current picture uris. They come from edit data or the image picker, become null after
     * clearPictures, and are sent by publish only when the product supports pictures.
     */
    String[] picUris;

    /**
     * Created once and kept across view re-creation. It supplies the region options for the game,
     * and canSubmit rejects any region not among them.
     */
    private SuggestionInput sellerRegionChecker;
    /**
     * Holds the keys zhiye, zblevel, zbtype and zbplace. publish reads them through getAttr with
     * defaults. While the attribute container is visible, an empty map blocks submission.
     */
    HashMap<String, String> attrMap = new HashMap<String, String>();
    /**
     * The same list object goes to the attribute editor, is returned by buildAccountParams and is
     * passed to request.setAttributes. Edits made in the editor therefore reach both.
     */
    List<NameValuePair> attrPairs = new ArrayList<>();

    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Order matters: initViews finds the inputs and builds the panels, bindListeners
        // attaches to them, and fillFromSourceProduct overwrites their defaults when re-editing.
        rootView = inflater.inflate(R.layout.sell_normal_equip, container, false);
        initViews();
        bindListeners();
        fillFromSourceProduct();
        return rootView;
    }

    @Override
    public void onRefresh(int status) {
        initTitleBar();
        if (status == 0) {
            rootView.findViewById(R.id.no_focus).requestFocus();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void initTitleBar() {
        TitleBar titleBar = new TitleBar(getActivity());
        // The title is the product title with a fixed prefix, so product must be set before the
        // view is created.
        titleBar.setTitle(String.format("出售-%s", product.title));
        titleBar.setLeftButton(0, new NormalWPProductBackClickListener(this));
        titleBar.showRightButton(false);
    }

    private void initViews() {
        initTitleBar();
        loadGameLogo();
        fillTitle();
        fillQty();
        fillPriceHint();

        // isMallMySeller decides three things: the privileged flag, whether the region checker
        // enables its all-option, and whether the discount panel is shown at all.
        UserInfo userInfo = GameApp.getShopManager(null).getUserInfo();

        setPrivileged(userInfo.isMallMySeller);

        // 是否自定义游戏属性
        EquipAttrEditFragment.ConfigFlags attrConfig = EquipAttrEditFragment.buildConfig(product);
        // canSubmit only demands attributes while this container is visible, so hiding it here
        // also drops that check.
        if (!attrConfig.isAnyVisible()) {
            rootView.findViewById(R.id.product_equip_attr_container).setVisibility(View.GONE);
        }

        // The null check keeps one checker per fragment instance even if createView runs again.
        if (sellerRegionChecker == null) {
            sellerRegionChecker = new SuggestionInput();
            sellerRegionChecker.setAllOptionEnabled(userInfo.isMallMySeller);
        }

        // Loading stays on until the region list arrives; onResult then binds the region and
        // server inputs only if endLoading reports completion.
        showLoading(true, false);
        sellerRegionChecker.bindSource(this, product.gameName);

        addAttrButton = (Button) rootView.findViewById(R.id.product_addattr_btn);

        productAttrEditor = new DelegateAccountPanel(rootView, product.gameName);

        tradeTimeEditor = new SaleTimeView(rootView);

        purchaseLimitEditor = new BuyLimitPanel(rootView);

        newUserPriceEditor = new DiscountPanel(rootView);

        // The delegate-account panel starts hidden and unchecked; onEditDataLoaded shows and checks it
        // only when gameAccount is non-null.
        productAttrEditor.setVisible(false);

        productAttrEditor.setExpanded(false);
        purchaseLimitEditor.setExpanded(false);
        // Ordinary sellers never see the discount panel. Privileged sellers see it collapsed.
        if (userInfo.isMallMySeller) {
            newUserPriceEditor.setExpanded(false);
        } else {
            newUserPriceEditor.setVisible(false);
        }
        // The sale-time panel starts expanded, so publish sends sale times unless the panel is
        // collapsed. Neither this panel nor the account panel shows its check box.
        tradeTimeEditor.setExpanded(true);

        productAttrEditor.setCheckVisible(false);
        tradeTimeEditor.setCheckVisible(false);

        // 绑定服务费计算器
        saleTypeHelper =  new SellerServiceFeeHelper();
        saleTypeHelper.bind(rootView, ProductItem.SaleType.SaleType_Normal);

        // 物品信息
        unitQtyInput = (EditText) rootView.findViewById(R.id.unit_qty);
        unitPriceInput = (EditText) rootView.findViewById(R.id.unit_price);

        countOfUnitInput = (EditText) rootView.findViewById(R.id.count_of_unit);
        // The bundle count defaults to 1. If stock editing is not allowed the field is locked, so
        // a new listing's stock equals the per-bundle quantity.
        countOfUnitInput.setText("1");
        if (!product.isEditStock()) {
            countOfUnitInput.setEnabled(false);
        }

        // 商品不支持图片时隐藏图片区域
        if (!product.hasPicture()) {
            rootView.findViewById(R.id.pic_info_container).setVisibility(View.GONE);
        }

        picView = (LoadingImageView) rootView.findViewById(R.id.pic_view);
        addPicButton = (Button) rootView.findViewById(R.id.product_addpic_btn);
    }

    private void bindListeners() {
        // input_help
        ImageView helpView = (ImageView) rootView.findViewById(R.id.input_help);
        helpView.setOnClickListener(new NormalWPProductInputHelpClickListener(this));

        // 装备属性
        NormalWPProductAttrClickListener updateClick = new NormalWPProductAttrClickListener(this);
        TextView attrView = (TextView) rootView.findViewById(R.id.product_equip_attr_hint);
        attrView.setOnClickListener(updateClick);
        addAttrButton.setOnClickListener(updateClick);

        // 上架信息
        productAttrEditor.setListener(new NormalWPProductLockListener(this));

        tradeTimeEditor.setListener(new NormalWPProductPicLockListener(this));

        newUserPriceEditor.setListener(new NormalWPProductEmptyListener(this));

        unitPriceInput.addTextChangedListener(new GameNameWatcher(this));

        Button submitButton = (Button) rootView.findViewById(R.id.publish_product_btn);
        submitButton.setOnClickListener(new NormalWPProductNextClickListener(this));

        // 商品支持图片时绑定图片操作
        if (product.hasPicture()) {
            picView.setOnClickListener(new NormalWPProductSelectClickListener(this));
            addPicButton.setOnClickListener(new NormalWPProductSelectClickListener(this));
            Button delButton = (Button) rootView.findViewById(R.id.product_delpic_btn);
            delButton.setOnClickListener(new NormalWPProductResetClickListener(this));

            picView.attach(this, true);
            picView.setShowCountInfo(true);
        }
    }


    /**
     * Opens the attribute editor on the shared attrMap and attrPairs, so edits made there are seen
     * by canSubmit and publish.
     */
    final void openAttrEditor() {
        EquipAttrEditFragment equipAttrEditFragment = new EquipAttrEditFragment();
        equipAttrEditFragment.setProductInfo(product);
        equipAttrEditFragment.setAttrs(attrMap, attrPairs);
        equipAttrEditFragment.setSubmitListener(new NormalWPProductEquipAttrListener(this));
        FragmentNavigator.addFragment(this, equipAttrEditFragment, FragmentNavigator.ANIM_NONE, false);
    }

    @Override
    public void onResult(Object sender, boolean ok) {
        if (isActive()) {
            sellerRegionChecker.bindInputs(rootView, R.id.role_game_region, R.id.role_game_server);
        }
    }

    // 再次编辑
    private void fillFromSourceProduct() {
        if (sellerAccount != null) {
            Button publishButton = (Button) rootView.findViewById(R.id.publish_product_btn);
            publishButton.setText("修改");

            ((TextView) rootView.findViewById(R.id.role_game_zhenying)).setText(sellerAccount.sellerZhenying);

            ((TextView) rootView.findViewById(R.id.role_game_region)).setText(sellerAccount.sellerRegion);
            ((TextView) rootView.findViewById(R.id.role_game_server)).setText(sellerAccount.sellerServer);

            productAttrEditor.setExpanded(false);
            // 接单时间
            tradeTimeEditor.setTimeRange(sellerAccount.saleStartTime, sellerAccount.saleEndTime);
            // 下单限制
            purchaseLimitEditor.setCounts(sellerAccount.limitOrderCount, sellerAccount.limitQty);
            purchaseLimitEditor.setExpanded(sellerAccount.limited);

            EditDelCtrl titleCtrl = (EditDelCtrl) rootView.findViewById(R.id.product_title);
            titleCtrl.setText(sellerAccount.title);

            // Recovers the bundle count by dividing stock by unitQty, both scaled by 100. For
            // example, stock 30 and unitQty 10 give 3000 / 1000 = 3. Integer division truncates,
            // so stock 25 gives 2. A unitQty of 0 keeps the count at 1.
            int moneyPerUnitInCents = (int) (sellerAccount.stock * 100);
            int qtyPerUnitInCents = (int) (sellerAccount.unitQty * 100);
            int unitCount = 1;
            if (qtyPerUnitInCents != 0) {
                unitCount= moneyPerUnitInCents / qtyPerUnitInCents;
            }
            countOfUnitInput.setText(unitCount + "");
            unitPriceInput.setText(NumberUtils.formatPrice(sellerAccount.unitPrice));
            unitQtyInput.setText(sellerAccount.unitQty + "");

            // Restoring these keys lets publish resend them through getAttr and lets
            // refreshAttrHint mark attributes as added. attrPairs is not restored here.
            attrMap.put("zhiye", sellerAccount.zhiye);
            attrMap.put("zblevel", sellerAccount.zbLevel);
            attrMap.put("zbtype", sellerAccount.zbType);
            attrMap.put("zbplace", sellerAccount.zbPlace);

            refreshAttrHint();

            loadEditData();
        }
    }

    @Override
    protected void collectInputs() {
        // priceInfo is created once and then overwritten on each call.
        if (priceInfo == null) {
            priceInfo = new PriceInput();
        }

        // unitQty holds the per-bundle quantity and stock the total stock, quantity times
        // bundle count; e.g. 10 per bundle times 3 bundles sends stock "30".
        priceInfo.unitQty = unitQtyInput.getText().toString();
        priceInfo.priceText = unitPriceInput.getText().toString();
        int unitCount = NumberUtils.parseInt(priceInfo.unitQty) * NumberUtils.parseInt(countOfUnitInput.getText().toString());
        priceInfo.stock = "" + unitCount;
    }

    @Override
    protected List<NameValuePair> buildAccountParams() {
        return attrPairs;
    }

    @Override
    protected boolean canSubmit() {
        TextView gameRegionCtrl = (TextView) rootView.findViewById(R.id.role_game_region);
        TextView gameServerCtrl = (TextView) rootView.findViewById(R.id.role_game_server);

        String gameRegion = gameRegionCtrl.getText().toString();
        if (gameRegion.length() == 0 || gameServerCtrl.getText().toString().length() == 0) {
            ToastUtil.show(getActivity(), "区服不能为空");
            return false;
        }
        if (!sellerRegionChecker.containsOption(gameRegion)) {
            ToastUtil.show(getActivity(), "游戏大区不匹配");
            return false;
        }
        EditDelCtrl titleCtrl = (EditDelCtrl) rootView.findViewById(R.id.product_title);
        if (titleCtrl.getText().toString().length() == 0) {
            ToastUtil.show(getActivity(), "标题不能为空");
            return false;
        }

        if (0 >= NumberUtils.parseInt(priceInfo.unitQty)) {
            ToastUtil.show(getActivity(), "数量不能为0");
            return false;
        }

        int priceInCents = NumberUtils.parseCents(priceInfo.priceText);
        if (priceInCents < 1) {
            ToastUtil.show(getActivity(), "售价不能<1分");
            return false;
        }
        if (!productAttrEditor.isAccountComplete()) {
            ToastUtil.show(getActivity(), "委托交易信息填写有误");
            return false;
        }
        if (tradeTimeEditor.isExpanded() && !tradeTimeEditor.hasValidTime()) {
            ToastUtil.show(getActivity(), "请填写正确的接单时间");
            return false;
        }
        if (purchaseLimitEditor.isExpanded() && !purchaseLimitEditor.isValid()) {
            ToastUtil.show(getActivity(), "购买限制填写有误");
            return false;
        }
        // Discount type 1 accepts only a price of exactly 100 cents.
        if (newUserPriceEditor != null && newUserPriceEditor.isExpanded() && newUserPriceEditor.getDiscountType() == 1 && priceInCents != 100) {
            ToastUtil.show(getActivity(), "新宠1元享的价格只为能1元");
            return false;
        }
        if (attrMap.size() == 0 && rootView.findViewById(R.id.product_equip_attr_container).getVisibility() == View.VISIBLE) {
            ToastUtil.show(getActivity(), "请添加装备属性");
            return false;
        }
        return true;
    }

    @Override
    protected boolean publish() {
        JbWpPublishRequest request = new JbWpPublishRequest(this);
        request.setProduct(product);

        TextView zhenyingView = (TextView) rootView.findViewById(R.id.role_game_zhenying);
        request.setSellerZhenying(zhenyingView.getText().toString());

        // A collapsed account panel sends trade type 0 with no account. An expanded panel sends
        // type 1 with the panel's account.
        if (!productAttrEditor.isExpanded()) {
            request.setTradeType(0);
        } else {
            GameAccount account = productAttrEditor.getAccount();
            request.setTradeType(1);
            request.setAccountInfo(account);
        }

        TextView gameRegion = (TextView) rootView.findViewById(R.id.role_game_region);
        request.setRegion(gameRegion.getText().toString());

        TextView gameServer = (TextView) rootView.findViewById(R.id.role_game_server);
        request.setServer(gameServer.getText().toString());
        EditDelCtrl titleCtrl = (EditDelCtrl) rootView.findViewById(R.id.product_title);
        request.setTitle(titleCtrl.getText().toString());

        request.setUnitQty(priceInfo.unitQty);
        request.setStock(priceInfo.stock);
        request.setUnitPrice(priceInfo.priceText);
        // Missing attributes fall back to an empty string, except zblevel, which falls back to
        // "0".
        request.setZhiYe(getAttr("zhiye", ""));
        request.setZbLevel(getAttr("zblevel", "0"));
        request.setZbPlace(getAttr("zbplace", ""));
        request.setZbType(getAttr("zbtype", ""));

        // dbno is set only when re-editing an existing listing.
        if (sellerAccount != null) {
            request.setDbno(sellerAccount.dbno);
        }

        if (product.hasPicture()) {
            request.setPics(pictures);
            request.setPicUrls(picUris);
            request.setUploadListener(this);
        }

        // onEditDataLoaded only hides the time panel without collapsing it, so this test reads the
        // expanded state, not visibility.
        if (tradeTimeEditor.isExpanded()) {
            request.setSaleTimes(tradeTimeEditor.getStartMinutes(), tradeTimeEditor.getEndMinutes());
        }
        //上传帐号信息
        request.setAttributes(attrPairs);

        // 购买限制
        request.setLimited(purchaseLimitEditor.isExpanded());
        request.setLimitOrderCount(purchaseLimitEditor.getOrderCount());
        request.setLimitQty(purchaseLimitEditor.getQty());
        // 优惠信息
        if (newUserPriceEditor != null) {
            // The discount type and original price are sent whatever the panel's visibility.
            int selectState = newUserPriceEditor.getDiscountType();
            String priceStr = newUserPriceEditor.getOriginalPrice();
            request.setDiscountType(selectState);
            request.setDiscountOriginalPrice(priceStr);
        }

        return request.submit();
    }


    @Override
    protected void onEditDataLoaded() {
        // A non-null gameAccount switches to delegated trading: the account panel is shown and checked
        // while the sale-time panel is hidden, and the reverse when gameAccount is null.
        if (gameAccount != null) {
            productAttrEditor.setAccount(gameAccount);
            productAttrEditor.setVisible(true);
            productAttrEditor.setExpanded(true);
            tradeTimeEditor.setVisible(false);
        } else {
            productAttrEditor.setVisible(false);
            productAttrEditor.setExpanded(false);
            tradeTimeEditor.setVisible(true);
        }

        // With no pictures object or no uris, the picture area stays as initViews left it.
        if (pictures != null) {
            picUris = pictures.getPicUrls();
            if (picUris != null) {
                picView.setUris(picUris);
                // Only the first uri is previewed; the count comes from pictures.
                showPicCount(picUris[0], pictures.getCount());
            }
        }
    }

    final void openInputHelper() {
        // This fragment is the helper's listener, so picks come back through onItemSelected.
        InputHelperFragment helper = new InputHelperFragment();
        helper.setListener(this);
        helper.init(product.gameName, product.categoryOrder, product.category);
        FragmentNavigator.addFragment(this, helper, FragmentNavigator.ANIM_NONE, false);
    }

    @Override
    public void onItemSelected(TagList.Tag tag) {
        EditDelCtrl titleEdit = (EditDelCtrl) rootView.findViewById(R.id.product_title);
        titleEdit.setText(tag.title);
        if (tag.zbLevel.length() > 0) {
            attrMap.put("zblevel", tag.zbLevel);
        }
        if (tag.zbPlace.length() > 0) {
            attrMap.put("zbplace", tag.zbPlace);
        }
        if (tag.primaryExtra.length() > 0) {
            attrMap.put("zhiye", tag.primaryExtra);
        }
        if (tag.secondaryExtra.length() > 0) {
            attrMap.put("zbtype", tag.secondaryExtra);
        }

        refreshAttrHint();
    }

    final void clearPictures() {
        // Only the local uris and the widgets are reset. The inherited pictures object is left
        // unchanged.
        picUris = null;
        picView.setVisibility(View.GONE);
        addPicButton.setText("添加");

        TextView countView = (TextView) rootView.findViewById(R.id.product_pic_countInfo);
        countView.setText("当前没有图片");
    }

    @Override
    public void onImagesPicked(String[] uris) {
        // A null array means the selection was cleared. Otherwise the first uri is previewed and
        // the array length is shown as the count.
        picUris = uris;
        picView.setUris(uris);
        if (uris != null) {
            showPicCount(uris[0], uris.length);
        } else {
            clearPictures();
        }
    }

    private void showPicCount(String firstPic, int picCount) {
        // The count text is always updated. The preview and the changed button label appear only
        // when firstPic is non-empty.
        TextView countView = (TextView) rootView.findViewById(R.id.product_pic_countInfo);
        countView.setText("当前共" + picCount + "张图片");

        if (firstPic != null && firstPic.length() > 0) {
            picView.setVisibility(View.VISIBLE);
            picView.loadImage(firstPic, false);
            addPicButton.setText("修改");
        }
    }

    /**
     * Only switches the hint into the added state. When both collections are empty it leaves the
     * text as it is and never resets it.
     */
    final void refreshAttrHint() {
        if (attrMap.size() > 0 || attrPairs.size() > 0) {
            TextView hintView = (TextView) rootView.findViewById(R.id.product_equip_attr_hint);
            hintView.setText("已添加");

            Button addButton = (Button) rootView.findViewById(R.id.product_addattr_btn);
            addButton.setText("编辑");
        }
    }

    /**
     * A missing key or a null value both return defaultValue.
     */
    private String getAttr(String key, String defaultValue) {
        String value = attrMap.get(key);
        return value != null ? value : defaultValue;
    }
}
