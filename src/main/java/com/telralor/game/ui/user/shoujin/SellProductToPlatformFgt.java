/*
 * Shows the form for selling a quantity of a game item to the platform and posts the sale. The
 * ShougouInfo given to the constructor fills the read-only fields: region, server, faction, unit
 * label and the exchange ratio. The ratio drives a PriceTextWatcher that shows the expected income
 * as the amount is typed. On submit, submitSell checks the amount, collects the request
 * parameters, adds direct or delegated trade data from DelegateAccountPanel, shows a loading state
 * and posts. SellResultListener then handles the server's reply.
 */
package com.telralor.game.ui.user.shoujin;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telralor.game.GameApp;
import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.home.catalog.HomeDataManager;
import com.telralor.game.home.catalog.ShopConfig;
import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.e.seller.GameAccount;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.main.ResourceUtil;
import com.telralor.game.ui.main.SuperAutoComplete;
import com.telralor.game.ui.main.TitleBar;
import com.telralor.game.ui.user.seller.sellgoods.DelegateAccountPanel;
import com.telralor.game.util.NumberUtils;
import com.telralor.game.wow.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.log4j.Logger;

public class SellProductToPlatformFgt extends FragmentRoot {
    private static final Logger LOGGER = Logger.getLogger(SellProductToPlatformFgt.class);
    View rootView;
    /**
     * Set once in the constructor. Every field on the form and every request parameter is read
     * from it.
     */
    ShougouInfo product;
    /**
     * Built in fillFields, so it exists only after createView. submitSell depends on it through
     * addTradeParams.
     */
    DelegateAccountPanel tradeView;

