/*
 * Builds the screen where a user quotes on a bounty, shows the bounty's details and picture, and
 * edits or deletes their own earlier quote. createView fills in the read-only bid details,
 * attaches watchers to the type and price inputs, and then prefills any existing quote, whose
 * presence also decides between sending quote and change. Choosing the boost label or the item
 * label sets saleType, which drives the deposit shown, the required fields and the VIP price limit
 * in validateQuote. Results arrive through the QuoteListener callbacks, which reload the task list
 * and go back on success. bid, bidItem and taskFragment must be set before the view is created.
 */
package com.telralor.game.ui.main.bid;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telralor.game.GameApp;
import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.core.ParamStore;
import com.telralor.game.e.bidding.QuoteRequest;
import com.telralor.game.home.catalog.HomeDataManager;
import com.telralor.game.home.catalog.ProductItem;
import com.telralor.game.home.catalog.ShopConfig;
import com.telralor.game.core.home.deposit.DepositText;
import com.telralor.game.listing.BidPricing;
import com.telralor.game.listing.OrderTradeTypes;
import com.telralor.game.data.role.CharacterRegistry;
import com.telralor.game.e.seller.PicList;
import com.telralor.game.core.user.UserInfo;
import com.telralor.game.logic.user.role.RoleInfo;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.common.ConfirmDialog;
import com.telralor.game.ui.common.view.LoadingImageView;
import com.telralor.game.ui.main.BidDetailRenderer;
import com.telralor.game.ui.main.SuperAutoComplete;
import com.telralor.game.ui.main.TitleBar;
import com.telralor.game.ui.user.seller.sellgoods.SaleTimeView;
import com.telralor.game.util.NumberUtils;
import com.telralor.game.wow.R;

public class BidQuoteFragment extends FragmentRoot implements QuoteRequest.QuoteListener {
    /**
     * These two labels are offered as the type suggestions, compared in onTypeChanged and written
     * back in fillQuote.
     */
    private final String boostType = "代练";
    private final String itemType = "物品";

    View rootView;

    View userContainer;
    View estimateContainer;
    SuperAutoComplete bidTypeInput;

    EditText priceInput;

    EditText finishInput;

    EditText contentInput;
    TextView depositComplete;
    TextView depositDescribe;
    /**
     * Template read from the layout's describe text and filled with the deposit text for the
     * chosen type.
     */
    String depositFormat;

    Button quoteButton;
    Button deleteButton;

    LoadingImageView picView;

    BidTaskFragment taskFragment;
    SaleTimeView userInfoView;

    ProductItem bidItem;

    OrderTradeTypes.BidInfo bid;

    /**
     * Stays the normal sale type until a type is chosen; it decides the deposit, the required
     * fields and the VIP limit.
     */
    private ProductItem.SaleType saleType = ProductItem.SaleType.SaleType_Normal;

    public BidQuoteFragment() {
    }

