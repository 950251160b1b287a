/*
 * Shared base for the forms that publish a new listing or update an existing one, depending on
 * whether productData is null. submit fills the form through the subclass, validates input and
 * price, and then, when editing, first sends a delete request for the old listing; when creating,
 * it goes straight to performSubmit through onDataLoaded. Request outcomes arrive in onResult,
 * which records lastSuccess, and onAttach acts on it by opening a success page for a new listing
 * or by notifying the listing screen and going back after an update. Picture upload results set
 * imageUploadFailed, which changes the success messages. The helper methods set up the logo,
 * faction, region, profession and picture fields from the game's catalog config and parameters.
 */
package com.telralor.game.ui.user.shoujin;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telralor.game.GameApp;
import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.core.HttpRequest;
import com.telralor.game.core.user.AccountManager;
import com.telralor.game.core.user.UserInfo;
import com.telralor.game.home.catalog.HomeDataManager;
import com.telralor.game.home.catalog.ProductItem;
import com.telralor.game.home.catalog.ShopConfig;
import com.telralor.game.auction.GameConfig;
import com.telralor.game.listing.ProductPageListener;
import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.core.region.RegionLoader;
import com.telralor.game.core.region.RegionLoaderManager;
import com.telralor.game.e.seller.GameAccount;
import com.telralor.game.e.seller.GameLimitCache;
import com.telralor.game.e.seller.PicList;
import com.telralor.game.e.seller.ResultHost;
import com.telralor.game.e.seller.UploadTask;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.main.ResourceUtil;
import com.telralor.game.ui.main.SuperAutoComplete;
import com.telralor.game.ui.user.seller.sellgoods.CreateSellerProductActivity;
import com.telralor.game.ui.user.seller.sellgoods.EditSelectPictureFragment;
import com.telralor.game.ui.user.seller.sellgoods.PublishSuccessFragment;
import com.telralor.game.util.FragmentNavigator;
import com.telralor.game.util.NumberUtils;
import com.telralor.game.wow.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.log4j.Logger;

/**
 * Base fragment for publishing or updating a shougou product
 */
public abstract class PublishShouGouBaseFgt extends FragmentRoot implements ResultHost, UploadTask.PicUploadListener {

    private static final int REQUEST_CODE = 0x1001;

    protected abstract boolean checkInput();
    protected abstract boolean performSubmit();
    protected abstract void fillInputs();
    protected abstract List<NameValuePair> buildRequestParams();


    protected View rootView;
    /**
     * Null when creating a new listing, and the existing listing when editing; this choice drives
     * deleteProduct, onResult and onAttach.
     */
    protected ShougouInfo productData;
    protected PicList pictureSelector;
    protected GameAccount sellerAccount;
    protected ProductItem gameInfo;
    protected ProductFormData formData;
    /**
     * Price cap in whole units; -1 means there is no cap beyond the global limit.
     */
    protected int priceMultiplier = -1;
    private ProductPageListener resultListener;
    /**
     * Set by onResult and read by onAttach.
     */
    private boolean lastSuccess = false;
    /**
     * Set by any failed file result; nothing in this class clears it.
     */
    private boolean imageUploadFailed = false;
    RegionLoader regionLoader = null;
    public PublishShouGouBaseFgt(Logger logger) {
        super(logger);
    }

    protected void loadLogo() {
        ImageView logo = (ImageView)rootView.findViewById(R.id.game_logo);
        if (logo != null) {

            // A game missing from the home catalog makes shopConfig null, and the logo is then hidden.
            ShopConfig shopConfig = HomeDataManager.getInstance().findGame(gameInfo.gameName);
            // getResourceId is expected to return -1 for a missing drawable, and that result also
            // hides the logo.
            int resId = shopConfig == null ? -1 : ResourceUtil.getResourceId(
                    getActivity(),
                    "drawable",
                    shopConfig.fileName);

            if (resId == -1) {
                logo.setVisibility(View.GONE);
            } else {
                logo.setImageResource(resId);
            }
        }
    }

    protected abstract void initViews();

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onRefresh(int viewId) {

    }

    public void setGameInfo(ProductItem gameInfo) {
        this.gameInfo = gameInfo;
    }

    /**
     * The listener is only told about successful updates, not about new listings.
     */
    public void setProductData(ShougouInfo rowData, ProductPageListener listener) {
        this.productData = rowData;
        this.resultListener = listener;
    }

    /**
     * The steps run in order: fillInputs must populate formData before checkInput and
     * validatePrice read it. The loading indicator stays on after a successful start and is turned
     * off in onDataLoaded or onAttach.
     */
    public void submit() {
        this.fillInputs();

        boolean isValidateSuccess = this.checkInput();
        if (isValidateSuccess) {
            isValidateSuccess = this.validatePrice();
        }
        if (isValidateSuccess) {
            this.showLoading(true, false);
            this.deleteProduct();
        }
    }

