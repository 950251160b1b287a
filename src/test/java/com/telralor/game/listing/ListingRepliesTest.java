/*
 * Tests how listing requests read the mall's replies. One test loads a special-item list for a
 * listing number through its listener and checks that only that listing's item of the category
 * remains; another checks that a non-JSON reply parses as a failure and that null item lists in a
 * product's JSON still leave the product readable.
 */
package com.telralor.game.listing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.telralor.game.AppTestBase;
import com.telralor.game.home.catalog.HomeDataManager;

import org.json.JSONObject;
import org.junit.Test;

/** How the listing requests read the mall's replies: a listing's own items, a broken reply, a null list. */
public class ListingRepliesTest extends AppTestBase {

    @Test
    public void aListingsNumberKeepsOnlyItsItemsOfTheCategory() {
        startToHome(); // the games' data
        SpecialItemList list = new SpecialItemList();
        list.setProduct(HomeDataManager.getInstance().getProduct("wow", "20300"));
        list.setDbNo("M6002"); // serves 熔火之心 alone
        // A one-element array lets the anonymous listener record the result, which a local
        // variable could not.
        final Boolean[] loaded = {null};
        list.setListener(new DataLoadListener() {
            public boolean isActive() {
                return true;
            }

            public void onDataLoaded(Object sender, boolean success) {
                loaded[0] = success;
            }
        });
        list.load(true);
        await(() -> loaded[0] != null);

        assertEquals(1, list.getGroupAt(0).getItemCount());
        assertEquals("熔火之心", list.getGroupAt(0).getItemAt(0).name);
    }

    @Test
    public void aBrokenShopReplyIsAFailureAndANullItemListIsNone() throws Exception {
        // An HTML error page instead of JSON must come back as false, not as an exception.
        assertFalse(new SellerProductList().parseResponse("<html>502 Bad Gateway</html>"));

        // Null lists for both item fields still yield a product with its number read.
        SellProduct product = SellProduct.fromJson(new JSONObject("{\"dbno\": \"M6001\", \"dditems\": null, \"markup_region_items\": null}"));
        assertEquals("M6001", product.dbno);
    }
}