    public void setBidItem(ProductItem item) {
        bidItem = item;
    }

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.bid_quote, null);

        // initTitleBar and findViews read bid directly, so setBid must come first. bindListeners
        // runs before fillQuote, so the prefilled text reaches the watchers.
        initTitleBar();
        findViews();
        bindListeners();
        fillQuote();

        return this.rootView;
    }

    @Override
    public void onRefresh(int NewPageIndex) {
        initTitleBar();
    }

    private void initTitleBar() {
        TitleBar titleBar = new TitleBar(getActivity());
        titleBar.setTitle(bid.title);
        titleBar.show();
        titleBar.showBackButton(false);
    }

    private void findViews() {
        this.bidTypeInput = (SuperAutoComplete) rootView.findViewById(R.id.bid_type);
        this.priceInput = (EditText) rootView.findViewById(R.id.bid_quote_price);
        this.finishInput = (EditText) rootView.findViewById(R.id.bid_quote_finish);
        this.contentInput = (EditText) rootView.findViewById(R.id.bid_quote_content);
        this.quoteButton = (Button) rootView.findViewById(R.id.quote_bid_btn);
        this.deleteButton = (Button) rootView.findViewById(R.id.del_quote_btn);

        this.depositDescribe = (TextView) rootView.findViewById(R.id.deposit_describe);
        this.depositFormat = depositDescribe.getText().toString();
        this.depositComplete = (TextView) rootView.findViewById(R.id.deposit_complete);

        estimateContainer = rootView.findViewById(R.id.bid_estimate_container);
        userContainer = rootView.findViewById(R.id.bid_user_contianer);
        this.picView = (LoadingImageView) rootView.findViewById(R.id.pic_view);
        TextView title = (TextView) rootView.findViewById(R.id.bid_title);
        title.setText(bid.getTitle());
        TextView summary = (TextView) rootView.findViewById(R.id.bid_summary);
        summary.setText(bid.content);

        // The deposit area stays hidden until onTypeChanged handles a type.
        rootView.findViewById(R.id.deposit_container).setVisibility(View.GONE);

        this.userInfoView = new SaleTimeView(rootView);
        // Time editing is on while the start and end rows are hidden, yet their minute values are
        // still sent as the quote's time window in submitQuote.
        userInfoView.setTimeEditable(true);
        userInfoView.setEndVisible(false);
        userInfoView.setStartVisible(false);

        showBidInfo(userContainer);

        loadBidDetail();
    }

    private void loadBidDetail() {
        this.showLoading(true, false);

        // Shows a loading indicator while the bid's pictures are fetched; BidQuoteLoadListener
        // receives the result.
        PicList.requestPics(this.bid.bbno, new BidQuoteLoadListener(this));
    }

    void showPicture(String path) {
        if (path == null || path.length() == 0) {
            return;
        }

        // The picture container is revealed only when a non-empty path arrives.
        rootView.findViewById(R.id.pic_container).setVisibility(View.VISIBLE);

        this.picView.loadImage(path, false);
    }

    private void showBidInfo(View container) {
        FragmentActivity context = this.getActivity();
        // index counts up so rows appear in call order; the camp row is added only for games with
        // zhenying, so the game row lands at index 3 or 4.
        int index = 0;
        BidDetailRenderer.addItem(context, container, index++, "悬赏者", bid.buyerRole);
        BidDetailRenderer.addItem(context, container, index++, "报酬", null, null, String.format("%s元", bid.price), Color.RED);
        BidDetailRenderer.addItem(context, container, index++, "区服", String.format("%s/%s", bid.buyerRegion, bid.buyerServer));

        ShopConfig game = HomeDataManager.getInstance().findGame(this.bid.game);
        if (game.hasZhenying()) {
            BidDetailRenderer.addItem(context, container, index++, "阵营", bid.buyerZhenying);
        }
        BidDetailRenderer.addItem(context, container, index++, "游戏", game.label);
    }

    private void bindListeners() {
        String[] suggestion = {itemType, boostType};
        bidTypeInput.setSuggestions(suggestion, null);
        bidTypeInput.setShowAllListAlways(true);
        bidTypeInput.addTextChangedListener(new BidTypeWatcher(this));

        BidQuoteClickListener listener = new BidQuoteClickListener(this);
        this.quoteButton.setOnClickListener(listener);
        this.deleteButton.setOnClickListener(listener);

        this.priceInput.addTextChangedListener(new BidPriceWatcher(this));
        this.picView.attach(this, true);
    }

    void updateDeposit(String sPrice) {
        // The price text is parsed to an int and passed with the current saleType to
        // BidPricing.getDeposit; the result is shown with a yuan suffix.
        int unitPrice = NumberUtils.parseInt(sPrice);
        int deposit = BidPricing.getDeposit(this.saleType, unitPrice);
        this.depositComplete.setText(String.format("%d元", deposit));
    }

    void onTypeChanged(String type) {
        this.rootView.findViewById(R.id.deposit_container).setVisibility(View.VISIBLE);
        String describeText;
        // Any text other than the boost label, including free text, is treated as the item type.
        if (type.equals(boostType)) {
            saleType = ProductItem.SaleType.SaleType_DD;
            estimateContainer.setVisibility(View.VISIBLE);
            describeText = String.format(depositFormat, DepositText.getText(DepositText.DD_DEPOSIT));
        } else {
            saleType = ProductItem.SaleType.SaleType_Normal;
            estimateContainer.setVisibility(View.GONE);
            describeText = String.format(depositFormat, DepositText.getText(DepositText.DEPOSIT));
        }

        depositDescribe.setText(describeText);
        // Recomputes the deposit with the price already typed, since the new type can change it.
        updateDeposit(this.priceInput.getText().toString());
    }

    void submitQuote() {
        if (!validateQuote()) {
            return;
        }

        QuoteRequest.QuoteData data = new QuoteRequest.QuoteData();
        data.bbno = bid.bbno;
        data.setSaleType(saleType);
        data.price = this.priceInput.getText().toString();
        data.finish = this.finishInput.getText().toString();
        // An empty expected time is sent as 0.
        if (data.finish.equals("")) {
            data.finish = "0";
        }
        data.content = this.contentInput.getText().toString();

        UserInfo userInfo = GameApp.getShopManager(null).getUserInfo();
        // The seller name is the nickname when it is non-empty, otherwise the account id.
        data.seller = userInfo.getNickname().length() > 0 ? userInfo.getNickname() : userInfo.getAccountId();
        data.game = this.bid.game;
        data.category = NumberUtils.parseInt(bid.category);

        QuoteRequest request = new QuoteRequest();
        request.setQuoteData(data);
        request.setListener(this);
        request.setTimeWindow(userInfoView.getStartMinutes(), userInfoView.getEndMinutes());

        // deleteButton is visible only when fillQuote found an existing quote, so its visibility
        // picks change over a new quote.
        if (deleteButton.getVisibility() != View.VISIBLE) {
            request.quote();
        } else {
            request.change();
        }
    }

    void confirmDelete() {
        new ConfirmDialog(getActivity(),
                "确定要删除？",
                new BidQuotePanelListener(this)).show(rootView);

    }

    void deleteQuote() {
        QuoteRequest request = new QuoteRequest();
        request.setListener(this);
        request.delete(this.bid.bbno);
    }

    private boolean validateQuote() {
        // valid stays false unless every check passes; each break leaves after one toast.
        boolean valid = false;
        do {
            String priceStr = this.priceInput.getText().toString();
            int price = NumberUtils.parseInt(priceStr);
            if (price < 1) {
                showToast("报价不能<1元");
                break;
            }

            int bidPrice = NumberUtils.parseInt(bid.price);
            // Example: a bid of 50 allows prices from 5 to 500. Integer division makes the lower
            // bound 0 for bids under 10, and a bid price that parses to 0 or less skips this
            // check.
            if (bidPrice > 0 && (price > bidPrice * 10 || price < bidPrice / 10)) {
                showToast("报价和悬赏的差距过大!");
                break;
            }

            // Boost quotes need a non-zero hour estimate; item quotes in games with zhenying need
            // the quoter's role in that game to share the buyer's zhenying.
            if (saleType == ProductItem.SaleType.SaleType_DD) {
                String finishTime = this.finishInput.getText().toString();
                int hours = NumberUtils.parseInt(finishTime);
                if (hours == 0) {
                    showToast("预期时间不能为0");
                    break;
                }
            } else {
                ShopConfig game = HomeDataManager.getInstance().findGame(bid.game);
                if (game.hasZhenying()) {
                    RoleInfo role = CharacterRegistry.findRole(this.bid.game);
                    if (role == null || !bid.buyerZhenying.equals(role.zhenying)) {
                        showToast("物品类交易阵营必须和发布者相同!");
                        break;
                    }
                }
            }

            // The VIP cap applies only when the bid item's game allows posting; -1 means no cap,
            // and 0 gets a separate message.
            if (HomeDataManager.getInstance().findGame(this.bidItem.gameName).isPostAllowed()) {
                int maxPrice = BidPricing.getVipLimit(this.saleType);
                if (maxPrice != -1 && price > maxPrice) {
                    String s = (maxPrice == 0) ? "抱歉，您当前用户级别过低，请开通vip提高权限!": String.format("抱歉，您目前能发布的最高限额为%d元，请开通vip提高权限!", maxPrice);
                    showToast(s);
                    break;
                }
            }

            valid = true;
        } while (false);

        return valid;
    }

    private void showToast(String s) {
        ToastUtil.show(this.getActivity(), s);
    }

    public void setBid(OrderTradeTypes.BidInfo bid) {
        this.bid = bid;
    }

    @Override
    public boolean isAttached() {
        return isActive();
    }

    public void setTaskFragment(BidTaskFragment fragment) {
        this.taskFragment = fragment;
    }

    private void fillQuote() {
        // A null result means this user has no earlier quote, which leaves the form empty and in
        // new-quote mode.
        ParamStore quote = BidTaskFragment.findMyQuote(bid);
        if (quote == null) {
            this.deleteButton.setVisibility(View.GONE);
        } else {
            this.priceInput.setText(quote.getString("quote_price", ""));
            int saleType = NumberUtils.parseInt(quote.getString("quote_sale_type", ""));
            // Any stored sale type other than the normal ordinal shows the boost label.
            bidTypeInput.setText((saleType == ProductItem.SaleType.SaleType_Normal.ordinal()) ? itemType : boostType);
            this.finishInput.setText(quote.getString("quote_finish", ""));
            this.contentInput.setText(quote.getString("quote_content", ""));

            this.quoteButton.setText("修改");
            this.deleteButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onQuote(boolean success, String msg) {
        // Each success callback reloads the task list and then goes back; a failure only shows a
        // toast and keeps the form open.
        if (!success) {
            showToast("报价失败了");
        } else {
            showToast("报价成功!");
            this.taskFragment.clearCurrentLoaded(true);
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onChange(boolean success, String msg) {
        if (!success) {
            showToast("修改报价失败了");
        } else {
            showToast("修改报价成功!");
            this.taskFragment.clearCurrentLoaded(true);
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onDelete(boolean success, String msg) {
        if (!success) {
            showToast("删除报价失败了");
        } else {
            showToast("删除报价成功!");
            this.taskFragment.clearCurrentLoaded(true);
            getActivity().onBackPressed();
        }
    }
}