    private boolean validatePrice() {
        boolean isValidate = true;

        // Temporary or missing accounts cannot publish, whatever the form contains.
        UserInfo info = GameApp.getShopManager(null).getUserInfo();
        if(null == info || info.isTemporary){
            ToastUtil.show(getActivity(), "您当前账号为临时帐号，不能发布商品!");
            isValidate = false;
        }else {
            // With no formData, the price checks are skipped and the result depends only on the
            // account.
            if(null != this.formData){
                // If parseCents returns 60000 and priceMultiplier is 500, the cap is 50000, so the
                // price is rejected.
                int finalPrice = NumberUtils.parseCents(formData.price);
                if(finalPrice > 99999999){
                    ToastUtil.show(getActivity(), "价格超出限制范围!");
                    isValidate = false;
                }else if(this.priceMultiplier != -1 && finalPrice > this.priceMultiplier*100){
                    ToastUtil.show(getActivity(), "价格超出限制范围!");
                    isValidate = false;
                }else if(GameLimitCache.getInstance().findRule(this.gameInfo.gameName, this.gameInfo.category) == null){
                }
            }
        }
        return isValidate;
    }

    /**
     * Runs the subclass submit; if that does not start, the loading indicator is hidden here
     * because no result will arrive.
     */
    void onDataLoaded() {
        boolean isPerform = this.performSubmit();
        if (!isPerform) {
            this.showLoading(false, false);
        }
    }

    @Override
    public void onResult(Object sender, boolean success, String message) {
        if (!success) {
            String text = message;
            // An empty message is replaced by a create or update failure text; message must not be
            // null.
            if (message.equals("")) {
                if (productData == null) {
                    text = "发布失败了:(";
                } else {
                    text = "更新失败了:(";
                }
            }
            ToastUtil.show(getActivity(), text);
        }
        this.lastSuccess = success;
    }

    @Override
    public boolean isAlive() {
        return isActive();
    }

    @Override
    public void onAttach(Object activity) {
        // The loading indicator from submit is always hidden here, whatever the outcome.
        this.showLoading(false, false);

        if (this.lastSuccess) {
            AccountManager.setStatus(5);
            if (productData == null) {
                // Open a new fragment to show success message on creation
                if (getActivity() instanceof CreateSellerProductActivity) {
                    PublishSuccessFragment fgt = new PublishSuccessFragment();
                    fgt.setSaleType(this.gameInfo);

                    String resultText = "恭喜发布成功";
                    if (imageUploadFailed) {
                        resultText = resultText + " ,但图片上传有点小问题!";
                    }
                    fgt.setResultText(resultText);
                    FragmentNavigator.addFragment(this, fgt, FragmentNavigator.ANIM_NONE, false);
                }

            } else {
                // Inform parent fragment to refresh list view
                if (resultListener != null && resultListener.isActive()) {
                    resultListener.onReturnFrom(PublishShouGouBaseFgt.class);
                }

                String resultText = "更新成功";
                if (imageUploadFailed) {
                    resultText = "更新成功，但图片有点问题:(";
                }
                ToastUtil.show(getActivity(), resultText);
                getActivity().onBackPressed();
            }
        }
    }

    /**
     * For an existing listing, the old entry is removed first, using its sgNo, and the reply goes
     * to PublishShouGouBaseListener; for a new listing, submission starts at once. Returns true
     * only when a delete request was sent.
     */
    protected boolean deleteProduct() {
        boolean startExecution = false;
        // Proceed submit server if all data are collected
        if (productData == null) {
            this.onDataLoaded();
        } else {
            HttpRequest req = new HttpRequest();
            req.setUrl(String.format("%s/mall/index.php/product/delete_product_seller_account", ApiConfig.BASE_URL));
            req.addParam("dbno", this.productData.sgNo);
            req.setMethod(HttpRequest.METHOD_POST);
            req.setListener(new PublishShouGouBaseListener(this));
            req.send();
            startExecution = true;
        }

        return startExecution;
    }

    /**
     * Returns the faction field only for the "wow" game when the catalog marks it as having
     * factions. It returns null when the container is absent, when the game has no factions (the
     * container is then hidden), or when the game is another one with factions (the container then
     * stays visible).
     */
    protected SuperAutoComplete initZhengyingField() {
        SuperAutoComplete uiEdit = null;

        // Display the faction dropdown selection for World of Warcraft
        View zhengyingContainer = rootView.findViewById(R.id.zhengying_container);
        if (zhengyingContainer != null) {
            // The faction field is shown only when the game is in the catalog and that
            // game supports factions.
            ShopConfig zhenyingConfig = HomeDataManager.getInstance().findGame(gameInfo.gameName);
            boolean isVisible = zhenyingConfig != null && zhenyingConfig.hasZhenying();
            if (isVisible) {
                if (gameInfo.gameName.equals("wow")) {
                    String[] options = GameConfig.FACTION_NAMES;
                    String[] groups = GameConfig.FACTION_NAMES;

                    uiEdit = (SuperAutoComplete) rootView.findViewById(R.id.role_game_zhenying);
                    uiEdit.setSuggestions(options, groups);

                    // Do not allow manual entry
                    if (groups.length <= 5) {
                        uiEdit.setKeyListener(null);
                    }
                } else {
                    uiEdit = null;
                }
            } else {
                zhengyingContainer.setVisibility(View.GONE);
                uiEdit = null;
            }
        }

        return uiEdit;
    }

