/*
 * Shows one seller listing from the SellProduct given to setProduct, which must be called before
 * the view is created. createView draws what it already has, then requests the pictures and the
 * game data. The buttons lead to openEditor, relist or takeOffShelf through listener classes, and
 * to delete through a confirm dialog. After the editor saves, onReturnFrom tells the listings
 * screen and sets edited, and the next onRefresh fetches the seller's list again to pick up this
 * listing's new values.
 */
package com.telralor.game.ui.user.seller;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.telralor.game.GameApp;
import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.e.seller.PicList;
import com.telralor.game.home.catalog.HomeDataManager;
import com.telralor.game.home.catalog.ProductItem;
import com.telralor.game.listing.ProductPageListener;
import com.telralor.game.listing.SellProduct;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.common.ConfirmDialog;
import com.telralor.game.ui.common.view.LoadingImageView;
import com.telralor.game.ui.main.TitleBar;
import com.telralor.game.ui.user.seller.sellgoods.SellGoodsNavigator;
import com.telralor.game.wow.R;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One of my listings: shows it, opens it in its sell form, takes it off the shelf or puts it back,
 * and deletes it.
 */
public class ProductDatailFgt extends FragmentRoot implements ProductPageListener {
    private static final Logger LOG = Logger.getLogger(ProductDatailFgt.class);

    /**
     * reloadListing replaces this object whole when the saved copy comes back, and everything on
     * screen is drawn from it.
     */
    SellProduct productItem;
    /** The catalogue entry of the listing; null while the game data is missing or stale. */
    ProductItem product;
    /**
     * The listings screen; onReturnFrom passes editor returns on to it.
     */
    ProductManagerFragment root;
    /**
     * Set when the editor returns or a reload fails; onRefresh clears it and reloads once.
     */
    private boolean edited;
    View rootView;
    LoadingImageView picView;

    public ProductDatailFgt() {
        super(LOG);
    }

    public void setProduct(SellProduct item, ProductManagerFragment root) {
        this.productItem = item;
        this.root = root;
    }

    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout must be inflated before the title bar and the detail are drawn, since
        // showDetail finds its views under rootView.
        rootView = inflater.inflate(R.layout.product_detail_fgt, container, false);
        picView = (LoadingImageView) rootView.findViewById(R.id.pic_view);
        picView.attach(this, true);
        showTitleBar();
        showDetail();
        rootView.findViewById(R.id.product_edit_btn).setOnClickListener(new ProductDetailEditClickListener(this));
        rootView.findViewById(R.id.product_status_btn).setOnClickListener(new ProductDetailStatusClickListener(this));
        rootView.findViewById(R.id.product_delete_btn).setOnClickListener(new DeleteClickListener());

