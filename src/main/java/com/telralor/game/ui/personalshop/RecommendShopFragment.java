/*
 * Loads the recommended shops for one game and sale type, shows them in a grid, and opens a shop's
 * page on tap. createView takes the game and sale-type code from the activity intent, builds the
 * title bar and calls loadShops. ShopManager answers through ShopDataCallback, which ends the
 * loading state and calls showShops. ShopItemSelectListener maps a grid tap back to its SellerInfo
 * for openPersonalShop, and the title bar's reload button calls reload.
 */
package com.telralor.game.ui.personalshop;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.telralor.game.home.catalog.ProductItem;
import com.telralor.game.data.shop.SellerInfo;
import com.telralor.game.data.shop.ShopManager;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.adapter.GoodsAdapter;
import com.telralor.game.ui.main.TitleBar;
import com.telralor.game.util.FragmentNavigator;
import com.telralor.game.wow.R;

import java.util.ArrayList;

/**
 * 推荐商铺
 */
public class RecommendShopFragment extends FragmentRoot {
    /**
     * Intent extra keys: the game as a string, and the sale type as an int code that defaults to 0
     * and goes through SaleType.fromCode.
     */
    public static final String GAME_EXTRA_KEY = "game";
    public static final String AUCTION_TYPE_KEY = "auctionType";

    View rootView;

    String game;
    ProductItem.SaleType saleType;

    ArrayList<SellerInfo> shops;

    public void setGame(String game) {
        this.game = game;
    }

    public void setSaleType(ProductItem.SaleType saleType) {
        this.saleType = saleType;
    }

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.recommendshop_fgt, null);

        // The intent values overwrite anything set earlier through setGame or setSaleType.
        Intent intent = getActivity().getIntent();
        String game = intent.getStringExtra(GAME_EXTRA_KEY);
        setGame(game);
        setSaleType(ProductItem.SaleType.fromCode(intent.getIntExtra(AUCTION_TYPE_KEY, 0)));

        setupTitleBar();
        initData();
        setupViews();
        loadShops();

        return rootView;
    }

    private void initData() {
    }

    private void setupViews() {

    }

    private void setupTitleBar() {
        TitleBar titleBar = new TitleBar(getActivity());
        titleBar.setTitle("推荐商铺");
        titleBar.show();

        titleBar.setRightButton(R.drawable.default_ptr_rotate, new ReloadClickListener(this));
    }

    @Override
    public void onRefresh(int state) {
        setupTitleBar();
    }

    final void reload() {
        loadShops();
    }

    // 读取个人商铺数据
    private void loadShops() {
        // Fetches with the game and sale type read in createView; reload calls this again with the
        // same values.
        showLoading(true, false);
        ShopManager.getInstance().fetchShops(this.game, this.saleType, new ShopDataCallback(this));
    }

    void showShops(boolean success, ArrayList<SellerInfo> shops) {
        this.shops = shops;

        // Null and empty results both count as zero, which hides the grid and shows the error
        // panel; the success flag does not change this.
        int shopCount = shops == null ? 0 : shops.size();
        rootView.findViewById(R.id.gridview).setVisibility(shopCount == 0 ? View.GONE : View.VISIBLE);
        rootView.findViewById(R.id.data_error_info_ll).setVisibility(shopCount == 0 ? View.VISIBLE : View.GONE);
        if (shopCount != 0) {
            // 填充内容
            ArrayList<GoodsAdapter.AccountInfo> accountList = new ArrayList<>();
            // Rows are built in shop order, so grid position n leads back to shops[n] through the
            // seller stored on the AccountInfo.
            for (int loop = 0; loop < shops.size(); ++loop) {
                SellerInfo i = shops.get(loop);

                GoodsAdapter.AccountInfo account = new GoodsAdapter.AccountInfo();
                account.title = i.shopName;
                account.source = "personal_shop";
                account.setSeller(i);

                accountList.add(account);
            }
            final GoodsAdapter adapter = new GoodsAdapter(getActivity(), accountList);

            GridView gridview = (GridView) rootView.findViewById(R.id.gridview);
            gridview.setAdapter(adapter);
            gridview.setOnItemClickListener(new ShopItemSelectListener(this, adapter));
            gridview.setAdapter(adapter);


        }
    }

    void openPersonalShop(SellerInfo seller) {
        PersonalShopFragment shopFrag = new PersonalShopFragment();
        // The game string is what PersonalShopFragment receives as its seller name, and
        // ManageRoleClickListener later sends it on as the game tag.
        shopFrag.setSellerName(game);
        shopFrag.setSeller(seller);
        FragmentNavigator.addFragment(RecommendShopFragment.this, shopFrag, FragmentNavigator.ANIM_NONE, false);
    }
}
