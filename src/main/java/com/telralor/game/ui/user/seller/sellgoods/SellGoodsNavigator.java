/*
 * Decides which screen of the publish wizard comes next. navigateAfterSelect branches on whether
 * the chosen product has sub-item groups. openProductEditor picks one of six sell forms from the
 * product's kind flags, sets the product and binds the listing and listener. Both methods push the
 * new fragment onto the same host without animation.
 */
package com.telralor.game.ui.user.seller.sellgoods;

import com.telralor.game.home.catalog.ProductItem;
import com.telralor.game.listing.ProductPageListener;
import com.telralor.game.listing.SellProduct;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.util.FragmentNavigator;

/**
 * Routes the publish wizard: after an item type is chosen it opens the sub-items or my listings of
 * that product, and it opens the sell form that fits the product's kind.
 */
public final class SellGoodsNavigator {
    /**
     * Only static methods; the private constructor keeps the class from being instantiated.
     */
    private SellGoodsNavigator() {
    }

    /** A product with groups of sub-items lists those first; any other product lists my listings. */
    public static void navigateAfterSelect(FragmentRoot from, ProductItem item) {
        // A group count of 0 or below falls through to my listings.
        if (item.getGroupCount() > 0) {
            SelectTaocanSubItemFragment fgt = new SelectTaocanSubItemFragment();
            fgt.setGoods(item);
            FragmentNavigator.addFragment(from, fgt, FragmentNavigator.ANIM_NONE, false);
        } else {
            ItemOperatorFragment fgt = new ItemOperatorFragment();
            fgt.setProductInfo(item);
            FragmentNavigator.addFragment(from, fgt, FragmentNavigator.ANIM_NONE, false);
        }
    }

    /**
     * Opens the form for the product: gold, CD key, the three boosting forms or a normal item.
     * A non-null listing opens the form in edit mode; the listener hears when the form is left.
     */
    public static void openProductEditor(FragmentRoot from, ProductItem product, SellProduct listing,
            ProductItem.TaocanItem taocan, ProductPageListener listener) {
        SellProductBaseFragment form;
        // The order of checks decides overlaps: a product flagged both type one and DdSale opens
        // the gold form. A DdSale product with UI type 2 opens the custom equip form even when it
        // is also a package.
        if (product.isTypeOne()) {
            form = new SellGoldenProductFragment();
        } else if (product.isTypeSeven()) {
            form = new SellCDKeyProductFragment();
        } else if (product.isDdSale() && product.getUiType() == 2) {
            form = new CustomEquipProductFragment();
        } else if (product.isDdSale() && product.isDdTaocan()) {
            form = new CustomTaoCanProductFragment();
        } else if (product.isDdSale()) {
            TimeEquipProductFragment timeForm = new TimeEquipProductFragment();
            // Only this form takes the package item; the other forms never receive taocan, and a
            // null one is not passed on.
            if (taocan != null) {
                timeForm.setTaocan(taocan);
            }
            form = timeForm;
        } else {
            form = new NormalWPProductFragment();
        }
        // setProduct runs before bind, so the product is already set on the form when the listing
        // and listener are bound.
        form.setProduct(product);
        form.bind(listing, listener);
        FragmentNavigator.addFragment(from, form, FragmentNavigator.ANIM_NONE, false);
    }
}
