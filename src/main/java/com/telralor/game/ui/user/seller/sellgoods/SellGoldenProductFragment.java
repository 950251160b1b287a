/*
 * Provides the sell screen for in-game currency sold in pieces: each piece holds a quantity of
 * currency at a unit price, with a piece count. Region and server options load asynchronously
 * through the `HttpListener` `onResult` callback. The layout is split into optional panels:
 * delegated account, accepted-order hours, purchase limits and discount zone. Every keystroke in
 * the three numeric fields runs `GoldenPriceWatcher`, which recomputes `discountRatio` and the
 * hint texts. `canSubmit` checks that ratio against the game's limit rule before `publish`
 * assembles a `JbSubmitter`. When an existing listing is edited, `fillEditedProduct` prefills the
 * fields, and `onEditDataLoaded` adjusts panel visibility once the account data arrives.
 */
package com.telralor.game.ui.user.seller.sellgoods;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telralor.game.GameApp;
import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.home.catalog.ProductItem;
import com.telralor.game.logic.http.HttpListener;
import com.telralor.game.e.seller.GameAccount;
import com.telralor.game.e.seller.GameLimitCache;
import com.telralor.game.e.seller.JbSubmitter;
import com.telralor.game.core.user.UserInfo;
import com.telralor.game.ui.main.TitleBar;
import com.telralor.game.ui.user.seller.SellerServiceFeeHelper;
import com.telralor.game.ui.user.seller.SuggestionInput;
import com.telralor.game.util.NumberUtils;
import com.telralor.game.wow.R;

import java.util.List;

import org.apache.http.NameValuePair;

public class SellGoldenProductFragment extends SellProductBaseFragment implements HttpListener {
    private TextView hintNum;
    private TextView hintPrice;
    private TextView hintStock;

    private EditText qtyEdit;
    private EditText priceEdit;
    private EditText countEdit;

    SellerServiceFeeHelper saleTypeHelper;

    DelegateAccountPanel entrustPanel;
    SaleTimeView acceptTimePanel;

    private SuggestionInput regionHelper;
    BuyLimitPanel limitPanel;
    DiscountPanel dollarZonePanel;

