/*
 * Lets a seller enter or edit the game account details for one order and send them to the mall
 * server. The owner calls setup with the order, a flag that allows submitting and a result
 * callback before the view is built, because createView, showTitleBar and initViews all read the
 * order. initViews fills the game, region and server fields from order.role. For tradeType 1 it
 * also posts get_seller_account_data to load the account already stored, and fillAccount writes
 * such an account into the fields. submitAccount reads the same fields back, checks them and posts
 * them to add_order_seller_account_data, with the loading state shown before each request.
 */
package com.telralor.game.ui.user.seller;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.telralor.game.GameApp;
import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.logic.http.HttpListener;
import com.telralor.game.e.seller.GameAccount;
import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.main.SuperAutoComplete;
import com.telralor.game.ui.main.TitleBar;
import com.telralor.game.ui.user.player.OrderInfo;
import com.telralor.game.wow.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.log4j.Logger;

// 编辑、发布委托交易
public class SellerEntrustTradeFgt extends FragmentRoot {
    private static final Logger logger = Logger.getLogger(SellerEntrustTradeFgt.class);

    View rootView;
    OrderInfo order;
    ApiConfig.ApiResultCallback entrustInfo;
    SuperAutoComplete gameRegionView;
    SuperAutoComplete gameServerView;
    /**
     * Bound in initViews to httpCallback and to the game tag of the order's role.
     */
    SuggestionInput accountLoader;
    HttpListener httpCallback;
    /**
     * Stays false until setup sets it, so a fragment built without setup hides the submit button.
     */
    boolean canEntrust;

    public SellerEntrustTradeFgt() {
        super(logger);

        canEntrust = false;
        accountLoader = new SuggestionInput();
        httpCallback = new ServerListCallback(this);
    }

    /**
     * Must run before createView: showTitleBar and initViews dereference order, so a null order
     * fails with a NullPointerException there.
     */
    public void setup(OrderInfo order, boolean canEntrust, ApiConfig.ApiResultCallback entrustInfo) {
        this.entrustInfo = entrustInfo;
        this.order = order;
        this.canEntrust = canEntrust;
    }

    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup group, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.seller_entrust_trade_fgt, group, false);

        showTitleBar();

        initViews();

        return rootView;
    }

    @Override
    public void onRefresh(int index) {
        showTitleBar();
    }

    void showTitleBar() {
        TitleBar titleBar = new TitleBar(getActivity());
        titleBar.show();
        // A title is set only for tradeType 1; for any other trade type this method sets none.
        if (this.order.tradeType == 1) {
            titleBar.setTitle("修改委托游戏账号");
        }
        titleBar.showRightButton(false);
    }

    private void initViews() {
        ((EditText)rootView.findViewById(R.id.game)).setText(order.role.gameName);

        this.gameRegionView = (SuperAutoComplete)this.rootView.findViewById(R.id.game_region);
        this.gameRegionView.setText(order.role.region);
        this.gameServerView = (SuperAutoComplete)this.rootView.findViewById(R.id.game_server);
        this.gameServerView.setText(order.role.server);
        this.accountLoader.bindSource(this.httpCallback, order.role.gameTag);

        Button btn = (Button)this.rootView.findViewById(R.id.entrust_btn);
        // When submitting is not allowed the button is set to GONE, so it also takes no space in
        // the layout.
        if (canEntrust) {
            btn.setOnClickListener(new RetryClickListener(this));
        } else {
            btn.setVisibility(View.GONE);
        }

        // tradeType 1 relabels the button, hides the hint and fetches the account already stored
        // for this order, so the role values set above are only the starting text.
        if (this.order.tradeType == 1) {
            btn.setText("修改委托信息");
            this.rootView.findViewById(R.id.delegate_hint).setVisibility(View.GONE);
            loadSellerAccountData();
        }

        // The sub-account row is made visible only for the "wow" game tag; for other games it
        // keeps the visibility given in the layout.
        if (order.role.gameTag.equals("wow")) {
            this.rootView.findViewById(R.id.game_sub_accid_ll).setVisibility(View.VISIBLE);
        }
    }

    void loadSellerAccountData() {
        // The loading state is shown before the request, and the reply goes to
        // EntrustResultCallback.
        showLoading(true, false);

        String url = ApiConfig.BASE_URL + "/mall/index.php/order/get_seller_account_data";

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("orderno", String.valueOf(order.orderNo)));
        params.add(new BasicNameValuePair("order_type", String.valueOf(order.orderType)));
        params.add(new BasicNameValuePair("seller_uuid", String.valueOf(order.sellerUuid)));

        GameApp.getHttpClient(getActivity()).post(url, params,
                Boolean.valueOf(true), new EntrustResultCallback(this));
    }

    void fillAccount(GameAccount account) {
        // A null account leaves every field as initViews filled it.
        if (account != null) {
            ((EditText)this.rootView.findViewById(R.id.game_accid)).setText(account.gameAccount);
            ((EditText)this.rootView.findViewById(R.id.game_sub_accid)).setText(account.subAccount);
            ((EditText)this.rootView.findViewById(R.id.game_password)).setText(account.password);
            ((EditText)this.rootView.findViewById(R.id.game_role)).setText(account.role);
            gameRegionView.setText(account.region);
            gameServerView.setText(account.server);
        }
    }

    // 保存委托信息
    void submitAccount() {
        GameAccount account = new GameAccount();
        account.gameAccount = ((EditText)this.rootView.findViewById(R.id.game_accid)).getText().toString();
        account.subAccount = ((EditText)this.rootView.findViewById(R.id.game_sub_accid)).getText().toString();
        account.password = ((EditText)this.rootView.findViewById(R.id.game_password)).getText().toString();
        account.role = ((EditText)this.rootView.findViewById(R.id.game_role)).getText().toString();
        account.region = this.gameRegionView.getText().toString();
        account.server = this.gameServerView.getText().toString();

        // The sub account is not checked, so it may be sent empty. For example, account "a" with
        // an empty password shows the toast and returns before any request or loading state.
        if (account.gameAccount.isEmpty() || account.password.isEmpty() ||
                account.role.isEmpty() || account.server.isEmpty() || account.region.isEmpty()) {
            ToastUtil.show(getActivity(), "信息填写不完整！");
            return;
        }

        // Runs only after the check, so the check sees the text as typed; the parameters below
        // carry the fields as encryptFields leaves them.
        account.encryptFields();

        String url = ApiConfig.BASE_URL + "/mall/index.php/order/add_order_seller_account_data";

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("orderno", order.orderNo));
        params.add(new BasicNameValuePair("game_account", account.gameAccount));
        params.add(new BasicNameValuePair("game_sub_account", account.subAccount));
        params.add(new BasicNameValuePair("game_password", account.password));
        params.add(new BasicNameValuePair("seller_role", account.role));
        params.add(new BasicNameValuePair("seller_region", account.region));
        params.add(new BasicNameValuePair("seller_server", account.server));

        // The loading state starts only after validation passes, so a rejected form leaves no
        // spinner behind.
        showLoading(true, false);

        GameApp.getHttpClient(getActivity()).post(url, params,
                Boolean.valueOf(true), new EntrustCallback(this));
    }

}
