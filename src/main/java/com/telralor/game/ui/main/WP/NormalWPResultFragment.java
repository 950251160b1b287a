/*
 * Lists goods offers for a keyword under three sort tabs, building an ItemList pager per tab
 * filtered by the inherited keyword. bindItemDetails is static and takes the product and UI type
 * as arguments, so it needs no instance; it fills title, icon, quantity line, price, unit
 * quantity, extra info, compensation, server info and seller credit.
 */
package com.telralor.game.ui.main.WP;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.telralor.game.home.catalog.ProductItem;
import com.telralor.game.listing.BaseListRequest;
import com.telralor.game.listing.OrderTradeTypes;
import com.telralor.game.order.list.ItemList;
import com.telralor.game.util.NumberUtils;
import com.telralor.game.ui.main.GoodsSortViewFragment;
import com.telralor.game.wow.R;

public class NormalWPResultFragment extends GoodsSortViewFragment {
    protected final String[] tabTitles = {"综合", "信誉", "价格"};
    /**
     * Protected so subclasses build their pagers with the same sort keys by tab position.
     */
    protected final String[] tabKeys = {"default", "credit", "price"};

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
        ItemList pager = new ItemList(this.tabKeys[aIndex]);
        pager.setFilter(getKeyword());
        return pager;
    }

    @Override
    public void loadPager(BaseListRequest aPager, boolean refresh) {
        // Loads with the refresh flag exactly as given.
        aPager.load(refresh);
    }

    public static void bindItemDetails(View itemView, OrderTradeTypes item, ProductItem aPro, int aUiType) {
        OrderTradeTypes.GoodsItem tradeItem = (OrderTradeTypes.GoodsItem) item;
        if (tradeItem != null) {
            TextView itemName = (TextView) itemView.findViewById(R.id.sold_title);
            // The title is cut through NumberUtils.ellipsize with a limit of 15.
            itemName.setText(NumberUtils.ellipsize(tradeItem.getTitle(), 15));
            // A type of 1 selects one icon; every other type gets the other.
            Drawable leftIcon = item.type == 1 ? itemView.getContext().getResources().getDrawable(R.drawable.ji) : itemView.getContext().getResources().getDrawable(R.drawable.pu);
            itemName.setCompoundDrawablesWithIntrinsicBounds(leftIcon, null, null, null);
            TextView quantity = (TextView) itemView.findViewById(R.id.sold_sub_title);
            // Sub-title order: a level above 0 wins, so level 60 shows as 60 with the level
            // suffix; else quantity with unit, unless the product allows stock editing, in which
            // case stock is shown.
            if (NumberUtils.parseInt(tradeItem.level) > 0) {
                quantity.setText(tradeItem.level + "级");
            } else if (aPro == null || !aPro.isEditStock()) {
                quantity.setText(String.format("数量%s%s", new Object[]{tradeItem.quantity, tradeItem.unit}));
            } else {
                quantity.setText(String.format("库存%s%s", new Object[]{tradeItem.stock, tradeItem.unit}));
            }
            ((TextView) itemView.findViewById(R.id.sold_price)).setText(tradeItem.getPrice());
            String unitQty = tradeItem.getUnitQty();
            // The unit quantity is written with a leading slash and left unset when empty.
            if (unitQty.length() > 0) {
                ((TextView) itemView.findViewById(R.id.sold_unit_qty)).setText("/" + unitQty);
            }
            ((TextView) itemView.findViewById(R.id.sold_additionalInfo)).setText(tradeItem.getAdditionalInfo());
            ((TextView) itemView.findViewById(R.id.sold_compensate)).setText(tradeItem.getCompensate());
            bindServerInfo(itemView, tradeItem, aUiType);
            // Credit text is parsed to an int before the seller info is bound.
            int credit = NumberUtils.parseInt(tradeItem.creditText);
            bindSellerInfo(itemView, tradeItem.sellerName, credit);
        }
    }

    @Override
    protected void bindGoodsItem(View itemView, OrderTradeTypes item) {
        // This screen passes its own product and UI type 1.
        bindItemDetails(itemView, item, this.params, 1);
    }
}
