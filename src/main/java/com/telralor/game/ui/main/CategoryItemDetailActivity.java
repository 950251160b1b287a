/*
 * Shows one catalog entry. It reads the game tag and item code from the intent, looks up the
 * entry, picks a fragment class from the entry's groups, UI type and category, and attaches that
 * fragment. When the entry needs a region and no server is chosen yet, it first opens the server
 * picker and retries when that returns. If no fragment can be built or its data load fails, it
 * shows a toast and finishes.
 */
package com.telralor.game.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.telralor.game.CommonFragmentActivity;
import com.telralor.game.GameApp;
import com.telralor.game.auction.GameDataSetter;
import com.telralor.game.home.catalog.CategoryType;
import com.telralor.game.home.catalog.HomeDataManager;
import com.telralor.game.home.catalog.ProductItem;
import com.telralor.game.logic.user.role.RoleInfo;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.roots.TitlebarActivityRoot;
import com.telralor.game.ui.main.CDKey.CDKeyFragment;
import com.telralor.game.ui.main.DDTaocan.DDTaocanListFragment;
import com.telralor.game.ui.main.JinTuan.JinTuanFgt;
import com.telralor.game.ui.main.ModelMatch.ModelMatchFgt;
import com.telralor.game.ui.main.WP.NormalWPResultFragment;
import com.telralor.game.ui.main.WP.TimeEquipResultFragment;
import com.telralor.game.ui.main.bid.BidTaskFragment;
import com.telralor.game.ui.main.golden.GoldenFragment;
import com.telralor.game.ui.product_discount.DiscountProductsFragment;
import com.telralor.game.ui.user.player.GameServerSelectFgt;
import com.telralor.game.util.FragmentNavigator;
import com.telralor.game.wow.R;

import org.apache.log4j.Logger;

public class CategoryItemDetailActivity extends TitlebarActivityRoot {
    private static final Logger LOG = Logger.getLogger(CategoryItemDetailActivity.class);
    /**
     * It stays 0 until the server picker is launched, then becomes 4097 and is used to match that
     * picker's result.
     */
    private int requestCode = 0;
    private String gameTag;
    private int itemCode;
    private ProductItem auctionCategory;

    public CategoryItemDetailActivity() {
        super(LOG);
    }

    @Override
    protected Fragment createFragment() {
        // Returns null because content is attached later, in openContent.
        return null;
    }

    @Override
    protected void onCreateContent(Bundle args) {
        super.onCreateContent(args);
        Intent intent = this.getIntent();
        this.gameTag = intent.getStringExtra("auction_GameTag");
        // The item code defaults to 0 and is turned into its decimal string as the entry key, for
        // example 12 becomes "12".
        this.itemCode = intent.getIntExtra("auction_ItemCode", 0);
        this.auctionCategory = HomeDataManager.getInstance().getGameConfig(this.gameTag).getEntry(String.valueOf(this.itemCode));
        this.checkVersionSupported();
    }

    private void checkVersionSupported() {
        // openContent is false only when no fragment could be built or its load failed. Launching
        // the server picker counts as success.
        if (!this.openContent()) {
            Toast.makeText(this, "抱歉，当前版本不支持该功能，请升级应用!", Toast.LENGTH_SHORT).show();
            this.finish();
        }
    }

