/*
 * Lists service offers under four sort tabs, each with an ItemListRequest pager that filters by
 * item name only when the product's UI type is 1 and by the filter's taocanId when a filter is
 * set. bindTimeItem is static and fills a service row: title, a minimum-sale or level sub-title,
 * price, extra info, compensation, server info and seller credit.
 */
package com.telralor.game.ui.main.WP;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.telralor.game.home.catalog.ProductItem;
import com.telralor.game.listing.BaseListRequest;
import com.telralor.game.listing.OrderTradeTypes;
import com.telralor.game.order.list.ItemListRequest;
import com.telralor.game.util.NumberUtils;
import com.telralor.game.ui.main.GoodsSortViewFragment;
import com.telralor.game.wow.R;

public class TimeEquipResultFragment extends GoodsSortViewFragment {
    private final String[] tabTitles = {"综合", "耗时", "信誉", "价格"};
    private final String[] tabKeys = {"default", "finish", "credit", "price"};
    /**
     * Read by createPager, so it must be set before the pagers are built.
     */
    ProductItem.TaocanItem filter = null;

    @Override
    public boolean loadData(String uuid) {
        return true;
    }

    @Override
    public int getSortCount() {
        return this.tabTitles.length;
    }

    @Override
    public String getSortTitle(int index) {
        return this.tabTitles[index];
    }

    @Override
    public boolean hasFilter() {
        return false;
    }

    @Override
    public BaseListRequest createPager(Context context, int aIndex) {
        ItemListRequest pager = new ItemListRequest(this.tabKeys[aIndex]);
        // Name filtering applies only for UI type 1; other types ignore the keyword.
        if (this.params.getUiType() == 1) {
            pager.setItemName(getKeyword());
        }
        if (this.filter != null) {
            pager.setTaocanId(this.filter.taocanId);
        }
        return pager;
    }

    @Override
    protected void bindGoodsItem(View itemView, OrderTradeTypes item) {
        // Rows on this screen use UI type 1.
        bindTimeItem(itemView, item, 1);
    }

    public static void bindTimeItem(View itemView, OrderTradeTypes item, int aUiType) {
        OrderTradeTypes.ServiceItem tradeItem = (OrderTradeTypes.ServiceItem) item;
        if (tradeItem != null) {
            String name = NumberUtils.ellipsize(tradeItem.getTitle(), 15);
            TextView itemName = (TextView) itemView.findViewById(R.id.sold_title);
            // Without a title view the whole row is left unbound.
            if (itemName != null) {
                itemName.setText(name);
                int quantity = NumberUtils.parseInt(tradeItem.quantity);
                // The minimum-sale text needs a positive quantity and a non-empty unit, so 5 and a
                // unit give 5, the unit and the sale suffix.
                if (quantity > 0 && tradeItem.unit.length() > 0) {
                    ((TextView) itemView.findViewById(R.id.sold_sub_title)).setText(String.format("%d%s起卖", new Object[]{Integer.valueOf(quantity), tradeItem.unit}));
                }
                // A level above 0 is written afterwards and so replaces the minimum-sale text.
                if (NumberUtils.parseInt(tradeItem.level) > 0) {
                    ((TextView) itemView.findViewById(R.id.sold_sub_title)).setText(tradeItem.level + "级");
                }
                ((TextView) itemView.findViewById(R.id.sold_price)).setText(tradeItem.getPrice());
                ((TextView) itemView.findViewById(R.id.sold_additionalInfo)).setText(tradeItem.getAdditionalInfo());
                ((TextView) itemView.findViewById(R.id.sold_compensate)).setText(tradeItem.getCompensate());
                bindServerInfo(itemView, tradeItem, aUiType);
                int credit = NumberUtils.parseInt(tradeItem.creditText);
                bindSellerInfo(itemView, tradeItem.sellerName, credit);
            }
        }
    }

    public void setFilter(ProductItem.TaocanItem filter) {
        this.filter = filter;
    }
}
