/*
 * Builds and sends the form for posting a buy request (收购) for an amount of a game item counted in
 * units. createView inflates the layout, sets the title bar, looks up the fields and starts
 * loading the server list. It then attaches the watchers and, when productData is given, pre-fills
 * the form. Each edit of quantity, price or count runs PriceTextWatcher, which refreshes the hints
 * and stores profitRatio for checkInput to test against the game's limit rule. The server list
 * comes back through onResult, which enables the region and server pickers. fillInputs copies the
 * fields into formData, which checkInput and performSubmit both read, so it has to run before
 * either of them.
 */
package com.telralor.game.ui.user.shoujin;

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
import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.logic.http.HttpListener;
import com.telralor.game.e.seller.GameLimitCache;
import com.telralor.game.ui.main.TitleBar;
import com.telralor.game.ui.user.seller.SuggestionInput;
import com.telralor.game.util.NumberUtils;
import com.telralor.game.wow.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.log4j.Logger;

public class PublishShouGouProductFgt extends PublishShouGouBaseFgt  implements HttpListener {

    private static final Logger LOG = Logger.getLogger(PublishShouGouProductFgt.class);
    /**
     * Created in findViews only while null, so a rebuilt view reuses the selector. It holds the
     * server list fetched for gameInfo.gameName and is the reference for the region check in
     * checkInput.
     */
    private SuggestionInput serverSelector;

    private EditText qtyEdit;
    private EditText priceEdit;
    private EditText countEdit;


    private TextView numHintView;
    private TextView priceHintView;
    private TextView stockHintView;

    /**
     * The ratio last computed by PriceTextWatcher, and the value checkInput tests against the
     * limit rule. It stays 0 until one of the three fields fires its watcher.
     */
    private float profitRatio = 0;