    /**
     * Currency per one money unit, recomputed on every edit of quantity, price or count; 0 means
     * it could not be computed.
     */
    private float discountRatio = 0.0f;

    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.sell_golden_view, container, false);
        this.initTitleBar();
        this.initViews();
        this.bindListeners();
        this.fillEditedProduct();
        return rootView;
    }

    @Override
    public void onRefresh(int progress) {
        this.initTitleBar();
    }

    private void initTitleBar() {
        TitleBar titleBar = new TitleBar(getActivity());
        titleBar.setTitle(String.format("出售 - %s", this.product.title));
        titleBar.setLeftButton(0, new SellGoldenBackClickListener(this));
        titleBar.showRightButton(false);
    }

    private void initViews() {
        loadGameLogo();
        fillPriceHint();

        // 单位数量
        TextView tunitname = (TextView) rootView.findViewById(R.id.per_mount_des);
        // The layout text is a format template that takes the unit name.
        tunitname.setText(String.format(tunitname.getText().toString(), this.getUnitName()));

        hintNum = (TextView) rootView.findViewById(R.id.hintInfo_num);
        hintPrice = (TextView) rootView.findViewById(R.id.hintInfo_price);
        hintStock = (TextView) rootView.findViewById(R.id.hintStock_num);

        qtyEdit = (EditText) rootView.findViewById(R.id.unit_qty);
        priceEdit = (EditText) rootView.findViewById(R.id.unit_price);
        countEdit = (EditText) rootView.findViewById(R.id.count_of_unit);

        UserInfo userInfo = GameApp.getShopManager(null).getUserInfo();
        this.setupZhengyingSpinner(userInfo.isMallMySeller);

        // Created only once, so a re-run of `initViews` keeps the existing helper.
        if (this.regionHelper == null) {
            this.regionHelper = new SuggestionInput();
            this.regionHelper.setAllOptionEnabled(userInfo.isMallMySeller);
        }
        // The loading state is shown before the source request; `onResult` is the callback that
        // binds the region and server inputs.
        this.showLoading(true, false);
        this.regionHelper.bindSource(this, this.product.gameName);

        this.saleTypeHelper = new SellerServiceFeeHelper();
        this.saleTypeHelper.bind(rootView, ProductItem.SaleType.SaleType_Normal);

        this.entrustPanel = new DelegateAccountPanel(rootView, this.product.gameName);
        this.acceptTimePanel = new SaleTimeView(rootView);
        this.limitPanel = new BuyLimitPanel(rootView);
        this.dollarZonePanel = new DiscountPanel(rootView);

        this.entrustPanel.setVisible(false);
        this.entrustPanel.setCheckVisible(false);

        this.acceptTimePanel.setExpanded(true);
        this.limitPanel.setExpanded(false);
        if (userInfo.isMallMySeller) {
            this.dollarZonePanel.setExpanded(false);
        } else {
            this.dollarZonePanel.setVisible(false);
        }
        this.entrustPanel.setExpanded(false);
        // Default panel states: the entrust and accepted-hours panels start hidden, the limits
        // panel starts collapsed, and the discount panel is offered only to sellers flagged
        // `isMallMySeller`.
        this.acceptTimePanel.setVisible(false);
    }

    private void fillEditedProduct() {
        if (this.sellerAccount != null) {
            Button okBtn = (Button) rootView.findViewById(R.id.publish_product_btn);
            okBtn.setText("更新");
            
            TextView regionText = (TextView) rootView.findViewById(R.id.role_game_zhenying);
            regionText.setText(sellerAccount.sellerZhenying);

            this.entrustPanel.setVisible(false);
            // `onEditDataLoaded` shows the entrust panel again only if an existing game account is
            // loaded.
            this.acceptTimePanel.setTimeRange(this.sellerAccount.saleStartTime, this.sellerAccount.saleEndTime);

            this.limitPanel.setCounts(this.sellerAccount.limitOrderCount, this.sellerAccount.limitQty);
            this.limitPanel.setExpanded(this.sellerAccount.limited);
            if (this.dollarZonePanel != null && this.sellerAccount.discountType != 0) {
                this.dollarZonePanel.setTypeAndPrice(this.sellerAccount.discountType, this.sellerAccount.discountOriginalPrice);
                this.dollarZonePanel.setExpanded(true);
            }

            regionText = (TextView) rootView.findViewById(R.id.role_game_region);
            regionText.setText(this.sellerAccount.sellerRegion);

            regionText = (TextView) rootView.findViewById(R.id.role_game_server);
            regionText.setText(this.sellerAccount.sellerServer);


            this.qtyEdit.setText(NumberUtils.formatPrice(this.sellerAccount.unitQty));
            // Recovers the piece count by dividing total stock by the per-piece quantity in
            // integer hundredths. For example, stock 300 with 100 per piece gives 30000 / 10000 =
            // 3. Integer division truncates a remainder, and a zero per-piece quantity leaves the
            // count at 1.
            int priceTotal = (int) (this.sellerAccount.stock * 100);
            int priceTotalEach = (int) (this.sellerAccount.unitQty * 100);
            int mount = 1;
            if (priceTotalEach != 0) {
                mount = priceTotal / priceTotalEach;
            }
            this.countEdit.setText("" + mount);
            this.priceEdit.setText(NumberUtils.formatPrice(this.sellerAccount.unitPrice));

            // Requests the extra edit data; `onEditDataLoaded` adjusts the panels from its result.
            loadEditData();
        }
    }

    @Override
    public void onResult(Object data, boolean success) {
        // Ignores the response once the fragment is no longer active, so views are not touched
        // after it has gone.
        if (isActive()) {
            if (success) {
                this.regionHelper.bindInputs(rootView, R.id.role_game_region, R.id.role_game_server);
            } else {
                ToastUtil.show(getActivity(), "无法获取服务器列表!");
            }
        }
    }

    @Override
    protected void collectInputs() {
        if (this.priceInfo == null) {
            this.priceInfo = new PriceInput();
        }
        // unitQty holds the gold per piece, and stock the total gold, e.g. 100 per piece × 3 pieces = "300".
        this.priceInfo.unitQty = this.qtyEdit.getText().toString();
        this.priceInfo.priceText = this.priceEdit.getText().toString();

        // Despite its name, this holds the piece count typed into the count field.
        int pricePerBar = NumberUtils.parseInt(this.countEdit.getText().toString());
        float qty = NumberUtils.parseFloat(this.priceInfo.unitQty);
        float qtyTotal = pricePerBar * qty;
        this.priceInfo.stock = NumberUtils.formatPrice(qtyTotal);
    }

    @Override
    protected List<NameValuePair> buildAccountParams() {
        return null;
    }

    @Override
    protected boolean canSubmit() {
        // Checks run in order and only the first failure is toasted: region and server present,
        // region among the loaded options, price at least one cent, count at least 1, and quantity
        // above zero.
        boolean ret = false;
        TextView rText = (TextView) rootView.findViewById(R.id.role_game_region);
        TextView sText = (TextView) rootView.findViewById(R.id.role_game_server);

        if (rText.getText().toString().length() == 0 || sText.getText().toString().length() == 0) {
            ToastUtil.show(getActivity(), "区服不能为空");
        } else if (!this.regionHelper.containsOption(rText.getText().toString())) {
            ToastUtil.show(getActivity(), "游戏大区不匹配");
        } else if (NumberUtils.parseCents(this.priceInfo.priceText) < 1) {
            ToastUtil.show(getActivity(), "售价不能为<1分");
        } else if (NumberUtils.parseInt(this.countEdit.getText().toString()) < 1) {
            ToastUtil.show(getActivity(), "出售件数不能为0!");
        } else if (NumberUtils.parseCents(this.priceInfo.unitQty) <= 0) {
            ToastUtil.show(getActivity(), "出售金币数不能为0");
        } else {

            // The game and category limit rule bounds `discountRatio` after truncating its bounds
            // to integers; a bound of 0 or less is not applied. Failing either bound returns false
            // immediately, skipping the panel checks.
            GameLimitCache.LimitRule rule = GameLimitCache.getInstance().findRule(this.product.gameName, this.product.category);
            if (rule != null) {
                int minPrice = NumberUtils.parseInt(rule.minEquivPrice);
                int maxPrice = NumberUtils.parseInt(rule.maxEquivPrice);
                if (minPrice > 0 || maxPrice > 0) {
                    if (minPrice > 0 && this.discountRatio < minPrice) {
                        ToastUtil.show(getActivity(), "售价折算比不能低于" + minPrice);
                        return false;
                    }
                    if (maxPrice > 0 && this.discountRatio > maxPrice) {
                        ToastUtil.show(getActivity(), "售价折算比不能高于" + maxPrice);
                        return false;
                    }
                }
            }

            // Panel checks apply only to panels that are expanded, except the entrust account
            // check. The discount zone of type 1 requires a price of exactly 100 cents.
            if (!this.entrustPanel.isAccountComplete()) {
                ToastUtil.show(getActivity(), "委托信息填写有误");
            } else if (this.acceptTimePanel.isExpanded() && !this.acceptTimePanel.hasValidTime()) {
                ToastUtil.show(getActivity(), "请填写正确的接单时间");
            } else if (this.limitPanel.isExpanded() && !this.limitPanel.isValid()) {
                ToastUtil.show(getActivity(), "购买限制填写有误");
            } else if (this.dollarZonePanel != null && this.dollarZonePanel.isExpanded()
                    && this.dollarZonePanel.getDiscountType() == 1 &&
                    NumberUtils.parseCents(this.priceInfo.priceText) != 100) {
                ToastUtil.show(getActivity(), "1元专区的价格只为能1元");
            } else {
                ret = true;
            }
        }
        return ret;
    }

    @Override
    protected boolean publish() {
        JbSubmitter task = new JbSubmitter(this);

        task.setProduct(this.product);
        // 正赢
        TextView text = (TextView) rootView.findViewById(R.id.role_game_zhenying);
        task.setSellerZhenying(text.getText().toString());

        // 委托
        if (!this.entrustPanel.isExpanded()) {
            task.setTradeType(0);
        } else {
            GameAccount account = this.entrustPanel.getAccount();
            task.setTradeType(1);
            task.setAccountInfo(account);
        }

        // 区服
        task.setCurrency(((TextView) rootView.findViewById(R.id.role_game_region)).getText().toString());
        task.setServerName(((TextView) rootView.findViewById(R.id.role_game_server)).getText().toString());

        task.setUnitQty(this.priceInfo.unitQty);
        task.setStock(this.priceInfo.stock);
        task.setUnitPrice(this.priceInfo.priceText);
        task.setUnitName(this.getUnitName());
        task.setEquivPrice(this.discountRatio);
        // The title is built from the per-piece quantity text followed by the unit name, e.g.
        // "100" plus the unit.
        task.setTitle(String.format("%s%s", this.qtyEdit.getText().toString(), getUnitName()));

        // 接单时间段
        if (this.acceptTimePanel.isExpanded()) {
            task.setSaleTimes(this.acceptTimePanel.getStartMinutes(), this.acceptTimePanel.getEndMinutes());
        }

        // 上传单位名和量
        if (this.sellerAccount != null) {
            task.setDbno(this.sellerAccount.dbno);
            // 重新编辑时用2级单位
            task.setUnitName2(this.sellerAccount.unitName2);
            // When editing, the stored measure quantity is kept. A stored "0" is replaced by the
            // product's value only while the product's units still match the stored ones.
            String measureQty = this.sellerAccount.measureQty;
            if (measureQty.equals("0") && !this.isProductChanged()) {
                measureQty = this.product.getMeasureQty();
            }
            task.setMeasureQty(measureQty);
        } else {
            task.setUnitName2(this.product.getDisplayUnit());
            task.setMeasureQty(this.product.getMeasureQty());
        }

        task.setLimited(this.limitPanel.isExpanded());
        task.setLimitOrderCount(this.limitPanel.getOrderCount());
        task.setLimitQty(this.limitPanel.getQty());
        // Discount type and original price are sent whenever the panel exists, even if it is
        // collapsed.
        if (this.dollarZonePanel != null) {
            int type = this.dollarZonePanel.getDiscountType();
            String originalPrice = this.dollarZonePanel.getOriginalPrice();
            task.setDiscountType(type);
            task.setDiscountOriginalPrice(originalPrice);
        }
        return task.submit();
    }

    @Override
    protected void onEditDataLoaded() {
        
        // With a loaded game account, the entrust panel and its check are shown and the
        // accepted-hours check is hidden; without one, the reverse.
        if (this.gameAccount != null) {
            this.entrustPanel.setAccount(this.gameAccount);
            this.entrustPanel.setVisible(true);
            this.entrustPanel.setCheckVisible(true);
            this.acceptTimePanel.setCheckVisible(false);
        } else {
            this.entrustPanel.setVisible(false);
            this.entrustPanel.setCheckVisible(false);
            this.acceptTimePanel.setCheckVisible(true);
        }
    }

    private void bindListeners() {
        // Each watcher records which field it watches, so `afterTextChanged` can tell whether the
        // edit came from the count field.
        GoldenPriceWatcher watcher = new GoldenPriceWatcher(qtyEdit);
        this.qtyEdit.addTextChangedListener(watcher);

        watcher = new GoldenPriceWatcher(priceEdit);
        this.priceEdit.addTextChangedListener(watcher);

        watcher = new GoldenPriceWatcher(countEdit);
        this.countEdit.addTextChangedListener(watcher);

        Button okBtn = (Button) rootView.findViewById(R.id.publish_product_btn);
        okBtn.setOnClickListener(new SellGoldenSubmitClickListener(this));

        this.entrustPanel.setListener(new SellGoldenSwitchListener(this));
        this.acceptTimePanel.setListener(new SellGoldenCheckListener(this));
        this.dollarZonePanel.setListener(new SellGoldenNoOpListener(this));
    }

    /**
     * True only when editing, and the product's unit name or display unit differs from the one
     * stored on the listing.
     */
    private boolean isProductChanged() {
        if (this.sellerAccount == null) {
            return false;
        }
        if (!this.product.getUnitName().equals(this.sellerAccount.unitName) ||
                !this.product.getDisplayUnit().equals(this.sellerAccount.unitName2)) {
            return true;
        }
        return false;
    }

    /**
     * Starts from the product's measure quantity. When editing, a stored non-zero measure quantity
     * replaces it, or, if the stored value is "0" and the units changed, stored price divided by
     * stored per-piece quantity is used. The ratio is computed only for quantity text of 1 to 9
     * characters and a price of at least one cent after truncation. For example, quantity 100,
     * price 5 and multiplier 1 give 20; a price of 0.001 gives 0.
     */
    private float calcDiscountRatio(String qtyText, String priceText) {
        // 折算比 = 单位量 × 数量 / 售价
        float quota = NumberUtils.parseFloat(this.product.getMeasureQty());

        if (this.sellerAccount != null) {
            if (!this.sellerAccount.measureQty.equals("0")) {
                quota = NumberUtils.parseFloat(this.sellerAccount.measureQty);
            } else if (this.isProductChanged()) {
                quota = this.sellerAccount.unitPrice / this.sellerAccount.unitQty;
            }
        }
        if (qtyText.length() > 0 && qtyText.length() <= 9 && priceText.length() > 0) {
            float qty = NumberUtils.parseFloat(qtyText);
            float price = NumberUtils.parseFloat(priceText);
            if ((int)(price * 100) > 0) {
                return (qty / price) * quota;
            }
        }
        return 0.0f;
    }
    
    String getUnitName(){
        // An edited listing keeps its stored unit name, even if the product's unit has since
        // changed.
        return (this.sellerAccount != null) ? this.sellerAccount.unitName : this.product.getUnitName();
    }
    
    String getDisplayUnit(){
        return this.product.getDisplayUnit();
    }
    
    private void refreshSaleType(String priceText) {

        this.saleTypeHelper.updateFees(priceText);
    }

    private String appendUnit(String text){
        return text + this.getUnitName();
    }
    
    class GoldenPriceWatcher  implements TextWatcher {
        private View view;
        GoldenPriceWatcher(View v){
            this.view = v;

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Every field is read afresh whichever field changed, so the hints always reflect all
            // three inputs.
            String priceText = priceEdit.getText().toString();
            String qtyText = qtyEdit.getText().toString();
            String countText = countEdit.getText().toString();

            int price = NumberUtils.parseInt(priceText);

            SellGoldenProductFragment.this.discountRatio = calcDiscountRatio(qtyText, priceText);

            String hint = "";
            // With price 5 and ratio 20, the hint reads "1元=20" followed by the display unit; it
            // is blank while the price is empty.
            if (!priceText.equals("")) {
                hint = String.format("1元=%s%s",
                        NumberUtils.formatPrice(SellGoldenProductFragment.this.discountRatio),
                        SellGoldenProductFragment.this.getDisplayUnit());
            }
            hintPrice.setText(hint);

            String sy_jb = "";

            if (qtyText.length() > 0) {
                // Fills the count with 1 once a quantity is typed, unless the edit came from the
                // count field itself. Setting the text fires the count field's own watcher, which
                // does not refill because its source is the count field.
                if (this.view != countEdit && countText.length() == 0) {
                    countEdit.setText("1");
                    countText = "1";
                }
                sy_jb = appendUnit(qtyText);
            }
            int count = NumberUtils.parseInt(countText);
            if (count > 0) {
                // The total is computed in hundredths and divided back, e.g. quantity "2.5" (250)
                // × 4 = 1000, shown as 10. When the total is not positive, the previous text
                // stays.
                int total = NumberUtils.parseCents(qtyText) * count;
                if (total > 0) {
                    hintStock.setText(String.format("总计:%s%s",
                            NumberUtils.formatPrice(total / 100.0f),
                            SellGoldenProductFragment.this.getUnitName()));
                }
            }

            int total = price * count;
            if (priceText.length() > 0) {
                // Service fees are refreshed only while a price is present.
                refreshSaleType(priceText);
            }
            hintNum.setText(sy_jb);
        }

    }

}