        // Loading is shown before two requests start: the pictures by dbno, and the game data that
        // the catalogue lookup needs.
        showLoading(true, false);
        PicList.requestPics(productItem.dbno, new ProductDetailImageLoadCallback(this));
        HomeDataManager.getInstance().load(productItem.game, new ProductDetailCallback(this));
        return rootView;
    }

    @Override
    public void onRefresh(int reason) {
        showTitleBar();
        if (edited) { // back from the editor, which saved the listing
            // Cleared before reloading so a second refresh doesn't start a second request; a
            // failed reload sets it again.
            edited = false;
            reloadListing();
        }
    }

    /** The editor saved the listing: my listings reload, and so does this detail as it shows again. */
    @Override
    public void onReturnFrom(Class<?> from) {
        // The listings screen is told first so it refreshes its own list, while this detail waits
        // for its next onRefresh.
        root.onReturnFrom(from);
        edited = true;
    }

    /** Loads my listings of the game again and shows this listing as it is saved now. */
    void reloadListing() {
        showLoading(true, false);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The server is asked for all of this seller's listings of the game, and the listing is
        // then found by dbno.
        params.add(new BasicNameValuePair("seller_uuid", GameApp.getShopManager(getActivity()).getUserInfo().getUuid()));
        params.add(new BasicNameValuePair("game", productItem.game));
        GameApp.getHttpClient(getActivity()).request(ApiConfig.BASE_URL + "/mall/index.php/product/my_list", null, params,
                true, new ApiConfig.ApiCallback() {
                    @Override
                    public void onSuccess(String body) {
                        // A response that arrives after the fragment closed is ignored.
                        if (!isActive()) {
                            return;
                        }
                        try {
                            JSONArray items = new JSONObject(body).getJSONArray("items");
                            for (int i = 0; i < items.length(); i++) {
                                // Every item is checked without stopping at a match; if none has
                                // this dbno, the screen keeps the old values.
                                if (productItem.dbno.equals(items.getJSONObject(i).optString("dbno"))) {
                                    productItem = SellProduct.fromJson(items.getJSONObject(i));
                                    showDetail();
                                }
                            }
                        } catch (JSONException e) {
                            // A body without an items array, or with a malformed item, ends here
                            // and is logged, and the old values stay.
                            logger.error(e.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        if (!isActive()) {
                            return;
                        }
                        edited = true; // reload again when this detail shows next
                        ToastUtil.show(getActivity(), msg);
                    }
                });
    }

    void showTitleBar() {
        // A new TitleBar is set up on each call, so onRefresh restores the title and the refresh
        // button after another screen has changed them.
        TitleBar titleBar = new TitleBar(getActivity());
        titleBar.show();
        titleBar.setTitle("商品详情");
        titleBar.setRightButton(R.drawable.default_ptr_rotate, new ProductDetailShowClickListener(this));
    }

    /** Looks the listing's catalogue entry up again once the game data is loaded. */
    void refreshData() {
        // The category number is turned into a string key for the lookup; the result can be null
        // and is stored as it is.
        product = HomeDataManager.getInstance().getProduct(productItem.game, String.valueOf(productItem.category));
    }

    void showDetail() {
        ((TextView) rootView.findViewById(R.id.product_title)).setText(productItem.title);
        ((TextView) rootView.findViewById(R.id.product_game)).setText(productItem.gameName);
        ((TextView) rootView.findViewById(R.id.product_server)).setText(productItem.sellerRegion + " " + productItem.sellerServer);
        ((TextView) rootView.findViewById(R.id.product_one_price)).setText(productItem.unitPrice + "元");
        ((TextView) rootView.findViewById(R.id.product_stock)).setText(String.valueOf(productItem.stock));
        ((TextView) rootView.findViewById(R.id.product_create_date)).setText(productItem.createDate);
        // Listings in state 2 (sold out) and 0 (off shelf) can only be relisted.
        Button statusButton = (Button) rootView.findViewById(R.id.product_status_btn);
        // Any other state, e.g. 1, labels the button for taking the listing off the shelf.
        statusButton.setText(productItem.state == 2 || productItem.state == 0 ? "重新上架" : "下架");
        // OrderDetailBinder gets this fragment, the view and the listing, and fills in the rest of
        // the content.
        new OrderDetailBinder(this, rootView, productItem).bindOrderContent();
    }

    void openEditor() {
        // Only refreshData assigns product, so before it runs the editor gets null for the
        // catalogue entry.
        SellGoodsNavigator.openProductEditor(this, product, productItem, null, this);
    }

    void relist() {
        // Relisting posts the dbno to on_product at once, with no confirm step, unlike taking off
        // the shelf and deleting.
        String url = ApiConfig.BASE_URL + "/mall/index.php/product/on_product";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("dbno", productItem.dbno));
        // RelistResponseHandler gets this fragment so it can act on the result.
        GameApp.getHttpClient(getActivity()).post(url, params, true, new RelistResponseHandler(this));
    }

    void takeOffShelf() {
        // Only the dialog is shown here; the off-shelf work is left to
        // ProductOffShelfDialogCallback.
        ConfirmDialog dlg = new ConfirmDialog(getActivity(), "确定要下架该商品吗?", new ProductOffShelfDialogCallback(this));
        dlg.show(rootView);
    }

    /**
     * An inner class so it can reach getActivity and rootView; the delete work is left to
     * DeleteProductDialogCallback.
     */
    private class DeleteClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            ConfirmDialog dlg = new ConfirmDialog(getActivity(), "确定要删除该商品吗?", new DeleteProductDialogCallback(ProductDatailFgt.this));
            dlg.show(rootView);
        }
    }
}
