/*
 * Shows one listed goods item and turns it into a purchase order. setGoods, and optionally
 * setSourceFragment, must be called before the view is created, since createView reads the goods
 * at once. createView fills the title, price and detail rows, asks PicList for the pictures
 * through a listener, and presets the quantity to the minimum. The buy button runs buy, which
 * checks log-in, minimum and stock, then builds a BuyOrder from the goods and the catalogue
 * product. It then pushes the order form on top of this fragment.
 */
package com.telralor.game.ui.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.telralor.game.GameApp;
import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.e.seller.PicList;
import com.telralor.game.home.catalog.HomeDataManager;
import com.telralor.game.home.catalog.ProductItem;
import com.telralor.game.listing.OrderTradeTypes;
import com.telralor.game.listing.ProductPageListener;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.buy.BuyDDFragment;
import com.telralor.game.ui.buy.BuyGoodsBaseFragment;
import com.telralor.game.ui.buy.Buy_WP_CDKey_Fragment;
import com.telralor.game.ui.common.view.LoadingImageView;
import com.telralor.game.ui.login.LoginActivity;
import com.telralor.game.util.FragmentNavigator;
import com.telralor.game.util.NumberUtils;
import com.telralor.game.wow.R;

import org.apache.log4j.Logger;

/**
 * One goods item of a list: its pictures, price, seller and the fields of its kind, with a quantity
 * to buy.
 * Buying opens the order form of its kind (BuyDDFragment for boosting, Buy_WP_CDKey_Fragment for
 * the others) and tells the page it came from, which then reloads.
 */
public class GoodsDetailFragment extends FragmentRoot {
    private static final Logger LOG = Logger.getLogger(GoodsDetailFragment.class);

    private OrderTradeTypes goods;
    private OrderTradeTypes.GoodsType goodsType;
    private ProductPageListener source;
    private View rootView;
    private EditText quantityInput;
    /**
     * The index of the next detail row. addRow advances it only when a row is really added, so the
     * seller's credit can attach to rowCount - 1.
     */
    private int rowCount = 0;

    public GoodsDetailFragment() {
        super(LOG);
    }

    /** goodsType picks the order form; a null type is read from goods. */
    public void setGoods(OrderTradeTypes goods, OrderTradeTypes.GoodsType goodsType) {
        this.goods = goods;
        // A null goodsType is replaced by the goods' own field, which may itself be null;
        // getSaleType then falls back to goods.saleType.
        this.goodsType = goodsType != null ? goodsType : goods.goodsType;
    }

