/*
 * Drives the seller form for publishing a time-priced service product or updating an existing
 * listing held in sellerAccount. createView inflates the layout and runs initViews, initListeners
 * and fillFromSellerAccount in that order, so the views, hint formats, work-time unit and picture
 * controls exist before stored values are written into them. collectInputs fills priceInfo, which
 * canSubmit checks and publish copies, together with the form fields, into a DdPublishRequest.
 * Work time is typed in display units and converted through finishMeasureQty. Pictures and title
 * suggestions arrive through onEditDataLoaded, onImagesPicked and onItemSelected.
 */
package com.telralor.game.ui.user.seller.sellgoods;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.chongnengbase.ui.EditDelCtrl;
import com.telralor.game.home.catalog.ProductItem;
import com.telralor.game.listing.TagList;
import com.telralor.game.e.seller.DdPublishRequest;
import com.telralor.game.ui.common.view.LoadingImageView;
import com.telralor.game.ui.main.TitleBar;
import com.telralor.game.ui.user.seller.SellerServiceFeeHelper;
import com.telralor.game.util.FragmentNavigator;
import com.telralor.game.util.NumberUtils;
import com.telralor.game.wow.R;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.log4j.Logger;

/*
 * 代练物品发布/编辑
 */
public class TimeEquipProductFragment extends SellProductBaseFragment implements
		InputHelperFragment.ItemSelectListener {
	private static final Logger LOG = Logger.getLogger(TimeEquipProductFragment.class);

    /**
     * Created in initViews and used by fillFromSellerAccount, canSubmit and publish, so initViews
     * must run first.
     */
    private SaleTimeView timeView;

    private TextView contentHints;
    private TextView requireHints;
    /**
     * Patterns taken from the hint labels' layout text before any update, so every update formats
     * from the original pattern rather than from text already replaced.
     */
    private String contentHintFormat;
    private String requireHintFormat;
    
    private Button addPicButton;
    private LoadingImageView picView;
    /**
     * Current picture URIs, set by onEditDataLoaded and onImagesPicked, set to null by
     * clearPictures, and sent as they stand by publish.
     */
    String[] picUris;
    
    // 完成项数量
    int finishMeasureQty = 1;
    /**
     * Unit label shown in the work-time title and sent with the request. finishMeasureQty is the
     * number of base finish units per displayed unit: with 2, a typed 3 is sent as finish 6, and a
     * stored finish of 6 shows as 3.
     */
    private String finishUnitName;
    
    /**
     * Each icon id gets the shared inputHelpListener in initListeners, and getInputHelpText maps
     * an id to the matching product extra.
     */
    int[] inputHelpIds = { R.id.content_input_help, R.id.require_input_help };
    int[] editIds = { R.id.product_content, R.id.product_require };
    private View.OnClickListener inputHelpListener = new TimeEquipHelpClickListener(this);
    
    /**
     * Bound in initViews to the root view for the SaleType_DD sale type.
     */
    SellerServiceFeeHelper feeHelper; 

    /**
     * Set through setTaocan before publishing; when it is null on an update, publish rebuilds a
     * taocan from sellerAccount so the listing keeps its existing one.
     */
    ProductItem.TaocanItem taocanItem = null;    
    public void setTaocan(ProductItem.TaocanItem taocan) {
		taocanItem = taocan;
	}   
	
	@Override
	public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.sell_time_equip, container, false);
        // The order matters: initViews creates timeView and picView and sets finishMeasureQty,
        // which fillFromSellerAccount then uses for setTimeRange and for division.
        this.initViews();
        this.initListeners();
        this.fillFromSellerAccount();
		return rootView;
	}
	
	/**
	 * The title bar is rebuilt on every refresh; status 0 moves focus onto the no_focus view, away
	 * from the input fields.
	 */
	@Override
    public void onRefresh(int newStatus) {
    	this.initTitleBar();
        if (newStatus == 0) {
        	rootView.findViewById(R.id.no_focus).requestFocus();
        }    	    	
    }    
    
    /**
     * Builds a fresh TitleBar on every call from initViews and onRefresh; product must be set
     * before either runs.
     */
    private void initTitleBar() {
        TitleBar titleBar = new TitleBar(getActivity());
        titleBar.setTitle("代练-" + product.title);
        titleBar.setLeftButton(0, new TimeEquipBackClickListener(this));
    }
    
    private void initViews() {
    	this.initTitleBar();
        this.loadGameLogo();

        // A new listing defaults the region spinner to "全部", while an edit uses the stored seller
        // region.
        String defaultRegion = "全部";
        if (sellerAccount != null) {
            defaultRegion = sellerAccount.sellerRegion;
        }
        this.setupRegionSpinner(true, defaultRegion);
        this.setupZhengyingSpinner(true);
        this.setupZhiyeSpinner(true);
        this.fillTitle();
        this.fillPriceHint();
        
        // Both product params must equal "1" exactly; a missing or different value hides the
        // matching input, and the whole detail block is hidden only when both are.
        boolean showContent = product.getParam("showContent", "").equals("1");
        boolean showRequire = product.getParam("showRequire", "").equals("1");
        if (showContent == false) {
        	rootView.findViewById(R.id.content_container).setVisibility(View.GONE);
        }
        
        if (showRequire == false) {
        	rootView.findViewById(R.id.require_container).setVisibility(View.GONE);
        }
        
        if (showContent == false && showRequire == false) {
        	rootView.findViewById(R.id.detail_content).setVisibility(View.GONE);
        }

        if (product.hasPicture() == false) {
        	rootView.findViewById(R.id.pic_info_container).setVisibility(View.GONE);
        } 

        // Must come before fillFromSellerAccount, which divides by finishMeasureQty.
        this.initNeedTime(); // 初始化需要时间
        
        picView = (LoadingImageView) rootView.findViewById(R.id.pic_view);
        addPicButton = (Button)rootView.findViewById(R.id.product_addpic_btn);        
        
        TextView priceTitle = (TextView) rootView.findViewById(R.id.product_price_des);
        // The label texts serve as format patterns: the price label gets the currency unit and the
        // minimum-quantity label an empty suffix; for a unit name X the suffixes become "元/X" and
        // "(X)".
        String priceFormat = priceTitle.getText().toString();
        String price = String.format(priceFormat, "元");     
        
        TextView minQtyTitle = (TextView) rootView.findViewById(R.id.product_dd_min_buy_qty_des);
        String minQtyFormat = minQtyTitle.getText().toString();
        String minQty = String.format(minQtyFormat, "");     
        // The sell-count block is shown only for multi-quantity products, and without a unit name
        // the default suffixes above are kept.
        if (product.isMultiQty()) {
            this.rootView.findViewById(R.id.dd_sell_count_container).setVisibility(View.VISIBLE);
            String unitName = product.getUnitName();
            if (unitName.length() > 0) {
            	price = String.format(priceFormat, "元/" + unitName);
            	minQty = String.format(minQtyFormat, "(" + unitName + ")");
            }            
        }    
        
        priceTitle.setText(price);
        minQtyTitle.setText(minQty);
        
        // Starts expanded with its hint hidden; canSubmit requires hasValidTime, and publish sends
        // its start and end minutes.
        timeView = new SaleTimeView(rootView);
        timeView.setExpanded(true);
        timeView.setHintVisible(false);
        
        feeHelper = new SellerServiceFeeHelper();
        feeHelper.bind(this.rootView, ProductItem.SaleType.SaleType_DD);
        
        this.contentHints = (TextView) this.rootView.findViewById(R.id.product_content_hints);
        this.requireHints = (TextView) this.rootView.findViewById(R.id.product_require_hints);
        // Read once here, before updateContentHint and updateRequireHint overwrite the label text.
        this.contentHintFormat = this.contentHints.getText().toString();
        this.requireHintFormat = this.requireHints.getText().toString();
    }
    
    /**
     * An edit takes the unit name and quantity from sellerAccount, while a new listing uses the
     * product params with defaults "小时" and "1". A quantity of 0 is raised to 1, which keeps the
     * division in fillFromSellerAccount from dividing by zero.
     */
    private void initNeedTime() {
        if (sellerAccount != null) {
        	finishUnitName = sellerAccount.finishUnitName;
        	finishMeasureQty = NumberUtils.parseInt(sellerAccount.finishMeasureQty);
        } else {
        	finishUnitName = product.getParam("finish_unit_name", "小时");
        	finishMeasureQty = NumberUtils.parseInt(product.getParam("finish_measure_qty", "1"));
        }
        
        if (finishMeasureQty == 0) {
        	finishMeasureQty = 1;
        }
        
        // The label holds a format pattern whose placeholder receives the unit name.
        TextView needTimeTitle = (TextView) rootView.findViewById(R.id.product_needtime_des);
        String needTime = needTimeTitle.getText().toString();
        needTime = String.format(needTime, finishUnitName);
        needTimeTitle.setText(needTime);
    }
    
    /**
     * The title help icon, the publish button and the picture controls each get their own listener
     * object; the picture listeners are attached only when the product has pictures, matching the
     * hidden picture container in initViews.
     */
    private void initListeners() {
        ((ImageView) rootView.findViewById(R.id.title_input_help))
        	.setOnClickListener(new TimeEquipSubmitClickListener(this));

        // Both helper icons share one listener instance.
        for (int i = 0; i < inputHelpIds.length; ++i) {
        	((ImageView) rootView.findViewById(inputHelpIds[i])).setOnClickListener(inputHelpListener);
        }

        // 时间输入初始化
        EditText needTimeCtrl = (EditText) rootView.findViewById(R.id.product_needtime);
        needTimeCtrl.addTextChangedListener(new TimeEquipTimeWatcher(this));
        // 价格输入
        final TextView priceInput = (TextView) rootView.findViewById(R.id.unit_price);
        priceInput.addTextChangedListener(new UnitPriceWatcher(this));
        
        // 详细描述
        EditDelCtrl descCtrl = (EditDelCtrl) rootView.findViewById(R.id.product_content);
        descCtrl.setTextChangeListener(new ContentChangeListener(this));
        // Prefills content and requirement from the product extras "content" and "require"; for an
        // edit, fillFromSellerAccount runs afterwards and replaces them with the stored texts.
        descCtrl.setText(this.getInputHelpText(R.id.content_input_help));

        // 代练要求
        EditDelCtrl requireCtrl = (EditDelCtrl) rootView.findViewById(R.id.product_require);
        requireCtrl.setTextChangeListener(new RequireChangeListener(this));
        requireCtrl.setText(this.getInputHelpText(R.id.require_input_help));
        
        // 发布物品
        ((Button) rootView.findViewById(R.id.publish_product_btn)).setOnClickListener(
        		new TimeEquipRefreshClickListener(this) );  
         
        if (product.hasPicture()) {
	        picView.setOnClickListener(new TimeEquipEditClickListener(this));
	        
	        addPicButton.setOnClickListener(new TimeEquipDialogClickListener(this));
	        ((Button) rootView.findViewById(R.id.product_delpic_btn))
	        	.setOnClickListener(new TimeEquipCalcClickListener(this));
	        
	        picView.attach(this, true);
	        picView.setShowCountInfo(true);
        }
    }
    
    /**
     * Content allows 300 characters and the hint shows what is left, clamped at 0: 120 typed
     * characters show 180, and 320 show 0.
     */
    void updateContentHint(int length) {
        int remainSize = 300 - length;
        if (remainSize < 0) {
        	remainSize = 0;
        }
        String hint = String.format(this.contentHintFormat, remainSize);
        this.contentHints.setText(hint);

    }

    /**
     * Same as updateContentHint but with a limit of 100 characters for the requirement text.
     */
    final void updateRequireHint(int length) {
        int remainSize = 100 - length;
        if (remainSize < 0) {
        	remainSize = 0;
        }
        String hint = String.format(this.requireHintFormat, remainSize);
        this.requireHints.setText(hint);
    }
    
    /**
     * Runs only for an edit: it relabels the publish button to "更新" and writes each stored value
     * into the form before loadEditData is called.
     */
    private void fillFromSellerAccount() {
        if (sellerAccount != null) {
            Button button = (Button) rootView.findViewById(R.id.publish_product_btn);
            button.setText("更新");
            
            ((TextView) rootView.findViewById(R.id.unit_price))
            	.setText(NumberUtils.formatPrice(sellerAccount.unitPrice));
            
            ((TextView) rootView.findViewById(R.id.product_dd_min_buy_qty))
            	.setText(sellerAccount.minQty + "");
            
            ((TextView) rootView.findViewById(R.id.product_stock))
            	.setText(sellerAccount.stock + "");
            
            // Integer division turns stored base units back into display units and drops any
            // remainder: finish 7 with a quantity of 2 shows 3.
            int iHour = sellerAccount.finish / finishMeasureQty;
            ((TextView) rootView.findViewById(R.id.product_needtime))
            	.setText(iHour + "");
            
            String Zhenying = sellerAccount.sellerZhenying;
            // An empty stored camp is shown as "全部"; the profession below is handled the same way.
            if (Zhenying.length() == 0) {
            	Zhenying =  "全部";
            }
            ((TextView) rootView.findViewById(R.id.role_game_zhenying))
            	.setText(Zhenying);

            String Zhiye = sellerAccount.zhiye;
            if (Zhiye.length() == 0) {
            	Zhiye =  "全部";
            }
            ((TextView) rootView.findViewById(R.id.product_suitable_zhiye))
            	.setText(Zhiye);

            ((EditDelCtrl) rootView.findViewById(R.id.product_title))
            	.setText(sellerAccount.title);
            
            ((EditDelCtrl) rootView.findViewById(R.id.product_content))
            	.setText(sellerAccount.content);
            ((EditDelCtrl) rootView.findViewById(R.id.product_require))
            	.setText(sellerAccount.require);
            
            // Needs timeView, which initViews created.
            this.timeView.setTimeRange(sellerAccount.saleStartTime, sellerAccount.saleEndTime);
                       
            this.loadEditData();
        }
    }
    
    /**
     * Stores the form values in priceInfo: unitQty is always "1", and stock holds the stock
     * text that canSubmit and publish read back.
     */
    @Override
    protected void collectInputs() {
    	// Reused when present, so each call overwrites the previous values instead of building a
    	// new object.
    	if (priceInfo == null) {
    		priceInfo = new PriceInput();
    	}
        
        EditText stockView = (EditText) rootView.findViewById(R.id.product_stock);
        
        TextView priceView = (TextView) rootView.findViewById(R.id.unit_price);
        priceInfo.unitQty = "1";
        priceInfo.priceText = priceView.getText().toString();
        priceInfo.stock = stockView.getText().toString();
    }
    
    /**
     * Returns null, so this form supplies no account parameter list.
     */
    @Override
    protected List<NameValuePair> buildAccountParams() {
    	return null;
    }

    /**
     * Checks run in a fixed order and stop at the first failure with a toast: title, stock, price,
     * work time, the minimum buy quantity for multi-quantity products, then the time range. The
     * stock and price checks read priceInfo, so collectInputs must have run before.
     */
    @Override
    protected boolean canSubmit() {	
        String title = ( (EditDelCtrl) rootView.findViewById(R.id.product_title))
        	.getText().toString();
        if (title.length() == 0) {
            ToastUtil.show(getActivity(), "标题不能为空!");
            return false;
        }

        // 最大接单数
        int stock = NumberUtils.parseInt(priceInfo.stock);
        if (stock < 1) {
            ToastUtil.show(getActivity(), "最大接单数不能为0!");
            return false;
        }

        // 价格
        int price = NumberUtils.parseInt(priceInfo.priceText);
        if (price < 1) {
            ToastUtil.show(getActivity(), "售价不能<1元!");
            return false;
        }

        String finishNum = ((TextView) rootView.findViewById(R.id.product_needtime))
        	.getText().toString();
        // A zero result covers both an empty field and text that parses to 0; the length check
        // picks the message, so "" gets the empty-field toast and "0" the format toast.
        if (NumberUtils.parseInt(finishNum) == 0) {
            if (finishNum.length() == 0) {
                ToastUtil.show(getActivity(), "需要工时不能为空!");
            } else {
                ToastUtil.show(getActivity(), "需要工时格式有误!");
            }            
            return false;
        }
        
        if (product.isMultiQty()) {
	        String strMinBuyQty = ((TextView) rootView.findViewById(R.id.product_dd_min_buy_qty)).
	        		getText().toString();	
	        int MinBuyQty = NumberUtils.parseInt(strMinBuyQty);	
	        if (MinBuyQty < 1) {
	        	ToastUtil.show(getActivity(), "起卖数不能为零!");
	        	return false;
	        }
	        int maxBuyQty = product.getMaxBuyQty();
	        // With a maximum of 10, a minimum of 12 is rejected and the toast shows 10.
	        if (MinBuyQty > maxBuyQty) {
	        	ToastUtil.show(getActivity(), String.format("起卖数不能超过%d!", maxBuyQty));
	        	return false;
	        }
        }

        if (timeView.hasValidTime() == false) {
        	ToastUtil.show(getActivity(), "请填写正确的接单时间");
        	return false;
        }
        
    	return true;
    }

    /**
     * Builds a DdPublishRequest from priceInfo and the form fields and returns whatever its submit
     * returns.
     */
    @Override
    protected boolean publish() {
    	DdPublishRequest request = new DdPublishRequest(this);
    	request.setProduct(product);
    	
        request.setUnitQty(priceInfo.unitQty);
        request.setStock(priceInfo.stock);
        request.setUnitPrice(priceInfo.priceText);
        // 需要时间
        String strFinish = ((TextView) rootView.findViewById(R.id.product_needtime))
        	.getText().toString();
        // Converts display units back to base units: 3 with finishMeasureQty 2 is sent as "6". The
        // unit name and quantity are sent alongside.
        request.setFinish((NumberUtils.parseInt(strFinish) * finishMeasureQty) + "");
        request.setFinishUnitName(finishUnitName);
        request.setFinishMeasureQty(finishMeasureQty);
        // 最小起卖数
        String minQty = ((TextView) rootView.findViewById(R.id.product_dd_min_buy_qty))
        	.getText().toString();
        request.setMinQty(minQty);
        
        String title = ((EditDelCtrl) rootView.findViewById(R.id.product_title)).getText().toString();
        request.setTitle(title);
        // The equipment level comes from the product extras, "0" when absent.
        String zbLevel = product.getExtra("zblevel", "0"); // 装备等级
        request.setZbLevel(zbLevel);

        String descText = ((EditDelCtrl) rootView.findViewById(R.id.product_content)).getText().toString();
        request.setContent(descText);

        String requireText = ((EditDelCtrl) rootView.findViewById(R.id.product_require)).getText().toString();
        request.setRequire(requireText);
        
        // 游戏阵营
		String Zhenying = ((TextView) rootView.findViewById(R.id.role_game_zhenying))
			.getText().toString();
		request.setSellerZhenying(Zhenying);
        
        // 适合职业
		String Zhiye = ((TextView) rootView.findViewById(R.id.product_suitable_zhiye))
			.getText().toString();
		request.setZhiYe(Zhiye);
		
		// 套餐设置
		if (taocanItem != null) {
			request.setTaocan(taocanItem);
		}
		
		// On an edit the stored dbno identifies the listing; a taocan chosen in this session wins,
		// otherwise the stored taocan id and title are sent again when an id exists.
		if (sellerAccount != null) {
			// 更新时，尽量保持套餐
	        request.setDbno(sellerAccount.dbno);
			if (taocanItem == null && sellerAccount.taocanId.length() > 0) {
	        	ProductItem.TaocanItem taocan = new ProductItem.TaocanItem();
	        	taocan.taocanId = sellerAccount.taocanId;
	        	taocan.taocanTitle = sellerAccount.taocanTitle;
	        	request.setTaocan(taocan);
	        }
		}        
        		
        // Pictures are attached only for products that take pictures, with this fragment receiving
        // the upload callbacks.
        if (product.hasPicture()) {
        	request.setPics(pictures);
        	request.setPicUrls(picUris);
        	request.setUploadListener(this);
        }
        // The time range is always sent, as start and end minutes.
        request.setSaleTimes(timeView.getStartMinutes(), timeView.getEndMinutes());

        // The region is sent only when the product param difference_region equals "1".
        if(product.getParam("difference_region", "0").equals("1")) {
        	//区分大区时，设置region
    		String region = ((TextView) rootView.findViewById(R.id.role_game_region))
    			.getText().toString();
    		request.setRegion(region);
		}
        
        return request.submit();	        
    }
    
    /**
     * Shows the loaded pictures: picUris[0] becomes the preview image, and the count comes from
     * pictures.getCount() rather than the array length.
     */
    @Override
    protected void onEditDataLoaded() {
    	if (pictures != null) {
            picUris = pictures.getPicUrls();
            if (picUris != null) {
                picView.setUris(picUris);
                this.showPicCount(picUris[0], pictures.getCount());
            }
    	}
    }
    
    // 输入助手
    final void openInputHelper() {
        // Opens InputHelperFragment on top of this one for the product's game and category; the
        // chosen tag comes back through onItemSelected.
        InputHelperFragment itemListFgt = new InputHelperFragment();
        itemListFgt.setListener(this);
        itemListFgt.init(product.gameName, product.categoryOrder, product.category);
        
        FragmentNavigator.addFragment(this, itemListFgt, FragmentNavigator.ANIM_NONE, false);
    }

	/**
	 * Replaces the whole title with the selected tag's title.
	 */
	@Override
	public void onItemSelected(TagList.Tag tag) {
        EditDelCtrl productTitle = ((EditDelCtrl) rootView.findViewById(R.id.product_title));
        productTitle.setText(tag.title);
	}
	
	/**
	 * Any id other than content_input_help is treated as the requirement helper.
	 */
	final String getInputHelpText(int id) {
        if (id == R.id.content_input_help) {
            return product.getExtra("content", "");
        } else {
            return product.getExtra("require", "");
        }
	}
	
    /**
     * Resets picture state and display: the preview is hidden, the button text goes back to "添加"
     * and the count says there are no pictures; publish then sends the null picUris.
     */
    final void clearPictures() {
        picUris = null;
        picView.setVisibility(View.GONE);
        addPicButton.setText("添加");

        TextView countInfo = (TextView) rootView.findViewById(R.id.product_pic_countInfo);
        countInfo.setText("当前没有图片");
    }
    
    /**
     * A null array goes to clearPictures; otherwise the first URI is previewed and the array
     * length is shown as the count.
     */
    @Override
    public void onImagesPicked(String[] uris) {
        picUris = uris;
        picView.setUris(picUris);
        if (picUris == null) {
            clearPictures();
        } else {
        	picView.setUris(picUris);
            this.showPicCount(picUris[0], uris.length);
        }
    }
    
    /**
     * The count text is always updated, but the preview and the "修改" button text switch on only
     * when the given URI is non-empty.
     */
    private void showPicCount(String strUri, int nCount) {
	    TextView countInfo = (TextView) rootView.findViewById(R.id.product_pic_countInfo);
	    countInfo.setText("当前共" + nCount + "张图片");	    
	    if (strUri != null && strUri.length() > 0) {
	        picView.setVisibility(View.VISIBLE);
	        picView.loadImage(strUri, false);
	        addPicButton.setText("修改");
	    }
    }
    
    
}
