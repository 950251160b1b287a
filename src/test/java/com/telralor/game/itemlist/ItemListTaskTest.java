/*
 * Tests ItemListTask's gold list: rows read from the mall, paging with page size 2, promoted rows
 * sorted first, and a region filter. load resets a flag, starts a load and waits for the
 * listener's callback before reading the trade numbers, so each assertion sees the rows of one
 * finished load. start sets the product, the page size and a listener that is always active.
 */
package com.telralor.game.itemlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telralor.game.AppTestBase;
import com.telralor.game.home.catalog.ProductItem;
import com.telralor.game.listing.DataLoadListener;
import com.telralor.game.listing.OrderTradeTypes;
import com.telralor.game.logic.user.role.RoleInfo;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The gold list (OrderTradeTypes.Item rows bound by JsonBinder) as ItemListTask loads it from the mall stand-in. */
public class ItemListTaskTest extends AppTestBase {
    /**
     * One task per test, so rows from successive loads build up in the same list.
     */
    private final ItemListTask task = new ItemListTask(null);
    private Boolean loaded;

    private List<String> load(boolean refresh) {
        // Cleared first so the wait below ends on this load's callback and not on an earlier one.
        loaded = null;
        task.load(refresh);
        await(() -> loaded != null);
        // A failed load stops the test here instead of comparing partial rows.
        assertTrue(loaded);
        return numbers();
    }

    /** The trade numbers of the task's rows, in order. */
    private List<String> numbers() {
        List<String> numbers = new ArrayList<String>();
        for (OrderTradeTypes.Item item : task.getItems()) {
            numbers.add(item.tradeNo);
        }
        return numbers;
    }

    private void start() {
        ProductItem product = new ProductItem();
        product.gameName = "wow";
        product.category = "10100";
        task.setProduct(product);
        // Two rows a page makes the second load show whether new rows are appended or replace the
        // old ones.
        task.setPageSize(2);
        task.setListener(new DataLoadListener() {
            public boolean isActive() {
                return true;
            }

            public void onDataLoaded(Object sender, boolean success) {
                loaded = success;
            }
        });
    }

    @Test
    public void rowsAreBoundAndTheNextPageAppendsWithPromotedRowsFirst() {
        start();

        assertEquals("[G2001, G2002]", load(true).toString());
        OrderTradeTypes.Item row = task.getItems().get(1);
        assertEquals("9.50 万金 二区/燃烧之刃/部落 wow",
                row.price + " " + row.unit + " " + row.areaName + "/" + row.serverName + "/" + row.groupName + " "
                        + row.gameName);
        assertEquals(OrderTradeTypes.GoodsType.Golden, row.goodsType);
        // The second page adds G2003 and G2005; G2003 is promoted and moves ahead of the earlier
        // G2001 and G2002, giving four rows in all.
        assertEquals("[G2003, G2001, G2002, G2005]", load(false).toString());
    }

    @Test
    public void promotedRowsMoveAheadOfThePlainOnesInTheirOrder() {
        for (String no : new String[] {"N1", "P1", "N2", "P2", "P3"}) {
            OrderTradeTypes.Item item = new OrderTradeTypes.Item();
            item.tradeNo = no;
            item.promoted = no.startsWith("P") ? 1 : 0;
            task.getItems().add(item);
        }
        // The order is stable: P1, P2, P3 keep their order ahead of N1 and N2, which keep theirs.
        task.sortPromotedFirst();
        assertEquals("[P1, P2, P3, N1, N2]", numbers().toString());
    }

    @Test
    public void aChosenRegionNarrowsTheListAndARefreshStartsOver() {
        start();
        load(true);
        RoleInfo role = new RoleInfo();
        role.region = "一区";
        task.setRoleInfo(role);

        // The refresh replaces the earlier rows instead of appending, and only the rows of the
        // chosen region come back.
        assertEquals("[G2003, G2001]", load(true).toString());
    }
}
