/*
 * Drives a seller form that either publishes a new product listing or edits an existing one; edit
 * mode is chosen when bind supplies a non-null SellProduct. On submit, collectInputs, canSubmit
 * and a price check run first. In edit mode the server copy of the seller account is then deleted
 * before publish; in publish mode publish runs at once. Results come back through ResultHost:
 * onResult records the outcome, and onAttach hides loading and then shows a success dialog or goes
 * back. In edit mode, loadEditData starts up to three requests, and checkLoadFinished counts them
 * down before onEditDataLoaded fills the form.
 */
package com.telralor.game.ui.user.seller.sellgoods;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telralor.game.GameApp;
import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.chongnengbase.ui.EditDelCtrl;
import com.telralor.game.core.HttpRequest;
import com.telralor.game.logic.home.camp.CampList;
import com.telralor.game.home.catalog.HomeDataManager;
import com.telralor.game.home.catalog.ProductItem;
import com.telralor.game.home.catalog.ShopConfig;
import com.telralor.game.listing.BidPricing;
import com.telralor.game.listing.ProductPageListener;
import com.telralor.game.listing.SellProduct;
import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.core.region.RegionLoader;
import com.telralor.game.core.region.RegionLoaderManager;
import com.telralor.game.e.seller.AttributeLoader;
import com.telralor.game.e.seller.GameAccount;
import com.telralor.game.e.seller.GameLimitCache;
import com.telralor.game.e.seller.PicList;
import com.telralor.game.e.seller.ResultHost;
import com.telralor.game.e.seller.UploadTask;
import com.telralor.game.core.user.AccountManager;
import com.telralor.game.core.user.UserInfo;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.main.ResourceUtil;
import com.telralor.game.ui.main.SuperAutoComplete;
import com.telralor.game.util.FragmentNavigator;
import com.telralor.game.util.NumberUtils;
import com.telralor.game.wow.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public abstract class SellProductBaseFragment extends FragmentRoot
        implements ResultHost, UploadTask.PicUploadListener {

	private static final int REQUEST_CODE = 0x1001;
	
	protected View rootView = null; // 当前页面的View
    protected ProductItem product = null; // 当前商品
	
	/**
	 * Selects the mode everywhere in this class: loadEditData, deleteSellerAccount, onResult,
	 * onAttach and pickImages all branch on whether this is null.
	 */
	protected SellProduct sellerAccount = null;  	// 如果该参数非空，则为"修改"功能。否则为发布商品功能
	/**
	 * pickImages refuses to open the picker in edit mode while this is still null, so the picture
	 * list must have loaded first.
	 */
	protected PicList pictures = null;	 	// sellerAccount不空才有
	protected GameAccount gameAccount = null;
	private ProductPageListener callback = null;
	/**
	 * Raw text of the price row; validatePrice parses priceText into cents and compares it against
	 * the limits.
	 */
	public class PriceInput {
		String unitQty;
		String stock;
		String priceText;
	}
	protected PriceInput priceInfo;
	/**
	 * -1 means no VIP cap; fillPriceHint sets it from the sale type, and validatePrice reads it.
	 */
	protected int vipPriceLimit = -1;
	
	/**
	 * Written by onResult and read by onAttach, so onResult has to arrive first for the success
	 * branch to run.
	 */
	private boolean succeeded = false; // 是否发布成功了
	/**
	 * Set by any failed image operation in onFileResult and never cleared in this class; onAttach
	 * uses it to soften the success message.
	 */
	private boolean imageUploadFailed = false;

	/**
	 * Created lazily in setupRegionSpinner from the product's game and then reused, so later calls
	 * keep the loader of the first game.
	 */
	RegionLoader regionLoader = null;
	/**
	 * Number of edit-data requests still outstanding; loadEditData raises it and checkLoadFinished
	 * lowers it.
	 */
	private int pendingTasks = 0;
	/** Set once the form's view has been created. */
	protected boolean created = false;
	protected abstract void collectInputs();
	protected abstract List<NameValuePair> buildAccountParams();
	protected abstract void onEditDataLoaded();
	protected abstract boolean canSubmit();
	protected abstract boolean publish();

	@Override
	protected View createView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {

		return null;
	}

	
    protected void loadGameLogo() {
    	// The logo view is optional in a layout; without it the method does nothing.
    	ImageView gameLogo = (ImageView)rootView.findViewById(R.id.game_logo);
    	if (gameLogo == null) {
    		return;
    	}
    	
    	ShopConfig shopConfig = HomeDataManager.getInstance().findGame(this.product.gameName);
    	// findGame's result is used without a null check, so the product's game must be known to
    	// HomeDataManager.
    	int resId = ResourceUtil.getResourceId(getActivity(), "drawable", shopConfig.fileName);
		// getResourceId returns -1 when no drawable matches the config's fileName; the logo is
		// then hidden rather than left blank.
		if (resId != -1) {
			gameLogo.setImageResource(resId);
		} else {
			gameLogo.setVisibility(View.GONE);
		}
    }

    /** ResultHost: the publish results are used only while the form is shown. */
    @Override
    public boolean isAlive() {
        return isActive();
    }

    /** A privileged seller may offer every camp and class ("全部"); the others choose one. */
    protected void setPrivileged(boolean privileged) {
        setupZhengyingSpinner(privileged);
        setupZhiyeSpinner(privileged);
    }

    public void setProduct(ProductItem product) {
		this.product = product;
	}

	public void bind(SellProduct sellerAccount, ProductPageListener callback) {
		this.sellerAccount = sellerAccount;
		this.callback = callback;
	}

    /**
     * Each check may stop the flow with its own toast; loading is switched on only when every
     * check passes.
     */
    public void submit() {
        collectInputs();
        if (canSubmit()) {
        	if (validatePrice()) {
        		showLoading(true, false);
                deleteSellerAccount();
        	}
        }
    }
    
    /**
     * Returns false on the first limit that fails, after showing one toast. A missing or temporary
     * user always fails, even when no price was entered.
     */
    private boolean validatePrice() {
    	boolean bResult = true;
    	UserInfo userInfo = GameApp.getShopManager(null).getUserInfo();
    	if (userInfo == null || userInfo.isTemporary) {
    		ToastUtil.show(getActivity(), "您当前账号为临时帐号，不能发布商品!");
    		return false;
    	}
		if(priceInfo != null){
			// Because the VIP limit is compared as vipPriceLimit * 100, prices are in cents: with
			// a limit of 500, a price of 600.00 gives 60000, which exceeds 50000 and is rejected.
			int price = NumberUtils.parseCents(priceInfo.priceText);
			if (price > 99999999) { // 超出系统价格范围
				ToastUtil.show(getActivity(), "价格超出限制范围!");
				bResult = false;
			} else if (vipPriceLimit != -1 && price > vipPriceLimit * 100) { // 校验VIP价格上限
				ToastUtil.show(getActivity(), "价格超出限制范围!");
				bResult = false;
			} else {
				// 检查是否超出系统单价范围
				GameLimitCache.LimitRule rule = GameLimitCache.getInstance()
						.findRule(this.product.gameName, this.product.category);
				// A product with no rule in GameLimitCache skips the per-unit bounds. A bound of
				// zero or less also counts as unset, because of the value > 0 guards.
				if (rule != null) {
					int value = NumberUtils.parseCents(rule.maxPrice); // 最高单价
					if (value > 0 && price > value) {
						ToastUtil.show(getActivity(), "售价不能高于" + NumberUtils.stripZeroCents(rule.maxPrice));
						bResult =  false;
					} else {
						// The minimum is checked only when the maximum passed, so at most one
						// bound message shows.
						value = NumberUtils.parseCents(rule.minPrice); // 最低单价
						if (value > 0 && price < value) {
							ToastUtil.show(getActivity(), "售价不能低于" + NumberUtils.stripZeroCents(rule.minPrice));
							bResult =  false;
						}
					}
				}
			}
		}
		
    	return bResult;
    }

	/**
	 * Loading stays on while publish reports true, so a running upload keeps the spinner
	 * visible.
	 */
	void onSellerAccountCleared() {
		// In publish mode this is reached directly from deleteSellerAccount; in edit mode it is
		// reached after the delete request.
		if (!publish()) {
			this.showLoading(false, false);
		}
	}

    @Override
    public void onResult(Object reason, boolean succeeded, String info) {
		// An empty info string is replaced with a generic failure text that depends on the mode; a
		// non-empty one is shown unchanged.
		if (!succeeded) {
			if (info.equals("")) {
                info = (sellerAccount == null) ? "发布失败了:(" : "更新失败了:(";
			}

			ToastUtil.show(getActivity(), info);
		}

		this.succeeded = succeeded;
	}

    @Override
    public void onAttach(Object reason) {
    	showLoading(false, false);
		// A failed result only hides loading here; the failure toast was already shown by
		// onResult.
		if (this.succeeded) {
			AccountManager.setStatus(5);
			
            if (this.sellerAccount == null) {
                // The success dialog is added only when the host is CreateSellerProductActivity;
                // in other hosts a new listing ends silently.
                if (getActivity() instanceof CreateSellerProductActivity) {
					PublishSuccessFragment dialog = new PublishSuccessFragment();
					dialog.setSaleType(this.product);
					dialog.setResultText("恭喜发布成功" + (imageUploadFailed ? " ,但图片上传有点小问题!" : ""));
					FragmentNavigator.addFragment(this, dialog, FragmentNavigator.ANIM_NONE, false);
				}
			}
			else
            {
                // The listener is told of the return before onBackPressed, and only while it
                // reports itself active.
                if (callback != null && callback.isActive()) {
                    callback.onReturnFrom(SellProductBaseFragment.class);
                }
				ToastUtil.show(getActivity(), imageUploadFailed ? "更新成功，但图片有点问题:(" : "更新成功");
				this.getActivity().onBackPressed();
			}
		}
	}

    protected boolean loadEditData() {
        boolean bSucc = false;
        // loadEditData is meant for the edit flow only; in publish mode it returns false and sends
        // nothing.
        if (this.sellerAccount == null) {
			return false;
		}

		// 先尝试发送网络请求
        bSucc = true;
        boolean bUploadImage = this.product.hasPicture();
        // Only trade type 1 carries a seller account to fetch.
        boolean bUpdateAccount = (this.sellerAccount.tradeType == 1);
        // buildAccountParams is called here and again in requestAttributes, so it must return the
        // same non-null list both times.
        boolean bUpdateAttributes = (buildAccountParams() != null);

        // All counts are added before any request is sent, so a reply that arrives early cannot
        // drop the count to zero while other requests are still unsent.
        if (bUpdateAccount) {
			++pendingTasks;
        }
        if (bUploadImage) {
			++pendingTasks;
        }
        if (bUpdateAttributes) {
			++pendingTasks;
        }
        // With no tasks counted, onEditDataLoaded runs synchronously and the loading state is never
        // switched on.
        if (pendingTasks == 0) {
			// Runs synchronously on this path, so subclasses must be ready to fill the form as
			// soon as loadEditData is called.
			this.onEditDataLoaded(); // 意味着商品不是账号，然后没什么图片，就直接了事儿了.
		} else {
			showLoading(true, false);
            if (bUpdateAccount) {
				this.fetchSellerAccount();
            }
            if (bUploadImage) {
				this.requestPictures();
            }

            if (bUpdateAttributes) {
				requestAttributes();
            }
        }

		return bSucc;
	}
	
	void checkLoadFinished() {
		// Each request started in loadEditData must reach this exactly once. A missed call leaves
		// loading on forever, and an extra call drives the count negative so it never equals zero
		// again.
		--pendingTasks;
		if (pendingTasks == 0) {
            showLoading(false, false);
            onEditDataLoaded();
		}
	}

    // 请求商品的图片列表
    private boolean requestPictures() {
		// The callback is constructed with this fragment as its host.
		PicList.requestPics(this.sellerAccount.dbno, new SellProductBaseCallback(this));
        return true;
    }

    // 获取商品的卖家账号信息
    protected boolean fetchSellerAccount() {
    	boolean bSucc = false;

		String serviceName = String.format("%s/mall/index.php/product/get_product_seller_account",
				ApiConfig.BASE_URL);
        HttpRequest request = new HttpRequest(serviceName, true, HttpRequest.METHOD_POST);
		request.setListener(new SellProductBaseDataCallback(this));
		// dbno identifies the listing being edited; it is posted as a form parameter.
		request.addParam("dbno", this.sellerAccount.dbno);
		request.send();
		bSucc = true;
		
		return bSucc;
	}
	
	protected void requestAttributes() {
		// buildAccountParams is called a second time here, so its list must match the one counted
		// in loadEditData.
		AttributeLoader.requestAttributes(this.sellerAccount.dbno, buildAccountParams(), new SellProductBaseCheckCallback(this));
	}
	
	// 删除商品附加信息
	protected boolean deleteSellerAccount() {
		boolean bSucc = false;
		// Publish mode has no server-side seller account, so the delete step is skipped.
		if (this.sellerAccount == null) {
			onSellerAccountCleared();
        } else {
			HttpRequest request = new HttpRequest();
			request.setUrl(String.format("%s/mall/index.php/product/delete_product_seller_account",
					ApiConfig.BASE_URL));
			request.addParam("dbno", this.sellerAccount.dbno);
            request.setMethod(HttpRequest.METHOD_POST);
			request.setListener(new SellProductBaseRefreshCallback(this));
			request.send();

			bSucc = true;
		}
		return bSucc;
	}

	// 把现有属性填充到相应的编辑框内
	protected void fillTitle() {
		// UI type 1 has no editable title row, so nothing is filled.
		if (this.product.getUiType() == 1) {
			return;
		}

		String title = this.product.getExtra("title", "");
        // An empty stored title falls back to the product's initial title only when the
        // is_post_title param is "1".
        if (title.equals("") && this.product.getParam("is_post_title", "0").equals("1")) {
			title = this.product.title; // 当自动生成时，设置标题为初始标题
		}

		EditDelCtrl c = (EditDelCtrl) this.rootView.findViewById(R.id.product_title);
        if (!title.equals("")) {
			c.setText(title);
        }

        // When isTitleLocked returns false, the help text is hidden, an empty title falls back to
        // the preset title, and the field is disabled.
        if (!this.product.isTitleLocked()) {
			View textView = this.rootView.findViewById(R.id.title_input_help);
			if (textView != null) {
				textView.setVisibility(View.GONE);
			}

            if (title.equals(""))// 锁标题的，如果旧值为空，则最后回退到用预设标题
            {
				c.setText(this.product.title);
			}
			c.setEnabled(false); // 如果不允许修标题则锁住
		}
	}

	// 填充商品的库存数
	protected void fillQty() {
    	TextView c = (TextView)this.rootView.findViewById(R.id.unit_qty);
    	if (c != null) {
    		String qty = product.getExtra("qty", "");
    		if (qty.length() > 0) {
    			c.setText(qty);
    		}
			// The field is disabled only when isQtyLocked is false and a stored quantity exists; a
			// quantity of exactly "1" also hides the whole row.
			if (!product.isQtyLocked() && qty.length() > 0) {
                c.setEnabled(false);
                if (qty.equals("1")) {
                	this.rootView.findViewById(R.id.unit_qty_container).setVisibility(View.GONE);
                }
            }
    	}
	}

	// 阵营
	protected SuperAutoComplete setupZhengyingSpinner(boolean bLocked) {
		SuperAutoComplete searchInput = null;
		View row = this.rootView.findViewById(R.id.zhengying_container);
		if (row == null) {
			return null;
        }

		ShopConfig shopConfig = HomeDataManager.getInstance().findGame(this.product.gameName);
        // Games without camps hide the row. findGame is again assumed to return a non-null config.
        if (!shopConfig.hasZhenying()) {
			row.setVisibility(View.GONE);
			return null;
		}

        String[] values; // 预设的搜索值
        String[] hints; // 预设的搜索提示值
        // Only "wow" has camp lists; for any other game, null is returned and the row stays
        // visible but unfilled.
        if (this.product.gameName.equals("wow")) {
        	values = CampList.getValues();
        	hints = CampList.getHints();
        } else {
			// programming error
			return null;
        }

        searchInput = (SuperAutoComplete) this.rootView.findViewById(R.id.role_game_zhenying);
        searchInput.setSuggestions(values, hints);
        if (bLocked) {
			// Adds the "全部" option with key "qb" and preselects it for privileged sellers.
			searchInput.setSuggestionPair("qb", "全部");
			searchInput.setText("全部");
		}

        // setKeyListener(null) blocks keyboard input, so lists of five or fewer hints become
        // choose-only.
        if (hints.length <= 5) {  // 只可下拉。其他输一个字母则放弃原来下拉列表，改为手动输入
			searchInput.setKeyListener(null);
		}
		return searchInput;
	}

	protected void setupZhiyeSpinner(boolean bLocked) {
		View row = this.rootView.findViewById(R.id.zb_suitable_zhiye_container);
		if (row == null) {
			return;
        }

        // The class row is shown only when the product's showZhiYe param is "1"; a missing or
        // empty class config just returns and leaves the row visible.
        if (!product.getParam("showZhiYe", "").equals("1")) {
			row.setVisibility(View.GONE);
			return;
		}

        SuperAutoComplete zhiyeSearchInput = (SuperAutoComplete) row.findViewById(R.id.product_suitable_zhiye);
        ShopConfig shopConfig = HomeDataManager.getInstance().findGame(this.product.gameName);
        if (shopConfig == null) {
			return;
        }

		ShopConfig.ZhiyeList zhiyeList = shopConfig.getZhiye();
		if (zhiyeList == null) {
			return;
		}

		ArrayList<String> values = zhiyeList.getNames();
		ArrayList<String> hints = zhiyeList.getHints();
        // With hints, those lists are passed first and the names second; without hints, the names
        // are the only suggestion list.
        if (hints == null) {
			zhiyeSearchInput.setSuggestionLists(values, null);// 注意，有些游戏职业是不需要提示的
		} else {
			zhiyeSearchInput.setSuggestionLists(hints, values);
        }
		if (bLocked) {
            // The "全部" pair follows the same shape: it gets no key when there are no hints, and
            // the key "qb" otherwise.
            if (hints == null) {
				zhiyeSearchInput.setSuggestionPair("全部", null);
			}
			else
            {
				zhiyeSearchInput.setSuggestionPair("qb", "全部");
			}
			zhiyeSearchInput.setText("全部");
		}
	}

	// 服务器
	protected SuperAutoComplete setupRegionSpinner(boolean bLocked, String invalid) {
		SuperAutoComplete txtAutoComplete = null;
		View row = this.rootView.findViewById(R.id.region_container);
		if (row == null) {
			return null;
        }

        String DifferRegion = this.product.getParam("difference_region", "0");
        // The region row appears only for products whose difference_region param is "1".
        if (!DifferRegion.equals("1")) {
			row.setVisibility(View.GONE);
			return null;
		}

		// 1.从控件中获取输入
		txtAutoComplete = (SuperAutoComplete) this.rootView.findViewById(R.id.role_game_region);

		// 2.从网络中获取支持的数据
		if (regionLoader == null) {
			regionLoader = RegionLoaderManager.getInstance().getLoader(this.product.gameName);
		}
		// Loading is asynchronous; the callback receives the input box, the locked flag and the
		// invalid value, and the box is returned before its suggestions arrive.
		regionLoader.load(new SellProductBaseCategoryCallback(this, txtAutoComplete, bLocked, invalid));
		return txtAutoComplete;
	}

	// 价格栏设定提示信息
	protected void fillPriceHint() {
		vipPriceLimit = BidPricing.getVipLimit(product.saleType);
		if (vipPriceLimit != -1) {
			TextView priceView = (TextView) rootView.findViewById(R.id.unit_price);
			if (priceView != null) {
				// For example, a limit of 500 gives the hint "最高500元(VIP等级限制)". Without a cap, the
				// hint is left untouched.
				String text = String.format("最高%d元(VIP等级限制)", vipPriceLimit);
				priceView.setHint(text);
			}
		}
	}

    protected void pickImages(final String[] currentPictures) {
        if (this.pictures == null && this.sellerAccount != null) {
			ToastUtil.show(getActivity(), "无法获取图片信息");
			return;
		}

		// 弹出多图片选择框
		EditSelectPictureFragment frameSelPicture = new EditSelectPictureFragment();
		frameSelPicture.setMaxPictures(this.product.getMaxPictureCount()); // 商品图片个数上限

        // A null or empty array opens the picker with no preset pictures; otherwise the picker
        // gets its own copy of the array.
        int PictureCount = (currentPictures == null) ? 0 : currentPictures.length;
        if (PictureCount > 0) {
			String[] Pictures = new String[PictureCount];
            for (int i = 0; i < PictureCount; i++) {
				Pictures[i] = currentPictures[i];
            }
			frameSelPicture.setPictures(Pictures);
		}

		frameSelPicture.setCallback(new PictureSelectCallback(this));
		FragmentNavigator.addFragment(this, frameSelPicture, FragmentNavigator.ANIM_NONE, false);
	}

	/**
	 * The base handles picked images with an empty body.
	 */
	public void onImagesPicked(String[] Pictures) {
		
	}

	// result for image upload and delete
    // return true if request continue or false for request done or failed
    @Override
	public boolean onFileResult(int imageOperation, String imageFname, int index, boolean succeeded, String info) {
        boolean bProcessing = false;
        if (succeeded) {
			bProcessing = true;
        } else {
			// Set only on failure, so one failed upload or delete marks the whole save as partly
			// failed.
			imageUploadFailed = !succeeded;
			String msg;
            // Operation 1 is reported as an upload; every other value is reported as a delete.
            if (imageOperation == 1) {
				msg = String.format("图像%s上传失败了", imageFname);
            } else {
				msg = String.format("图像%s删除失败了", imageFname);
            }
			ToastUtil.show(getActivity(), msg);
		}

		return bProcessing;
	}
	
	@Override
	public void onFinish() {
		// Both branches are empty, so the upload failure flag has no effect here.
		if (imageUploadFailed) {
		} else {
		}
	}

	@Override
	public void onReady() {
	}

	@Override
	public void onRefresh(int status) {

	}
}