    /** The page that opened this one; it is told when the goods is being bought. */
    public void setSourceFragment(ProductPageListener source) {
        this.source = source;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent. setupTitleBar runs here and again from onRefresh.
        rootView = inflater.inflate(R.layout.goods_detail_fragment, null);
        setupTitleBar();
        ((TextView) rootView.findViewById(R.id.goods_detail_title)).setText(goods.getTitle());
        ((TextView) rootView.findViewById(R.id.goods_detail_price)).setText(goods.getPrice() + "元");
        bindRows();
        // The listener reports this fragment's isActive state to PicList. The success flag and
        // message are ignored, and only the list is used.
        PicList.requestPics(goods.tradeNo, new PicList.PicListener() {
            @Override
            public boolean isActive() {
                return GoodsDetailFragment.this.isActive();
            }

            @Override
            public void onPicsResult(PicList pics, boolean success, String msg) {
                showPictures(pics);
            }
        });
        quantityInput = (EditText) rootView.findViewById(R.id.goods_detail_qty);
        // Starts at the minimum quantity, so an untouched field passes the minimum check in buy.
        quantityInput.setText(String.valueOf(getMinQuantity()));
        rootView.findViewById(R.id.goods_detail_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buy();
            }
        });
        return rootView;
    }

    /** The goods' pictures, the first one shown; a tap opens them all. */
    private void showPictures(PicList pics) {
        // The container is shown only when at least one URL came back; a null list or an empty
        // array returns before any view is touched.
        String[] uris = pics == null ? null : pics.getPicUrls();
        if (uris == null || uris.length == 0) {
            return;
        }
        LoadingImageView picView = (LoadingImageView) rootView.findViewById(R.id.pic_view);
        rootView.findViewById(R.id.pic_container).setVisibility(View.VISIBLE);
        picView.setUris(uris);
        picView.attach(this, true);
        picView.loadImage(uris[0], false);
    }

    @Override
    public void onRefresh(int reason) {
        setupTitleBar();
    }

    private void setupTitleBar() {
        TitleBar titleBar = new TitleBar(getActivity());
        titleBar.show();
        titleBar.setTitle(getString(R.string.screens4a_goods_detail));
    }

    private void addRow(String label, String value) {
        // Null or empty values add no row and do not advance rowCount, so row indexes stay
        // consecutive.
        if (value != null && value.length() > 0) {
            BidDetailRenderer.addItem(getActivity(), rootView.findViewById(R.id.goods_detail_rows), rowCount++, label, value);
        }
    }

    private void bindRows() {
        // The area and server appear as "area/server", or just the area when the server name is
        // empty; serverName must not be null.
        addRow("区服", goods.areaName + (goods.serverName.length() > 0 ? "/" + goods.serverName : ""));
        addRow("卖家", goods.sellerName);
        int credit = NumberUtils.parseInt(goods.creditText);
        // The credit is attached to the row just added (rowCount - 1). That is the seller row
        // because this test matches addRow's non-empty check for the seller name. A credit of 0 or
        // less shows nothing.
        if (credit > 0 && goods.sellerName.length() > 0) {
            BidDetailRenderer.addItem(getActivity(), rootView.findViewById(R.id.goods_detail_rows), rowCount - 1, credit);
        }
        // The kinds are tested in this order, and only the first match adds its rows.
        if (goods instanceof OrderTradeTypes.Item) {
            OrderTradeTypes.Item item = (OrderTradeTypes.Item) goods;
            addRow("单位", item.measureQty + item.unit);
            addRow("折合单价", item.equivPrice);
        } else if (goods instanceof OrderTradeTypes.GoodsItem) {
            OrderTradeTypes.GoodsItem item = (OrderTradeTypes.GoodsItem) goods;
            addRow("装备类型", item.zbType);
            addRow("装备等级", item.level);
            addRow("装备部位", item.zbPlace);
            addRow("需要角色等级", item.needRoleLevel);
            addRow("职业", item.zhiye);
        } else if (goods instanceof OrderTradeTypes.CdkeyItem) {
            addRow("说明", ((OrderTradeTypes.CdkeyItem) goods).content);
        } else if (goods instanceof OrderTradeTypes.ServiceItem) {
            OrderTradeTypes.ServiceItem item = (OrderTradeTypes.ServiceItem) goods;
            addRow("套餐", item.taocanTitle);
            addRow("内容", item.content);
            addRow("要求", item.require);
            // The time is finish plus its unit name; an empty finish gives an empty value, so no
            // row is added.
            addRow("耗时", item.finish.length() > 0 ? item.finish + item.finishUnitName : "");
        } else if (goods instanceof OrderTradeTypes.MatchItem) {
            OrderTradeTypes.MatchItem item = (OrderTradeTypes.MatchItem) goods;
            addRow("内容", item.content);
            addRow("要求", item.require);
            addRow("承诺", item.promise);
            addRow("耗时", item.finish.length() > 0 ? item.finish + item.finishUnitName : "");
            // One row per sub-item: its title, with its price in 元.
            for (int i = 0; i < item.getSubItemCount(); i++) {
                OrderTradeTypes.DdOrder.DdItem sub = item.getSubItem(i);
                addRow(sub.pidTitle, sub.price + "元");
            }
        } else if (goods instanceof OrderTradeTypes.BidInfo) {
            OrderTradeTypes.BidInfo bid = (OrderTradeTypes.BidInfo) goods;
            // A quote's estimated time is shown in hours (小时); an empty quoteFinish adds no row.
            addRow("预计耗时", bid.quoteFinish.length() > 0 ? bid.quoteFinish + "小时" : "");
            addRow("报价说明", bid.content);
        }
        // These common rows always come after the kind-specific ones.
        addRow("库存", goods.stock);
        addRow("说明", goods.additionalInfo);
        addRow("保障", goods.compensate);
    }

    private int getMinQuantity() {
        // Anything below 1 becomes 1: for example, minQty "5" gives 5, and "0" gives 1.
        return Math.max(1, NumberUtils.parseInt(goods.minQty));
    }

    final void buy() {
        // Without a log-in this only starts the log-in, handing it this fragment; no order is
        // built.
        if (!GameApp.getAccountManager(getActivity()).isLoggedIn()) {
            LoginActivity.startLogin(getActivity(), this);
            return;
        }
        int quantity = NumberUtils.parseInt(quantityInput.getText().toString());
        int stock = NumberUtils.parseInt(goods.stock);
        // For example, minQty "5" and input "3": 3 < 5, so the minimum toast shows and nothing is
        // bought.
        if (quantity < getMinQuantity()) {
            ToastUtil.show(getActivity(), String.format("最少购买%d", getMinQuantity()));
            return;
        }
        // A stock of 0 or less skips this limit. For example, stock "10" with quantity 12 stops
        // here, while quantity 10 passes.
        if (stock > 0 && quantity > stock) {
            ToastUtil.show(getActivity(), "库存不足");
            return;
        }

        // product may be null; the category name then falls back to the goods' own category text,
        // and setOrderInfo receives null.
        ProductItem product = HomeDataManager.getInstance().getProduct(goods.game, goods.productKey);
        BuyGoodsBaseFragment.BuyOrder order = new BuyGoodsBaseFragment.BuyOrder();
        order.title = goods.getTitle();
        order.goods.saleType = getSaleType();
        order.goods.goodsId = goods.tradeNo;
        order.goods.gameCode = goods.game;
        order.goods.region = goods.sellerRegion;
        order.goods.server = goods.sellerServer;
        order.goods.category.name = product != null ? product.title : goods.category;
        order.goods.unitPrice = goods.getPrice();
        if (goods instanceof OrderTradeTypes.Item) {
            OrderTradeTypes.Item item = (OrderTradeTypes.Item) goods;
            // Only unit-measured items carry an amount, and an empty measureQty counts as "1".
            order.goods.unitAmount = item.measureQty.length() > 0 ? item.measureQty : "1";
        }
        order.goods.unitName = goods.unit;
        order.buyItems[0].quantity = quantity;
        // The total is unit price times quantity: for example, price "2.5" and quantity 4 give
        // 10.0. buyPrice starts equal to it.
        order.price = NumberUtils.parseFloat(goods.getPrice()) * quantity;
        order.buyPrice = order.price;

        // The form follows the sale type from getSaleType, so a goodsType of Equipment_Time leads
        // to BuyDDFragment.
        BuyGoodsBaseFragment buyFragment = order.goods.saleType == ProductItem.SaleType.SaleType_DD
                ? new BuyDDFragment() : new Buy_WP_CDKey_Fragment();
        buyFragment.setOrderInfo(order, product);
        if (source != null) {
            source.onReturnFrom(GoodsDetailFragment.class);
        }
        FragmentNavigator.addFragment(this, buyFragment, FragmentNavigator.ANIM_NONE, false);
    }

    /** Without a goods type (a bid's quote) the goods' own sale type counts. */
    private ProductItem.SaleType getSaleType() {
        if (goodsType == null) {
            return goods.saleType;
        } else if (goodsType == OrderTradeTypes.GoodsType.Equipment_Time) {
            return ProductItem.SaleType.SaleType_DD;
        } else if (goodsType == OrderTradeTypes.GoodsType.CDKey) {
            return ProductItem.SaleType.SaleType_CDKey;
        }
        return ProductItem.SaleType.SaleType_Normal;
    }
}