    public FragmentRoot createFragmentRoot() {
        Class<?> rootClazz = null;
        // An entry with groups always gets the plain list fragment, whatever its UI type.
        if (this.auctionCategory.getGroupCount() > 0) {
            rootClazz = ItemCategoryListFragment.class;
        } else {
            int controlUI = this.auctionCategory.getUiType();
            // The two arrays are parallel: the category at index i maps to the class at index i,
            // for example SIX maps to BidTaskFragment.
            int[] specialTypes = new int[]{CategoryType.ONE, CategoryType.SIX, CategoryType.SEVEN, CategoryType.EIGHT, CategoryType.NINE};
            Class[] specialRoot = new Class[]{GoldenFragment.class, BidTaskFragment.class, CDKeyFragment.class, DiscountProductsFragment.class, JinTuanFgt.class};
            int currentCategoryType = this.auctionCategory.getCategoryType().category;
            // UI type 0 uses the category mapping, 1 to 5 map to fixed fragments, and any other
            // value leaves the class null.
            if (controlUI == 0) {
                for (int i = 0; i < specialTypes.length; ++i) {
                    if (specialTypes[i] == currentCategoryType) {
                        rootClazz = specialRoot[i];
                        break;
                    }
                }

                // Categories outside the special list fall back to the item's sale flags.
                if (rootClazz == null) {
                    rootClazz = this.resolveFragmentClass(this.auctionCategory);
                }
            } else if (controlUI == 2) {
                rootClazz = ItemCategoryAdvancedListFragment.class;
            } else if (controlUI == 1) {
                rootClazz = ItemSubCategoryListFragment.class;
            } else if (controlUI == 3) {
                rootClazz = ItemCategoryGridFragment.class;
            } else if (controlUI == 4) {
                rootClazz = ItemCategoryTableFragment.class;
            } else if (controlUI == 5) {
                rootClazz = ModelMatchFgt.class;
            }
        }

        FragmentRoot root = null;

        try {
            // newInstance needs an accessible no-argument constructor. Any failure is swallowed
            // and gives null, which the caller treats as unsupported.
            root = rootClazz == null ? null : (FragmentRoot) rootClazz.newInstance();
        } catch (Exception ignored) {
        }

        return root;
    }

    private Class resolveFragmentClass(ProductItem itemData) {
        // A "none" type yields no fragment. Otherwise a dd-sale item with package offers gets the
        // package list, a dd-sale item without them gets the time-equipment results, and the rest
        // get the bid or normal results.
        if (itemData.isTypeNone()) {
            return null;
        } else if (itemData.isDdSale()) {
            return itemData.getTaocanCount() > 0 ? DDTaocanListFragment.class : TimeEquipResultFragment.class;
        } else {
            return itemData.isTypeSix() ? BidTaskFragment.class : NormalWPResultFragment.class;
        }
    }

    private boolean hasSelectedServer(RoleInfo roleInfo) {
        // An empty server or the "全部" value counts as no server chosen.
        return roleInfo != null && !roleInfo.server.equals("") && !roleInfo.server.equals("全部");
    }

    private boolean openContent() {
        // Content opens if a role exists for the game, or if the entry's difference_region
        // parameter is not "1" (it defaults to "0"), or if the default role has a concrete server.
        // Otherwise the picker opens.
        if (GameApp.getShopManager(this).findRole(this.gameTag, null) != null
                || !this.auctionCategory.getParam("difference_region", "0").equals("1")
                || this.hasSelectedServer(GameApp.getShopManager(this).findDefaultRole(this.gameTag, false))) {
            FragmentRoot root = this.createFragmentRoot();
            if (root == null) {
                return false;
            } else {
                // Only fragments exposing IGameDataSetter get data loaded. A failed load aborts
                // before anything is attached.
                GameDataSetter setter = (GameDataSetter) root.queryInterface("IGameDataSetter");
                if (setter != null) {
                    if (!setter.loadData(this.gameTag)) {
                        return false;
                    }

                    // The entry is handed over only after a successful load.
                    setter.setDataSource(this.auctionCategory);
                }

                FragmentNavigator.addRootFragment(this, root, R.id.content);
                return true;
            }
        } else {
            // The picker is started for a result. Returning true keeps the activity open until
            // onActivityResult decides.
            Intent intent = CommonFragmentActivity.newIntent(this, GameServerSelectFgt.class.getName());
            intent.putExtra(GameServerSelectFgt.EXTRA_GAME_TAG, this.gameTag);
            this.requestCode = 4097;
            this.startActivityForResult(intent, this.requestCode);
            return true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // only the lower 16 bits carry the request code
        if ((0xffff & requestCode) == this.requestCode) {
            // Returning without a concrete server closes the screen. Otherwise openContent runs
            // again and now passes the region check.
            if (!this.hasSelectedServer(GameApp.getShopManager(this).findDefaultRole(this.gameTag, false))) {
                this.finish();
            } else {
                this.checkVersionSupported();
            }
        }
    }
}