    public SellProductToPlatformFgt(ShougouInfo product) {
        super(LOGGER);
        this.product = product;
    }

    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.sell_product_to_platform_fgt, container, false);
        bindHeader();
        fillFields();
        return rootView;
    }

    @Override
    public void onRefresh(int action) {
        // Only the title bar is rebuilt on refresh. The form fields keep their current contents.
        bindHeader();
    }

    private void bindHeader() {
        TitleBar titleBar = new TitleBar(getActivity());
        titleBar.setTitle(String.format("出售 - %s",  product.title));
        // The left button's listener sends the click to the activity's back handling.
        titleBar.setLeftButton(0, new SellBackClickListener(this));
        titleBar.showRightButton(false);
    }

    private void fillFields() {
        loadGameLogo();
        ((SuperAutoComplete)rootView.findViewById(R.id.role_game_region)).setText(product.region);
        ((SuperAutoComplete)rootView.findViewById(R.id.role_game_server)).setText(product.server);

        LinearLayout zhenyingLayoutView = (LinearLayout) rootView.findViewById(R.id.zhengying_container);
        // The faction row is shown only when the product has a non-empty faction, and is hidden
        // completely otherwise.
        if (!product.faction.isEmpty()) {
            zhenyingLayoutView.setVisibility(View.VISIBLE);
            ((SuperAutoComplete)rootView.findViewById(R.id.role_game_zhenying)).setText(product.faction);
        } else {
            zhenyingLayoutView.setVisibility(View.GONE);
        }

        TextView hintView = (TextView)rootView.findViewById(R.id.per_mount_des);
        hintView.setText(String.format("出售数量(%s)：", product.unitName));

        TextView ratioView = (TextView)rootView.findViewById(R.id.sell_ratio_tv);
        // The ratio is units per one unit of money. unitQty 100 and unitPrice 2 show "1=" followed
        // by the formatted 50 and the unit name.
        float ratio = product.unitQty / product.unitPrice;
        ratioView.setText("1=" + NumberUtils.formatPrice(ratio) + product.unitName);

        TextView incomeView = (TextView)rootView.findViewById(R.id.sell_income_tv);
        EditText amountView = (EditText)rootView.findViewById(R.id.sell_count_et);
        // The same ratio is handed to the income watcher, so the income shown is the typed amount
        // divided by it.
        amountView.addTextChangedListener(new PriceTextWatcher(this, incomeView, ratio));

        // The trade panel works inside this fragment's root view and is tied to the product's
        // game.
        tradeView = new DelegateAccountPanel(rootView, product.game);

        Button submitView = (Button)rootView.findViewById(R.id.sell_product_btn);
        submitView.setOnClickListener(new SellClickListener(this));
    }

    protected void loadGameLogo() {
        ImageView logoView = (ImageView)rootView.findViewById(R.id.game_logo);
        // A layout without a logo view simply skips the logo.
        if (logoView == null) {
            return;
        }

        ShopConfig cfg = HomeDataManager.getInstance().findGame(product.game);

        // A game missing from the catalog, or whose logo drawable cannot be resolved, gets -1 here,
        // and the logo is hidden instead of showing an empty image.
        int resId = cfg == null ? -1 : ResourceUtil.getResourceId(getActivity(), "drawable", cfg.fileName);
        if (resId == -1) {
            logoView.setVisibility(View.GONE);
        } else {
            logoView.setImageResource(resId);
        }
    }

    /**
     * Returns false when a check fails, after a toast has been shown. Returns true once the
     * request has been posted. The result arrives later through SellResultListener.
     */
    protected boolean submitSell() {
        EditText amountView = (EditText)rootView.findViewById(R.id.sell_count_et);
        String amount = amountView.getText().toString();
        if (amount.isEmpty()) {
            ToastUtil.show(getActivity(), "请输入出售数量!");
            return false;
        }
        // The minimum sale is 10 units; text that is not a plain integer is rejected.
        int qty;
        try {
            qty = Integer.parseInt(amount);
        } catch (NumberFormatException e) {
            ToastUtil.show(getActivity(), "请输入出售数量!");
            return false;
        }
        if (qty < 10) {
            ToastUtil.show(getActivity(), "出售数量不能小于10!");
            return false;
        }

        String url = ApiConfig.BASE_URL + "/mall/index.php/shougou/sell_to_platform/";

        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("sgno", product.sgNo));
        params.add(new BasicNameValuePair("buyer_uuid", product.shougouUuid));
        // The raw text of the field is sent as qty. It has already passed parseInt, so it is a
        // plain integer of at least 10.
        params.add(new BasicNameValuePair("qty", amount));
        TextView incomeView = (TextView)rootView.findViewById(R.id.sell_income_tv);
        // The seller id is read from the current user info, so a user must be logged in by this
        // point.
        params.add(new BasicNameValuePair("seller", GameApp.getShopManager(getActivity()).getUserInfo().getUserId()));
        // seller_income is whatever text the income view shows at this moment, as last set by
        // PriceTextWatcher.
        params.add(new BasicNameValuePair("seller_income", incomeView.getText().toString()));
        // Trade parameters are added last. If they fail validation, nothing is posted and the
        // loading state is never shown.
        if (!addTradeParams(params)) {
            return false;
        }

        // The loading state is shown just before the post. Hiding it is left to the code that
        // handles the reply.
        showLoading(true, false);

        GameApp.getHttpClient(getActivity()).post(url, params, true, new SellResultListener(this));
        return true;
    }

    private boolean addTradeParams(List<NameValuePair> params) {

        // The panel's expanded state picks the trade type: collapsed means direct trade with no
        // account data, expanded means delegated trade.
        if (!tradeView.isExpanded()) {
            params.add(new BasicNameValuePair("trade_type", "0"));   // 直接交易
        } else {
            params.add(new BasicNameValuePair("trade_type", "1"));   // 委托交易

            // 检验信息
            GameAccount accountInfo = tradeView.getAccount();
            // Delegated trade needs a non-empty game account, password and role. The sub-account
            // is not checked and may be empty.
            if (accountInfo.gameAccount.isEmpty() || accountInfo.password.isEmpty() || accountInfo.role.isEmpty()) {
                ToastUtil.show(getActivity(), "委托信息有误！");
                return false;
            }

            // The four account fields are sent from the encrypted copy, not from the values as
            // typed.
            GameAccount encodeInfo = accountInfo.encryptedCopy();

            params.add(new BasicNameValuePair("game_account", encodeInfo.gameAccount));
            params.add(new BasicNameValuePair("game_sub_account", encodeInfo.subAccount));
            params.add(new BasicNameValuePair("game_password", encodeInfo.password));
            params.add(new BasicNameValuePair("seller_role", encodeInfo.role));
        }
        return true;
    }
}
