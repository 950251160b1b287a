/*
 * Drives a sortable goods list with three sort tabs. Each tab's index picks a sort key, and that
 * key builds the tab's ItemListTask pager. Every load applies a unit_price filter using the sort
 * key and order last chosen in the filter UI. A change of either value triggers a fresh load that
 * clears old data. The static bindGoldenItem fills one row view from an item, so other lists can
 * reuse it.
 */
package com.telralor.game.ui.main.golden;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.telralor.game.auction.GameDataSetter;
import com.telralor.game.itemlist.ItemListTask;
import com.telralor.game.listing.BaseListRequest;
import com.telralor.game.listing.OrderTradeTypes;
import com.telralor.game.ui.main.GoodsSortViewFragment;
import com.telralor.game.util.NumberUtils;
import com.telralor.game.wow.R;

public class GoldenFragment extends GoodsSortViewFragment implements GameDataSetter {
    /**
     * Both start empty and change only through updateFilterState. loadPager sends their current
     * values with every request.
     */
    String sortKey = "";
    String sortOrder = "";
    /**
     * Parallel arrays: the tab title at index i goes with the key at index i. getSortCount reads
     * only the labels, so both arrays must keep the same length.
     */
    private final String[] sortLabels = {"综合", "信誉", "单价"};
    private final String[] sortKeys = {"default", "credit", "price"};

    @Override
    public Object queryInterface(String type) {
        // Returns this fragment only for "IGameDataSetter" and null for anything else. A null type
        // would throw.
        if (type.equals("IGameDataSetter")) {
            return this;
        }
        return null;
    }

    @Override
    public int getSortCount() {
        return this.sortLabels.length;
    }

    @Override
    public String getSortTitle(int index) {
        return this.sortLabels[index];
    }

    @Override
    public boolean hasFilter() {
        return true;
    }

    @Override
    public BaseListRequest createPager(Context activity, int serialID) {
        // serialID indexes sortKeys directly, so 2 builds a task with "price". Any id above 2
        // throws ArrayIndexOutOfBoundsException.
        return new ItemListTask(this.sortKeys[serialID]);
    }

    @Override
    public void loadPager(BaseListRequest task, boolean clearOldData) {
        ItemListTask goodsListTask = (ItemListTask) task;
        // The filter field is always unit_price. Only the key and order vary.
        goodsListTask.setFilter("unit_price", this.sortKey, this.sortOrder);
        goodsListTask.load(clearOldData);
    }

    @Override
    protected void bindGoodsItem(View containerView, OrderTradeTypes info) {
        // Passes index 1, which bindGoldenItem forwards to bindServerInfo.
        bindGoldenItem(containerView, info, 1);
    }

    public static void bindGoldenItem(View containerView, OrderTradeTypes info, int index) {
        // The cast requires an OrderTradeTypes.Item, and any other subtype throws. A null info
        // leaves the view untouched.
        OrderTradeTypes.Item goldenInfo = (OrderTradeTypes.Item) info;
        if (goldenInfo != null) {
            TextView title = (TextView) containerView.findViewById(R.id.sold_title);
            title.setText(NumberUtils.ellipsize(goldenInfo.getTitle(), 15));
            // Type 1 gets the ji drawable beside the title, and every other type gets pu.
            if (info.type == 1) {
                title.setCompoundDrawablesWithIntrinsicBounds(containerView.getContext().getResources().getDrawable(R.drawable.ji), null, null, null);
            } else {
                title.setCompoundDrawablesWithIntrinsicBounds(containerView.getContext().getResources().getDrawable(R.drawable.pu), null, null, null);
            }
            ((TextView) containerView.findViewById(R.id.sold_sub_title)).setText(String.format("库存%s%s", goldenInfo.stock, goldenInfo.unit));
            ((TextView) containerView.findViewById(R.id.sold_price)).setText(goldenInfo.getPrice());
            TextView tv_info = (TextView) containerView.findViewById(R.id.sold_additionalInfo);
            tv_info.setText(goldenInfo.getAdditionalInfo());
            TextView tv_compensate = (TextView) containerView.findViewById(R.id.sold_compensate);
            tv_compensate.setText(goldenInfo.getCompensate());
            bindServerInfo(containerView, goldenInfo, index);
            // extraLevel is parsed from text before it reaches bindSellerInfo.
            int level = NumberUtils.parseInt(goldenInfo.extraLevel);
            bindSellerInfo(containerView, goldenInfo.extraInfo, level);
        }
    }

    @Override
    public boolean loadData(String categoryName) {
        // The category is ignored and the call always reports true.
        return true;
    }

    @Override
    protected void updateFilterState(String sortKey2, String sortOrder2) {
        // sortKey2 and sortOrder2 must not be null, since equals is called on them. Repeating the
        // current key and order does not reload.
        if (!sortKey2.equals(this.sortKey) || !sortOrder2.equals(this.sortOrder)) {
            this.sortKey = sortKey2;
            this.sortOrder = sortOrder2;
            loadCurrent(true);
        }
    }
}
