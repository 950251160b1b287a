/*
 * Shows offers matching a comma-separated list of chosen item ids under four sort tabs, each
 * backed by a ProductMatchList with that tab's key. Each row shows how many of the requested items
 * the offer covers, with a partial-match note when fewer than requested. Opening a row with status
 * 0 first fetches its detail under a loading indicator, and the callback then opens the base
 * detail view; other rows open straight away.
 */
package com.telralor.game.ui.main.WP;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.telralor.game.listing.BaseListRequest;
import com.telralor.game.listing.OrderTradeTypes;
import com.telralor.game.order.list.ProductMatchList;
import com.telralor.game.util.NumberUtils;
import com.telralor.game.ui.main.GoodsSortViewFragment;
import com.telralor.game.wow.R;

public class CustomWPMatchResultFragment extends GoodsSortViewFragment {
    private final String[] tabNames = {"综合", "价格", "耗时", "信誉"};
    /**
     * Sort keys sent to the pager, matched to tabNames by position.
     */
    private final String[] tabKeys = {"default", "price", "finish", "credit"};
    private String keyword;
    /**
     * Number of ids in keyword, compared with each offer's matchCount.
     */
    private int resultCount;
    /**
     * Seller uuid passed to every pager; empty unless setFilter is called.
     */
    private String filterText = "";

    @Override
    protected boolean shouldLoadOnStart() {
        // Loading is not started automatically when the screen starts.
        return false;
    }

    @Override
    public boolean loadData(String uuid) {
        return true;
    }

    public void setKeywordAndCount(String aKeyword, int cnt) {
        this.keyword = aKeyword;
        this.resultCount = cnt;
    }

    public void setFilter(String aUuid) {
        this.filterText = aUuid;
    }

    @Override
    public int getSortCount() {
        return this.tabNames.length;
    }

    @Override
    public String getSortTitle(int index) {
        return this.tabNames[index];
    }

    @Override
    public boolean hasFilter() {
        return false;
    }

    @Override
    public BaseListRequest createPager(Context context, int aIndex) {
        ProductMatchList pager = new ProductMatchList(this.tabKeys[aIndex], this.keyword);
        pager.setSellerUuid(this.filterText);
        return pager;
    }

    @Override
    protected void bindGoodsItem(View itemView, OrderTradeTypes item) {
        OrderTradeTypes.MatchItem detailItem = (OrderTradeTypes.MatchItem) item;
        if (detailItem != null) {
            ((TextView) itemView.findViewById(R.id.sold_title)).setText("代练 " + detailItem.getTitle());
            int v = detailItem.matchCount;
            if (v > 0) {
                TextView matchCount = (TextView) itemView.findViewById(R.id.sold_sub_title);
                // Equal counts mean a full match: with 3 ids, matchCount 3 shows a plain count and
                // matchCount 2 adds the partial-match note; a matchCount of 0 or less leaves the
                // sub-title unset.
                if (this.resultCount == v) {
                    matchCount.setText(String.format("%d项", new Object[]{Integer.valueOf(v)}));
                } else {
                    matchCount.setText(String.format("%d项(部分匹配)", new Object[]{Integer.valueOf(v)}));
                }
            }
            ((TextView) itemView.findViewById(R.id.sold_price)).setText(detailItem.getPrice());
            ((TextView) itemView.findViewById(R.id.sold_additionalInfo)).setText(detailItem.getAdditionalInfo());
            ((TextView) itemView.findViewById(R.id.sold_compensate)).setText(detailItem.getCompensate());
            int credit = NumberUtils.parseInt(detailItem.creditText);
            bindSellerInfo(itemView, detailItem.sellerName, credit);
        }
    }

    @Override
    protected void openGoodsDetail(OrderTradeTypes item) {
        OrderTradeTypes.MatchItem detail = (OrderTradeTypes.MatchItem) item;
        // Status 0 rows need a detail fetch before opening; every other status opens directly.
        if (detail.status == 0) {
            requestDetail(detail);
        } else {
            proceedWithSelection(detail, true, "");
        }
    }

    void requestDetail(OrderTradeTypes.MatchItem aItem) {
        showLoading(true, false);
        ((ProductMatchList) getCurrentPager()).fetchDetail(aItem, new CustomWPResultCallback(this, aItem));
    }

    /**
     * Hides the loading indicator and hands over to the base openGoodsDetail; success and aDesc
     * are not consulted here.
     */
    void proceedWithSelection(OrderTradeTypes.MatchItem aItem, boolean success, String aDesc) {
        showLoading(false, false);
        super.openGoodsDetail(aItem);
    }
}