    /**
     * The region field is shown only when the game parameter difference_region is "1", and it
     * defaults to hidden. selectFirst and overrideInput are passed to the listener that fills the
     * dropdown once regions load.
     */
    protected SuperAutoComplete initRegionField(boolean selectFirst, String overrideInput) {
        SuperAutoComplete uiEdit = null;

        // Display the editable dropdown selection for region field
        View regionContainer = rootView.findViewById(R.id.region_container);
        if (regionContainer != null) {
            boolean isRegionEnabled = gameInfo.getParam("difference_region", "0").equals("1");
            if (!isRegionEnabled) {
                regionContainer.setVisibility(View.GONE);
            } else {
                uiEdit = (SuperAutoComplete) rootView.findViewById(R.id.role_game_region);

                // Load region data and fill the dropdown
                if (regionLoader == null) {
                    regionLoader = RegionLoaderManager.getInstance().getLoader(gameInfo.gameName);
                }
                regionLoader.load(new OptionsLoadListener(this, uiEdit, selectFirst, overrideInput));
            }
        }

        return uiEdit;
    }

    protected void initZhiyeField(boolean initWithAll) {
        SuperAutoComplete zhiyeField = null;
        View zhiyeContainer = rootView.findViewById(R.id.zb_suitable_zhiye_container);

        // Display the profession dropdown selection
        if (zhiyeContainer != null) {
            // The profession field is shown only when the showZhiYe parameter is "1"; a missing
            // parameter hides it.
            boolean isVisible = gameInfo.getParam("showZhiYe", "").equals("1");
            if (!isVisible) {
                zhiyeContainer.setVisibility(View.GONE);
            } else {
                zhiyeField = (SuperAutoComplete) zhiyeContainer.findViewById(R.id.product_suitable_zhiye);
                ShopConfig shopConfig = HomeDataManager.getInstance().findGame(gameInfo.gameName);

                if (shopConfig != null) {
                    ShopConfig.ZhiyeList dataList = shopConfig.getZhiye();
                    if (dataList != null) {
                        ArrayList<String> strings = dataList.getNames();
                        ArrayList<String> prefixes = dataList.getHints();
                        // Without hints, the names are the only suggestion list; with hints, the
                        // hints come first and the names are paired with them.
                        if (prefixes == null) {
                            zhiyeField.setSuggestionLists(strings, null);
                        } else {
                            zhiyeField.setSuggestionLists(prefixes, strings);
                        }

                        // Adds an "all" choice and preselects it; its pair matches the list layout
                        // chosen above.
                        if (initWithAll) {
                            if (prefixes == null) {
                                zhiyeField.setSuggestionPair("全部", null);
                            } else {
                                zhiyeField.setSuggestionPair("qb", "全部");
                            }
                            zhiyeField.setText("全部");
                        }
                    }
                }
            }
        }
    }

    protected void openPictureSelector(String[] values) {
        // Editing needs the seller account to show its pictures; a new listing can open the picker
        // without one.
        if (sellerAccount == null && productData != null) {
            ToastUtil.show(getActivity(), "无法获取图片信息");
        } else {
            EditSelectPictureFragment nextFgt = new EditSelectPictureFragment();
            nextFgt.setMaxPictures(gameInfo.getMaxPictureCount());
            int cnt = (values == null ? 0 : values.length);
            if (cnt > 0) {
                // The picker gets its own copy, so changes in the picker do not alter the caller's
                // array.
                String[] copy = new String[cnt];
                for (int i = 0; i < cnt; ++i) {
                    copy[i] = values[i];
                }
                nextFgt.setPictures(copy);
            }
            nextFgt.setCallback(new PictureSelectListener(this));

            FragmentNavigator.addFragment(this, nextFgt, FragmentNavigator.ANIM_NONE, false);
        }
    }

    public void onPicturesChanged(String[] pictures) {

    }


    @Override
    public void onReady() {
        // Not implemented
    }

    @Override
    public boolean onFileResult(int notifyId, String imageId, int done, boolean success, String err) {
        boolean consume = false;

        // A failed file sets the sticky upload-failure flag and shows which image failed; notifyId
        // 1 is reported as an upload, and any other value as a delete.
        if (!success) {
            this.imageUploadFailed = !success;

            String direction = notifyId == 1 ? "上传" : "删除";
            String outMsg = String.format("图像%s%s失败了", imageId, direction);
            ToastUtil.show(getActivity(), outMsg);
        } else {
            consume = true;
        }

        // Returns true only for a successful file result.
        return consume;
    }

    @Override
    public void onFinish() {
        if (this.imageUploadFailed) {
        }
    }

    /**
     * Raw form values as entered; price is parsed by validatePrice.
     */
    public class ProductFormData {
        String unitQty;
        String totalQty;
        String price;
    }

}