    public PublishShouGouProductFgt() {
        super(LOG);
    }


    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.publish_shougou_product_fgt, container, false);
        initTitleBar();
        findViews();
        bindListeners();
        // Runs after bindListeners, so the quantity, price and count it writes pass through
        // PriceTextWatcher. The hints and profitRatio then match the pre-filled product.
        fillForm();
        return rootView;
    }

    @Override
    public void onRefresh(int retryId) {
        // Only the title bar is rebuilt on refresh; the server list is not fetched again here.
        initTitleBar();
    }

    private void initTitleBar() {
        TitleBar titleBar = new TitleBar(getActivity());
        titleBar.setTitle(String.format("收购 - %s", gameInfo.title));
        titleBar.setLeftButton(0, new PublishBackClickListener(this));
        titleBar.showRightButton(false);
    }

    private void findViews() {
        loadLogo();
        TextView lb = (TextView) rootView.findViewById(R.id.per_mount_des);
        // The layout's label text is used as a format pattern, so it must hold one %s where the
        // unit name goes.
        lb.setText(String.format(lb.getText().toString(), getUnitName()));
        this.numHintView = (TextView) rootView.findViewById(R.id.hintInfo_num);
        this.priceHintView = (TextView) rootView.findViewById(R.id.hintInfo_price);
        this.stockHintView = (TextView) rootView.findViewById(R.id.hintStock_num);
        this.qtyEdit = (EditText) rootView.findViewById(R.id.unit_qty);
        this.priceEdit = (EditText) rootView.findViewById(R.id.unit_price);
        this.countEdit = (EditText) rootView.findViewById(R.id.count_of_unit);


        GameApp.getShopManager(null).getUserInfo();

        initZhengyingField();

        if (serverSelector == null) {
            this.serverSelector = new SuggestionInput();
            this.serverSelector.setAllOptionEnabled(false);
        }

        // Loading stays on until the server list callback; onResult binds the region and
        // server inputs only on success.
        this.showLoading(true, false);
        // Passing this as the listener means the outcome of the server list request comes back in
        // onResult.
        this.serverSelector.bindSource(this, this.gameInfo.gameName);
    }

    private void fillForm() {
        // Without productData the form is a new buy request and keeps its layout defaults;
        // otherwise every field is filled from the existing product.
        if (this.productData == null)
            return;

        Button publishBtn = (Button) rootView.findViewById(R.id.publish_shougou_btn);
        publishBtn.setText("更新");
        publishBtn.setVisibility(View.GONE);

        ((TextView) rootView.findViewById(R.id.role_game_zhenying)).setText(productData.faction);
        ((TextView) rootView.findViewById(R.id.role_game_region)).setText(productData.region);
        ((TextView) rootView.findViewById(R.id.role_game_server)).setText(productData.server);

        qtyEdit.setText(NumberUtils.formatPrice(productData.unitQty));
        priceEdit.setText(NumberUtils.formatPrice(productData.unitPrice));
        // The total count is a whole number, so it is written as plain text rather than through
        // formatPrice.
        countEdit.setText("" + productData.shougouTotalQty);

        ((TextView) rootView.findViewById(R.id.shougou_time_tv)).setText(productData.endDate);

    }


    @Override
    public void onResult(Object result, boolean success) {
        // When isActive reports false the callback is dropped, so no view or toast is touched.
        if (isActive() == false)
            return;

        if (success == true) {
            this.serverSelector.bindInputs(rootView, R.id.role_game_region, R.id.role_game_server);
        } else {
            ToastUtil.show(getActivity(), "无法获取服务器列表!");
        }
    }

    @Override
    protected void fillInputs() {
        if (this.formData == null)
            this.formData = new ProductFormData();

        // performSubmit sends formData.unitQty and formData.totalQty as unit_qty and
        // shougou_total_qty.
        this.formData.unitQty = qtyEdit.getText().toString();
        this.formData.price = priceEdit.getText().toString();

        // totalQty is the number of units times the per-unit quantity. For example, count 3 and
        // quantity 100 give 300.
        float totalPrice = NumberUtils.parseInt(countEdit.getText().toString()) * NumberUtils.parseFloat(this.formData.unitQty);
        this.formData.totalQty = NumberUtils.formatPrice(totalPrice);
    }

    @Override
    protected List<NameValuePair> buildRequestParams() {
        return null;
    }

    @Override
    protected boolean checkInput() {
        TextView tv_region = (TextView) rootView.findViewById(R.id.role_game_region);
        TextView tv_server = (TextView) rootView.findViewById(R.id.role_game_server);
        String region = tv_region.getText().toString();
        if (region.length() == 0) {
            ToastUtil.show(getActivity(), "区服不能为空");
            return false;
        }

        if (tv_server.getText().toString().length() == 0) {
            ToastUtil.show(getActivity(), "区服不能为空");
            return false;
        }

        // Rejects a typed region that is not among the options loaded into serverSelector.
        if (this.serverSelector.containsOption(region) == false) {
            ToastUtil.show(getActivity(), "游戏大区不匹配");
            return false;
        }

        // Price and per-unit quantity come from formData, so fillInputs must already have run; the
        // count is read from its field directly. The toast text shows that a price must come to at
        // least one cent under parseCents.
        if (NumberUtils.parseCents(formData.price) < 1) {
            ToastUtil.show(getActivity(), "售价不能为<1分");
            return false;
        }

        int num = NumberUtils.parseInt(countEdit.getText().toString());
        if (num < 1) {
            ToastUtil.show(getActivity(), "出售件数不能为0!");
            return false;
        }

        if (NumberUtils.parseCents(formData.unitQty) <= 0) {
            ToastUtil.show(getActivity(), "出售金币数不能为0");
            return false;
        }

        GameLimitCache limiteRule = GameLimitCache.getInstance();
        GameLimitCache.LimitRule productLimitRule = limiteRule.findRule(gameInfo.gameName, gameInfo.category);
        // With no rule for this game and category there is no ratio check. Bounds are whole
        // numbers and a bound of 0 or less is off. So min 10 with max 0 rejects a ratio of 8 and
        // accepts any ratio from 10 up.
        if (productLimitRule != null) {
            // 判断是否超出金额范围
            int limitMinPrice = NumberUtils.parseInt(productLimitRule.minEquivPrice);
            int limitMaxPrice = NumberUtils.parseInt(productLimitRule.maxEquivPrice);
            if (limitMinPrice > 0 || limitMaxPrice > 0) {
                if (limitMinPrice > 0 && this.profitRatio < limitMinPrice) {
                    ToastUtil.show(getActivity(), "售价折算比不能低于" + limitMinPrice);
                    return false;
                }

                if (limitMaxPrice > 0 && this.profitRatio > limitMaxPrice) {
                    ToastUtil.show(getActivity(), "售价折算比不能高于" + limitMaxPrice);
                    return false;
                }
            }
        }

        return true;
    }

    @Override
    protected boolean performSubmit() {

        this.showLoading(true, false);

        String url = ApiConfig.BASE_URL + "/mall/index.php/shougou/add_shougou_info/";
        List<NameValuePair> values = new ArrayList<NameValuePair>();

        // Identifies the buyer by the uuid of the current user info.
        values.add(new BasicNameValuePair("shougou_uuid", GameApp.getShopManager(this.getActivity()).getUserInfo().getUuid()));


        values.add(new BasicNameValuePair("game", this.gameInfo.gameName));
        values.add(new BasicNameValuePair("title", this.gameInfo.title));
        values.add(new BasicNameValuePair("category", this.gameInfo.category));

        TextView tv_region = (TextView) rootView.findViewById(R.id.role_game_region);
        TextView tv_server = (TextView) rootView.findViewById(R.id.role_game_server);

        TextView tv_zhenying = (TextView) rootView.findViewById(R.id.role_game_zhenying);
        TextView tv_role = (TextView) rootView.findViewById(R.id.shougou_role_tv);

        values.add(new BasicNameValuePair("region", tv_region.getText().toString()));
        values.add(new BasicNameValuePair("server", tv_server.getText().toString()));

        // zhenying carries the faction text, which fillForm sets from productData.faction when
        // editing.
        values.add(new BasicNameValuePair("zhenying", tv_zhenying.getText().toString()));
        values.add(new BasicNameValuePair("shougou_role", tv_role.getText().toString()));

        values.add(new BasicNameValuePair("unit_price", this.formData.price));

        values.add(new BasicNameValuePair("unit_qty", this.formData.unitQty));
        values.add(new BasicNameValuePair("unit_name", this.getUnitName()));

        // Sends the product of count and per-unit quantity computed in fillInputs, not the raw
        // count field.
        values.add(new BasicNameValuePair("shougou_total_qty", this.formData.totalQty));

        TextView tv_end_date = (TextView) rootView.findViewById(R.id.shougou_time_tv);
        values.add(new BasicNameValuePair("shougou_time", tv_end_date.getText().toString()));

        // The reply goes to PublishResultListener; the true returned below only means the request
        // was sent, not that it was accepted.
        GameApp.getHttpClient(getActivity()).post(url, values, true, new PublishResultListener(this));

        return true;
    }

    @Override
    protected void initViews() {

    }


    private void bindListeners() {
        // All three fields use the same watcher class; the view handed in tells afterTextChanged
        // which field was edited.
        this.qtyEdit.addTextChangedListener(new PriceTextWatcher(qtyEdit));
        this.priceEdit.addTextChangedListener(new PriceTextWatcher(priceEdit));
        this.countEdit.addTextChangedListener(new PriceTextWatcher(countEdit));

        Button publishBtn = (Button) rootView.findViewById(R.id.publish_shougou_btn);
        publishBtn.setOnClickListener(new PublishSubmitClickListener(this));
    }


    /**
     * Returns quantity per unit of price, scaled by the game's measure quantity. It gives 0 when
     * the quantity is empty or longer than 9 characters, when the price is empty, or when the
     * price truncated to cents is below 1, which also keeps a zero price out of the division. For
     * example, quantity 500, price 5 and measure 1 give 100, while price 0.004 gives 0.
     */
    private float computeRate(String qty, String price) {
        float rate = NumberUtils.parseFloat(gameInfo.getMeasureQty());

        float fltRet = 0;
        if (qty.length() > 0 && qty.length() <= 9
                && price.length() > 0) {
            int nPrice = (int) (NumberUtils.parseFloat(price) * 100);
            if(nPrice > 0) {
                fltRet = NumberUtils.parseFloat(qty) / (NumberUtils.parseFloat(price)) * rate;
            }
        }

        return fltRet;
    }

    /**
     * An existing product keeps its own unit name; a new one takes the unit from gameInfo.
     */
    String getUnitName() {
        if (this.productData != null) {
            return this.productData.unitName;
        }

        return gameInfo.getUnitName();
    }

    /**
     * Unlike getUnitName, this always takes the unit from gameInfo, even when editing a product;
     * it labels the per-yuan rate hint.
     */
    String getDisplayUnit() {
        return gameInfo.getDisplayUnit() ;
    }

    private String withUnit(String strNum) {
        return strNum + getUnitName();
    }

    /**
     * Rebuilds every hint from all three fields on each edit. Which field changed matters only for
     * the count autofill.
     */
    class PriceTextWatcher implements TextWatcher {

        private View  view;
        PriceTextWatcher(View v) {
            this.view = v;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String strPrice = priceEdit.getText().toString();
            String qty = qtyEdit.getText().toString();
            String strCount = countEdit.getText().toString();


            int price = NumberUtils.parseInt(strPrice);
            // profitRatio is refreshed on every edit, whichever field changed.
            profitRatio = computeRate(qty, strPrice);
            String strPriceHint = "";
            if (strPrice.equals("") == false) {
                // For example, a ratio of 100 shows as 1元= followed by 100 through formatPrice and
                // then the display unit.
                strPriceHint = String.format("1元=%s%s", NumberUtils.formatPrice(profitRatio), getDisplayUnit()) ;
            }
            priceHintView.setText(strPriceHint);

            String strHintNum = "";
            if (qty.length() > 0) {

                // Fills count with 1 when a quantity is present and count is empty, unless count
                // itself is being edited, so clearing count is not undone. This setText fires
                // countEdit's own watcher, which sees view == countEdit and so does not autofill
                // again.
                if(view != countEdit &&strCount.length()==0) {
                    countEdit.setText("1");
                    strCount = "1";
                }

                strHintNum = withUnit(qty);
            }
            int nCount = NumberUtils.parseInt(strCount);
            if(nCount > 0)
            {
                // Total in cents: quantity 2.5 is 250 cents, and 4 units make 1000, shown as 10
                // after dividing by 100.
                int fltTotalPrice = NumberUtils.parseCents(qty) * nCount;
                if(fltTotalPrice > 0)
                {
                    stockHintView.setText(String.format("总计:%s%s", NumberUtils.formatPrice(fltTotalPrice / 100.0f), getUnitName()));
                }
            }

            int nStockNum = nCount * price;

            if (strPrice.length() > 0) {
            }

            // The quantity hint is cleared whenever the quantity field is empty.
            numHintView.setText(strHintNum);
        }
    }

}
