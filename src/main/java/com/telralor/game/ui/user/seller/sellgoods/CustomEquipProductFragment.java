/*
 * Builds and submits a seller form for a catalog-driven service listing. The view is inflated and
 * wired, then a catalog is loaded asynchronously, and its callback adds one row per markup region
 * and one selectable row per item in each product group. Each item row carries an ItemTag linking
 * its title, its DdItem and its view, while selectedItems and expandStates, keyed by item id,
 * record which rows are ticked and open. When a seller account is present the form is in edit mode
 * and saved values prefill the fields and selections. On publish the ticked rows are read back
 * into their DdItems, checked against price, quantity, VIP limit and time rules, and handed with
 * the form fields to a DdSubmitter.
 */
package com.telralor.game.ui.user.seller.sellgoods;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telralor.game.GameApp;
import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.chongnengbase.ui.EditDelCtrl;
import com.telralor.game.home.catalog.HomeDataManager;
import com.telralor.game.order.list.ProductCatalog;
import com.telralor.game.listing.BidPricing;
import com.telralor.game.listing.DataLoadListener;
import com.telralor.game.listing.OrderTradeTypes;
import com.telralor.game.e.seller.DdSubmitter;
import com.telralor.game.e.seller.DdSubmitter.DdItem;
import com.telralor.game.ui.main.BidDetailRenderer;
import com.telralor.game.ui.main.TitleBar;
import com.telralor.game.util.AppUtils;
import com.telralor.game.util.NumberUtils;
import com.telralor.game.wow.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.http.NameValuePair;
import org.apache.log4j.Logger;

/**
 * Receives the catalog result through onDataLoaded, registered as the listener in loadCatalog.
 */
public class CustomEquipProductFragment extends SellProductBaseFragment implements DataLoadListener {
	private static final Logger log = Logger.getLogger(CustomEquipProductFragment.class);

	/**
	 * Holds the product groups and markup regions; created on the first loadCatalog call, reused
	 * on later loads, and read again at publish for its regions.
	 */
	ProductCatalog markupModel;
	/**
	 * These three formats are read from the first inflated item view's layout text and cached; an
	 * empty value means not yet captured.
	 */
	String buyMinQtyDesFormat = "";
	String priceDesFormat = "";
	String failPriceDesFormat = "";

	
	boolean enabledFlag = true;

	/**
	 * Built in initViews over the root view; filled in fillEditData and read by canSubmit and
	 * publish.
	 */
	SaleTimeView timeController;
	
	EditText needTimeEt;
	/**
	 * Set in createView from the product not being time-locked; when true, one total time replaces
	 * each row's own time field.
	 */
	boolean needTimeInput = false;	// 是否需要输入"工时"
	
	/**
	 * The format strings are captured once in initViews, because the hint updates overwrite the
	 * view text that served as the format.
	 */
	private TextView requireHintView;
	private String requireHintFormat;
	
	private TextView promiseHintView;
	private String promiseHintFormat;
	
	/**
	 * Created lazily by getClickListener and shared by every item row.
	 */
	private View.OnClickListener sharedClickListener = null;
	
	/**
	 * One instance per item row; it is set as the tag of both the row's title view and its expand
	 * button.
	 */
	class ItemTag {
		String title;
		DdItem product;
		View itemView;
	}

	/**
	 * Values are set to null rather than removed on deselection, so every reader skips null
	 * entries.
	 */
	private HashMap<String, ItemTag> selectedItems = new HashMap<String, ItemTag>();	// 选中的项.
	/**
	 * Only ids that have been expanded at least once get an entry; a missing id reads as
	 * collapsed.
	 */
	private HashMap<String, Boolean> expandStates = new HashMap<String, Boolean>();		// 所有的项的展开状态

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Sets the inherited created flag, then leaves all building to createView.
		created = true;
		return createView(inflater, container, savedInstanceState);
	}
	
	@Override
	public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.sell_custom_eqip, container, false);
		// Must be set before initViews, which shows or hides the total-time block and the region
		// switch based on it.
		needTimeInput = !product.isTimeLocked();
		initViews();	// 初始化组件

		// initViews() must run first, because bindListeners() and fillEditData() use needTimeEt
		// and timeController, which it assigns.
		bindListeners();
		// Runs after bindOptionalViews, so in edit mode the saved require and promise texts
		// replace the ones taken from the product extras.
		fillEditData();

		// The catalog loads last, so the fixed fields, needTimeEt and any edit-mode total time
		// exist before item rows read them.
		loadCatalog();

		return rootView;
	}
	
	private void bindListeners() {

		Button submitbtn = rootView.findViewById(R.id.publish_product_btn);
		
		submitbtn.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View v) {
				
				// submit() raises the progress indicator only when the form goes to the server.
				submit();
			}
		});

		// The day and week buttons and the total-time watcher are wired only for products that are
		// not time-locked.
		if (needTimeInput) {
			bindTotalTimeControls();
		}
		
		this.bindOptionalViews();
	}

	private void bindTotalTimeControls() {

		Button switch_add = rootView.findViewById(R.id.switch_add);
		// Each tap flips the button's selected state and shows the markup-region block when
		// selected, hiding it otherwise; setupLevelRegionSpinner starts it selected and shown.
		switch_add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				boolean seleted = !v.isSelected();
				v.setSelected(seleted);
				if (seleted) {
					rootView.findViewById(R.id.switch_add_view).setVisibility(View.VISIBLE);
				}
				else {
					rootView.findViewById(R.id.switch_add_view).setVisibility(View.GONE);
				}
			}
		});

		OnClickListener onClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Adds 24 for the day button or 168 for the week button to the current total; e.g.
				// 10 in the field plus a week tap gives 178, and any other view id adds 0.
				int addHours = 0;
				if (v.getId() == R.id.product_time_addOneDay) {
					addHours = 24;
				} else if (v.getId() == R.id.product_time_addOneWeek) {
					addHours = 7 * 24;
				}
				int hours = NumberUtils.parseInt(needTimeEt.getText().toString());
				needTimeEt.setText("" + (hours + addHours));
			}

		};

		((TextView) rootView.findViewById(R.id.product_time_addOneDay)).setOnClickListener(onClickListener);
		((TextView) rootView.findViewById(R.id.product_time_addOneWeek)).setOnClickListener(onClickListener);
		

		((EditText) rootView.findViewById(R.id.product_needtime))
		.addTextChangedListener(new TextWatcher() {
			// Pushes the new total into the time field of every selected row; those fields are
			// hidden in this mode, so the total is what readItemInputs reads from them at publish.
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s == null) {
					return;
				}

				try {
					int hour = NumberUtils.parseInt(s.toString());
					for (ItemTag it : selectedItems.values()) {
						// Deselected entries stay in the map with a null value and are skipped
						// here.
						if (it != null) {
							EditText item_time = (EditText) it.itemView.findViewById(R.id.item_time);
							if (item_time != null) {
								item_time.setText("" + hour);
							}
						}
					}

				} catch (NumberFormatException ne) {
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});
		

	}

	/**
	 * Shows the loading indicator, then starts a catalog load whose result arrives in
	 * onDataLoaded.
	 */
	public void loadCatalog() {
		showLoading(true, false);
		
		if (markupModel == null) {
			markupModel = new ProductCatalog();
			markupModel.setProduct(product);
			markupModel.setListener(this);
		}
		
		markupModel.load(true);
	}
	
	@Override
	public void onDataLoaded(Object data, boolean bSuccess) {
		// Results that arrive after the fragment is no longer active are dropped.
		if (isActive()) {
			int count = markupModel.getCount();		
			// A successful load with no groups is treated as a failure, so no region or group rows
			// are built.
			if (bSuccess && count ==0) {
				bSuccess = false;				
			}
			if (bSuccess) {
				this.buildMarkupRegions();
				for (int i = 0; i < count; i++) {
					buildTimeGroup(i);					
				}
			}
		}
	}

	private void bindOptionalViews() {
		// For count-based sales the minimum-buy label's layout text is used as a format; e.g. a
		// unit "X" fills its placeholder with "(X)", an empty unit with an empty string.
		if (product.isDdSale()) {
			rootView.findViewById(R.id.dd_sell_count_container).setVisibility(View.VISIBLE);
			TextView itemPricePerDesTv = (TextView) rootView.findViewById(R.id.product_dd_min_buy_qty_des);
			String priceDesFormat = itemPricePerDesTv.getText().toString();
			String title = String.format(priceDesFormat, "");
			String unistName = product.getDisplayUnit();
			if (unistName.length() > 0) {
				title = String.format(priceDesFormat, "(" + unistName + ")");
			}
			itemPricePerDesTv.setText(title);
		}

		// 《代练要求》
		String showRequire = product.getParam("showRequire", "");
		// The require block appears only when the product param is exactly "1"; its listener is
		// attached before the text is filled from the product extras.
		if (showRequire.equals("1")) {
			rootView.findViewById(R.id.require_container).setVisibility(View.VISIBLE);
			EditDelCtrl eb = rootView.findViewById(R.id.product_require);
			eb.setTextChangeListener(new EditDelCtrl.EditDelListener() {
				
				@Override
				public void onTextChanged(String text) {
					updateRequireHint(text.length());
				}
			});
			String value = product.getExtra("require", "");
			eb.setText(value);
		}

		// 《商品承诺》
		String showPromise = product.getParam("showPromise", "");
		// The promise block follows the same rule, with the "showPromise" param and the "promise"
		// extra.
		if (showPromise.equals("1")) {
			rootView.findViewById(R.id.promise_container_ll).setVisibility(View.VISIBLE);
			EditDelCtrl product_promise_et = (EditDelCtrl)rootView.findViewById(R.id.product_promise_et);
	        String value = product.getExtra("promise", "");
			product_promise_et.setText(value);
			product_promise_et.setTextChangeListener(new EditDelCtrl.EditDelListener() {
				
				@Override
				public void onTextChanged(String text) {
					updatePromiseHint(text.length());
				}
			});
			
			product_promise_et.setText(product.getExtra("promise", ""));
		}
	}

	// 加价区服
	void buildMarkupRegions() {
		// Nothing is added when the catalog has no markup regions, and validateMarkupPrices then
		// has nothing to check.
		if (markupModel.markupRegions.size() > 0) {
			LinearLayout sell_time_equip_markup_region_ll = rootView
					.findViewById(R.id.sell_time_equip_markup_region_ll);
			LayoutInflater inflater = LayoutInflater.from(getActivity());
			LinearLayout titleLayout = (LinearLayout) inflater
					.inflate(R.layout.sell_custom_eqip_titleitem, null);
			TextView titleTv = (TextView) titleLayout
					.findViewById(R.id.itemArea_title);
			titleTv.setText("加价区服");

			int count = markupModel.markupRegions.size();
			for (int i = 0; i < count; i++) {
				ProductCatalog.MarkupRegion region = markupModel.markupRegions.get(i);

				View view = inflater.inflate(
						R.layout.sell_markup_region_oneitem, null);
				TextView regionTitle = (TextView) view
						.findViewById(R.id.item_markup_region_title);
				regionTitle.setText(region.region + "-" + region.server
						+ " 加价");

				EditText item_price_et = (EditText) view
						.findViewById(R.id.item_price_et);
				// 编辑状态 填上次数据
				if (sellerAccount != null) {
					// Saved ratios are matched by server name; copying the ratio into the catalog
					// region means an untouched field still submits the saved value.
					ProductCatalog.MarkupRegion regSaved = sellerAccount.findMarkupRegion(region.server);
					if (regSaved != null) {
						item_price_et.setText(String.valueOf(regSaved.ratio));
						region.ratio = regSaved.ratio;	// 保存点卡时的时候,使用这个数据
					}
				}				
				
				item_price_et.addTextChangedListener(new TextWatcher() {

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						// Blank or unparsable input sets the ratio to 0, which
						// validateMarkupPrices rejects; e.g. "1.5" becomes 1.5f.
						String trimedValue = s.toString().trim();
						if (trimedValue.length() == 0) {
							region.ratio = 0;
						} else {
							try {
								region.ratio = (float)Double.parseDouble(trimedValue);
							} catch (NumberFormatException ne) {
								region.ratio = 0;
							}
						}
					}
					
				});
				titleLayout.addView(view);
				titleLayout.addView(BidDetailRenderer.createDivider(getActivity()));
			}

			sell_time_equip_markup_region_ll.addView(titleLayout);
		}
	}
	
	/**
	 * A tap anywhere on an item row flips the selection of that row's title view through
	 * setCheckState.
	 */
	private OnClickListener getClickListener() {
		if (this.sharedClickListener == null) {
			this.sharedClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TextView title = (TextView) v.findViewById(R.id.item_title);
					setCheckState(title, !title.isSelected());
				}
			};
		}
		
		return this.sharedClickListener;
	}
	/**
	 * Builds one titled section per catalog group; the title reads "title:description" when a
	 * description exists, else just the title, and each item row is followed by a divider.
	 */
	private void buildTimeGroup(int i) {
		LinearLayout sell_time_equip_container = (LinearLayout)rootView.findViewById(R.id.sell_time_equip_container);
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		LinearLayout titleLayout = (LinearLayout) inflater.inflate(R.layout.sell_custom_eqip_titleitem, null);
		TextView titleTv = (TextView) titleLayout.findViewById(R.id.itemArea_title);
		
		ProductCatalog.ProductGroup group = markupModel.getGroup(i);
		if (group.description.length() > 0) {
			titleTv.setText(group.getTitle() + ":" + group.description);
		} else {
			titleTv.setText(group.getTitle());
		}

		int count = group.count();
		for (int j = 0; j < count; j++) {
			titleLayout.addView(createItemView(inflater, group, j));
			titleLayout.addView(BidDetailRenderer.createDivider(getActivity()));
		}

		sell_time_equip_container.addView(titleLayout);
	}

	/**
	 * Builds one row for catalog item j; in edit mode the saved entry with the same id prefills it
	 * and marks it selected.
	 */
	private View createItemView(LayoutInflater inflater, ProductCatalog.ProductGroup group, int j) {
		ProductCatalog.ProductItem item = group.getItem(j);
		// 找到这个点卡
		OrderTradeTypes.DdOrder.DdItem itemSaved = null;
		if (sellerAccount != null) {
			itemSaved = sellerAccount.findDdItem(item.id);
		}
		
		View view = null;
		// Probability items use a separate layout with success and fail prices in place of a
		// single price and time.
		if (!item.isProbability) {
			view = inflater.inflate(R.layout.sell_custom_eqip_oneitem, null);
		} else {
			view = inflater.inflate(R.layout.sell_custom_eqip_random_oneitem, null);
		}

		view.setOnClickListener(getClickListener());
		
		TextView item_title = (TextView) view.findViewById(R.id.item_title);
		item_title.setText(item.getDisplayName());
		// 无概率装备 显示产出单位
		if (!item.isProbability) {
			TextView unitDes = (TextView) view.findViewById(R.id.customitem_unit);
			// The unit label starts from the catalog's finish unit name, the saved item's value
			// wins in edit mode, and a non-empty unitName is appended; e.g. finish unit "A" and
			// unit "B" give "(A/B)：".
			String priceUnitDes = item.finishUnitName; // 显示的价格的单位 ***元/(***万金币/每小时)：
			if (itemSaved != null) {
				priceUnitDes = itemSaved.finishUnitName;
			}

			if (!item.unitName.isEmpty()) {
				priceUnitDes = priceUnitDes + "/" + item.unitName;
			}

			unitDes.setText("(" + priceUnitDes + ")：");
		}
		
		// 将itemProduct放到Tag中
		ItemTag tag = new ItemTag();
		// The tag must be on the title view before setCheckState runs at the end, since
		// setCheckState and the shared click listener both look it up there.
		tag.title = group.getTitle() + "-" + item.getDisplayName();
		tag.product = new DdItem();
		this.fillProduct(tag.product, tag, item); // 初始化一些数据
		tag.itemView = view;
		
		item_title.setTag(tag);

		if (item.content.length() > 0) {
			TextView tv =  (TextView) view.findViewById(R.id.item_content_tv);
			tv.setVisibility(View.VISIBLE);
			tv.setText(item.content);
		}

		// 价格单位
		if (!item.isProbability) {
			TextView itemPricePerDesTv = (TextView) view.findViewById(R.id.item_price_des);
			// The price format gets "/unit" when the item has a unit name and an empty string
			// otherwise.
			if (priceDesFormat.equals("")) {
				priceDesFormat = itemPricePerDesTv.getText().toString();
			}
			if (!item.unitName.isEmpty()) {
				String unitName = item.unitName;
				itemPricePerDesTv.setText(String.format(priceDesFormat, "/" + unitName));
			} else {
				itemPricePerDesTv.setText(String.format(priceDesFormat, ""));
			}

		}

		// 起卖数的单位
		TextView unitName = (TextView) view.findViewById(R.id.item_buy_min_qty_des);
		if (buyMinQtyDesFormat.equals("")) {
			buyMinQtyDesFormat = unitName.getText().toString();
		}
		unitName.setText(String.format(buyMinQtyDesFormat, "(" + item.unitName + ")"));
		unitName.setText(String.format(buyMinQtyDesFormat, "(" + item.unitName + ")"));

        // A positive maxBuyQty only shows as a hint here; validateItems enforces it.
        if(item.maxBuyQty>0){
			EditText item_buy_min_qty = (EditText)view.findViewById(R.id.item_buy_min_qty);
			item_buy_min_qty.setHint("不要超过" + item.maxBuyQty);
		}
		
		if (item.isProbability) {
			// 显示装备概率失败的价格 *元/装备概率失败
			TextView item_fail_price_des = (TextView) view.findViewById(R.id.item_fail_price_des);
			// The fail-price format is filled the same way as the price format, with "/unit" or an
			// empty string.
			if (failPriceDesFormat.equals("")) {
				failPriceDesFormat = item_fail_price_des.getText().toString();
			}
			String priceDeData = item.unitName.equals("") ? "" : "/" + item.unitName;
			item_fail_price_des.setText(String.format(failPriceDesFormat, priceDeData));
			
			// 单位为空或为小时时 隐藏 单位名称 和 单位效果 的输入框
			if (item.unitName.equals("") || item.unitName.equals("小时")) {
				// INVISIBLE hides the unit name and finish fields but keeps their space;
				// readItemInputs still reads both fields for probability items.
				view.findViewById(R.id.unit_name_container).setVisibility(View.INVISIBLE);
			} else {
				TextView unitNameDes = (TextView) view.findViewById(R.id.unit_name_des);
				unitNameDes.setText(item.unitName);
				TextView unitFinishDes = (TextView) view.findViewById((R.id.unit_finish_des));
				unitFinishDes.setText(item.finish);
				// A locked finish value is shown but cannot be edited.
				if (item.lockFinish) {
					unitFinishDes.setEnabled(false);
				}
			}

		} else {
			View item_qty_container = view.findViewById(R.id.item_qty_container);
			// The quantity fields show only for multi-quantity items, and validateItems checks
			// their minimum only in that case.
			if (item.isMultiQty) {
				item_qty_container.setVisibility(View.VISIBLE);
			} else {
				item_qty_container.setVisibility(View.GONE);				
			}

			EditText item_time = (EditText) view.findViewById(R.id.item_time);
			item_time.setText(item.finish);

			if (item.lockFinish) {
				item_time.setEnabled(false);
			}
			
			// With a total time, the row's own time field is hidden and filled from the total
			// instead, by setCheckState and the total-time watcher.
			if (needTimeInput) {
				view.findViewById(R.id.item_time_container).setVisibility(View.GONE);
			}
			
		}
		
		// The expand button carries the same tag, so toggleExpand finds the row and its id through
		// it.
		ImageView ibtn = (ImageView) view.findViewById(R.id.expand_content_btn);
		if (ibtn != null) {
			ibtn.setTag(tag);
			ibtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ImageView ibtn = (ImageView) v;
					toggleExpand(ibtn);
				}
			});
		}		
		
		// 是选中状态
		boolean selected = false;
		if (sellerAccount != null) {
			// Saved fields are filled before setCheckState, so when it copies a non-empty total
			// time into the row, that value replaces the saved per-row time.
			if (itemSaved != null) {
				selected = true;
				
				if (!itemSaved.probability) {
					EditText item_price = (EditText) view.findViewById(R.id.item_price);
					EditText item_time_v = (EditText) view.findViewById(R.id.item_time);
					item_price.setText(itemSaved.price);
					item_time_v.setText("" + itemSaved.finish);
					
					if (item.isMultiQty) {
						EditText item_buy_min_qty = (EditText) view.findViewById(R.id.item_buy_min_qty);
						item_buy_min_qty.setText(itemSaved.minQty);
					}											
				} else {
					EditText succ_price = (EditText) view.findViewById(R.id.item_succ_price);
					EditText fail_price = (EditText) view.findViewById(R.id.item_fail_price);
					succ_price.setText(itemSaved.glSuccessPrice);
					fail_price.setText(itemSaved.glFailPrice);
					
					EditText item_buy_min_qty = (EditText) view.findViewById(R.id.item_buy_min_qty);
					item_buy_min_qty.setText(itemSaved.minQty);
				}							

			} 
		}
		// Runs last: it registers the row in selectedItems when selected and opens or closes its
		// details to match.
		this.setCheckState(item_title, selected);
		return view;
	}
	
	/**
	 * Flips the stored state for the item id, not whatever the button's icon shows.
	 */
	void toggleExpand(ImageView ibtn) {
		ItemTag tag = (ItemTag) ibtn.getTag();
		boolean preValue = this.isExpanded(tag.product.pid);
		this.setExpanded(ibtn, !preValue);
	}
	
	/**
	 * Records the state and shows or hides the row's detail area, showing the unexpand icon while
	 * it is open.
	 */
	private void setExpanded(ImageView ibtn, boolean bExpanded) {
		ItemTag tag = (ItemTag) ibtn.getTag();
		this.putExpandState(tag.product.pid, bExpanded);

		tag.itemView.findViewById(R.id.item_detail_info).setVisibility(bExpanded ? View.VISIBLE : View.GONE);
		ibtn.setImageResource(bExpanded ? R.drawable.unexpand : R.drawable.expand);
	}
	
	void setCheckState(TextView tvTitle, boolean bSelected) {
		if (bSelected) {
			tvTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_check_on, 0, 0, 0);
		} else {
			tvTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_check_off, 0, 0, 0);
		}
		tvTitle.setSelected(bSelected);
		
		ItemTag tag = (ItemTag) tvTitle.getTag();
		this.updateSelection(tag, bSelected);
		
		// Copies the parsed total time only on selection and only when the total field is
		// non-empty; e.g. a total of "48" sets the row time to 48.
		if (bSelected && needTimeInput && needTimeEt.getText().length() > 0) {
			EditText item_time = (EditText) tag.itemView.findViewById(R.id.item_time);
			if (item_time != null) {
				item_time.setText("" + NumberUtils.parseInt(needTimeEt.getText().toString()));
			}
		}
		
		// Selecting a row opens its details and deselecting closes them.
		ImageView ibtn = (ImageView) tag.itemView.findViewById(R.id.expand_content_btn);
		if (ibtn != null) {
			setExpanded(ibtn, bSelected);
		}
	}
	
	/**
	 * Selecting stores the tag under its item id; deselecting writes null only for an id already
	 * present, so rows never selected add no entry.
	 */
	private void updateSelection(ItemTag tag, boolean isSelected) {
		if (this.selectedItems.get(tag.product.pid) != null || isSelected) {
			if (!isSelected) {
				this.selectedItems.put(tag.product.pid, null);
			} else {
				this.selectedItems.put(tag.product.pid, tag);
			}
		}
	}
	
	private void putExpandState(String id, boolean bExpanded) {
		// Same pattern as updateSelection: false is stored only for ids already present.
		if (this.expandStates.get(id) != null || bExpanded) {
			this.expandStates.put(id, bExpanded);
		}
	}
	
	private boolean isExpanded(String id) {
		Boolean expanded = this.expandStates.get(id);
		return expanded != null && expanded;
	}
	
	/**
	 * Order follows HashMap iteration, not display order. The DdItems are the ones held in the
	 * tags, so each call overwrites their fields with the current inputs.
	 */
	public void collectSelectedItems(Vector<DdItem> products) {
		for (Map.Entry<String,ItemTag> entry : this.selectedItems.entrySet()) {
			String key = entry.getKey();
			ItemTag tag = entry.getValue();
			
			if (tag != null) {
				DdSubmitter.DdItem product = tag.product;
				this.readItemInputs(tag.itemView, product);
				
				AppUtils.logFormat("[zkw]title = %s, id = %s, succPrice = %s, failPrice = %s, unitFinishHour = %s",
						product.pidTitle, product.pid, product.glSuccessPrice, product.glFailPrice, product.finish);

				products.add(product);
			}
		}		
	}
	
	/**
	 * Copies the catalog item's fixed attributes into the DdItem when its row is built; prices and
	 * quantities come later from readItemInputs.
	 */
	private void fillProduct(DdItem product, ItemTag tag, ProductCatalog.ProductItem item) {
		product.pidTitle = tag.title;
		product.pid = item.id;
		product.isMultiQty = item.isMultiQty;
		product.isNeedResultInfo = item.needResultInfo;
		product.zbplace = "";
		// The display name goes into zbplace only when the item needs result info; otherwise it
		// stays empty.
		if (product.isNeedResultInfo) {
			product.zbplace = item.getDisplayName();
		}

		product.maxQty = item.maxBuyQty;
		product.isProbability = item.isProbability;

		product.unitName = item.unitName;
		product.sortOrder = item.duanweiIndex;

		// 默认的产出单位
		product.finishUnitName = item.finishUnitName;
		product.finishMeasureQty = item.finishMeasureQty;

		// In edit mode the saved finish unit name and measure override the catalog defaults,
		// matching the unit label shown in createItemView.
		if (sellerAccount != null) {
			OrderTradeTypes.DdOrder.DdItem itemSaved = sellerAccount.findDdItem(item.id);
			if (itemSaved != null) {
				// 改变默认的产出单位
				product.finishUnitName = itemSaved.finishUnitName;
				product.finishMeasureQty = itemSaved.finishMeasureQty;
			}
		}
	}
	
	/**
	 * Reads the row's current field texts into the DdItem, choosing the fields by whether the item
	 * is a probability item.
	 */
	private void readItemInputs(View itemView, DdItem product) {
		if (!product.isProbability) {
			// 售价 和 耗时
			EditText et_item_price = (EditText) itemView.findViewById(R.id.item_price);
			EditText et_item_time = (EditText) itemView.findViewById(R.id.item_time);
			EditText et_item_buty_min_qty = (EditText) itemView.findViewById(R.id.item_buy_min_qty);
			product.price = et_item_price.getText().toString();

			String strTime = et_item_time.getText().toString();
			// A positive finish measure scales the entered time; e.g. time "3" with measure "10"
			// gives finish "30". Otherwise the text is kept as typed.
			int finishMeasureQty = NumberUtils.parseInt(product.finishMeasureQty);
			if (finishMeasureQty > 0) {
				product.finish = "" + (NumberUtils.parseInt(strTime) * finishMeasureQty);
			} else {
				product.finish = strTime;
			}
			
			product.minQty = et_item_buty_min_qty.getText().toString();
		} else {
			EditText et_item_price = (EditText) itemView.findViewById(R.id.item_succ_price);
			EditText et_faile_price = (EditText) itemView.findViewById(R.id.item_fail_price);
			EditText et_item_buty_min_qty = (EditText) itemView.findViewById(R.id.item_buy_min_qty);
			
			product.minQty = et_item_buty_min_qty.getText().toString();
			product.glSuccessPrice = et_item_price.getText().toString();
			product.glFailPrice = et_faile_price.getText().toString();
			// The stored price is fail price times minimum quantity, e.g. fail "5" and quantity
			// "4" give "20"; validateItems checks the success price instead.
			int totalPrice = NumberUtils.parseInt(product.glFailPrice) * NumberUtils.parseInt(product.minQty);
			product.price = "" + totalPrice;

			// 成功的话产出单位的数目
			String finish = ((EditText) itemView.findViewById(R.id.unit_finish_des)).getText().toString();
			// For probability items finish is the per-unit output typed in the unit field, not a
			// time.
			product.finish = finish;
			
			// 产出单位的名称
			String unitName = ((TextView) itemView.findViewById(R.id.unit_name_des)).getText().toString();
			product.unitName = unitName;
		}
	}
	  
	@Override
	public void onRefresh(int status) {
		// A refresh creates a new title bar for the product title through showHintDialog.
		showHintDialog();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	private void showHintDialog() {
		TitleBar titleBar = new TitleBar(getActivity());
		titleBar.setTitle(product.title);
		titleBar.show();
		titleBar.setVisible(false);
	}

	/**
	 * The markup regions ("加价区服", filled in buildMarkupRegions) start open, since each needs its
	 * ratio before the form is sent; their switch shows only where bindTotalTimeControls wires it, when
	 * the seller enters a total time.
	 */
	private void setupLevelRegionSpinner() {
		Button switchAdd = rootView.findViewById(R.id.switch_add);
		switchAdd.setSelected(true);
		switchAdd.setVisibility(needTimeInput ? View.VISIBLE : View.GONE);
		rootView.findViewById(R.id.switch_add_view).setVisibility(View.VISIBLE);
	}

	/**
	 * Assigns needTimeEt, timeController and the hint views that later methods rely on, so it must
	 * run before bindListeners() and fillEditData().
	 */
	private void initViews() {
		// 标题和状态 
		this.showHintDialog();

		// 等级区服
		setupLevelRegionSpinner();

		// 职业
		setupZhiyeSpinner(true);

		// 自动填充游戏价格
		this.fillPriceHint();
		
		// 区、阵营
		String region = "全部";
		// The region spinner starts at "全部" for a new listing and at the seller's saved region in
		// edit mode.
		if (sellerAccount != null) {
			region = sellerAccount.sellerRegion;
		}
		this.setupRegionSpinner(true, region);
		setupZhengyingSpinner(true);

		// 接单时间
		timeController = new SaleTimeView(rootView);
		// Only the time of day can be edited; the date part stays fixed.
		timeController.setTimeEditable(true);
		timeController.setDateEditable(false);
		
		// 需要耗时
		View container = rootView.findViewById(R.id.product_totaltime_container);
		// The total-time block follows needTimeInput, which createView sets before this runs.
		if (this.needTimeInput) {
			container.setVisibility(View.VISIBLE);
		} else {
			container.setVisibility(View.GONE);
		}
		
		// needTimeEt is assigned even when its container is hidden, so later code can read it in
		// either mode.
		needTimeEt = (EditText) container.findViewById(R.id.product_needtime);
		
		requireHintView = (TextView) rootView.findViewById(R.id.product_require_hints);
		// The layout text is kept as the format because updateRequireHint replaces the view's text
		// with the formatted result.
		requireHintFormat = requireHintView.getText().toString();
		
		promiseHintView = (TextView) rootView.findViewById(R.id.product_promise_hints);
		promiseHintFormat= promiseHintView.getText().toString();
	}
	
	/**
	 * Shows how many of 100 characters remain, never below zero; e.g. 30 characters give 70 and
	 * 120 give 0.
	 */
	final void updateRequireHint(int textLen) {
		int subLen = 100 - textLen;
		if (subLen < 0) {
			subLen = 0;
		}
		String content = String.format(requireHintFormat, subLen);
		requireHintView.setText(content);
	}
	
	/**
	 * Same count and clamp as updateRequireHint, for the promise field.
	 */
	final void updatePromiseHint(int textLen) {
		int subLen = 100 - textLen;
		if (subLen < 0) {
			subLen = 0;
		}
		String content = String.format(promiseHintFormat, subLen);
		promiseHintView.setText(content);
	}
	
	/**
	 * Acts only in edit mode: relabels the button and fills stock, faction (empty becomes "全部"),
	 * sale time range, total time and the require and promise texts from the saved account.
	 */
	private void fillEditData() {
		if (sellerAccount != null) {
			((Button) rootView.findViewById(R.id.publish_product_btn)).setText("更新");

			((TextView) rootView.findViewById(R.id.product_stock)).setText("" + (int)sellerAccount.stock);
			
			TextView zhenyingView = (TextView) rootView.findViewById(R.id.role_game_zhenying);
			String zhenying = sellerAccount.sellerZhenying;
			if (zhenying.length() == 0) {
				zhenying = "全部";
			}
			zhenyingView.setText(zhenying);

			timeController.setTimeRange(sellerAccount.saleStartTime, sellerAccount.saleEndTime);
			if (this.needTimeInput) {
				// The saved total time is shown only when the product takes a total time.
				needTimeEt.setText("" + sellerAccount.getFinish());
			}
			
			((EditDelCtrl) rootView.findViewById(R.id.product_require)).setText(sellerAccount.require);
			((EditDelCtrl) rootView.findViewById(R.id.product_promise_et)).setText(sellerAccount.promise);
			
		}
	}
	
	/**
	 * Checks the collected items in turn and stops at the first failure, showing its message as a
	 * toast; an empty list fails with its own message.
	 */
	private boolean validateItems(Vector<DdItem> products) {
		boolean bSucc = false;
		String msg = "";
		
		int count = products.size();
		if (count == 0) {
			msg = "没有选中任何项!";
			
		} else {
			// maxPrice is the VIP level's limit in yuan: -1 means no limit and 0 means every
			// positive price is over it.
			int maxPrice = BidPricing.getMaxLimit(GameApp.getShopManager(null).getUserInfo().getVipLevel());
			
			int i;
			for (i = 0; i < count; i++) {
				DdItem it = products.elementAt(i);
				
				int totalPrice = 0;
				if (it.isProbability == false) {
					// Prices are compared in cents, and one that parses to 0 is rejected.
					totalPrice = NumberUtils.parseCents(it.price);
					if (totalPrice == 0) {
						msg = String.format("\"%s\"价格为0!", it.pidTitle);
						break;
					}
					// 点卡出售
					if(it.isMultiQty == true){
						// A positive maxQty caps the minimum quantity; e.g. maxQty 10 rejects 12.
						int minQty = NumberUtils.parseInt(it.minQty);
						if(minQty == 0){
							msg = String.format("\"%s\"起卖数为0!", it.pidTitle);
							break;
						}else if(it.maxQty>0 && minQty > it.maxQty){
							msg = String.format("\"%s\"起卖数超过限制!", it.pidTitle);
							break;
						}
					}
				} else {
					// Probability items need both a success and a fail price above 0 and always a
					// minimum quantity, capped the same way; the success price is what the VIP
					// limit is compared with.
					totalPrice = NumberUtils.parseCents(it.glSuccessPrice);
					if (totalPrice == 0) {
						msg = String.format("\"%s\"价格为0!", it.pidTitle);
						break;
					}
					if (NumberUtils.parseCents(it.glFailPrice) == 0) {
						msg = String.format("\"%s\"辛苦费为0!", it.pidTitle);
						break;
					}
					int minQty = NumberUtils.parseInt(it.minQty);
					if(minQty == 0){
						msg = String.format("\"%s\"起卖数为0!", it.pidTitle);
						break;
					}else if(it.maxQty>0 && minQty > it.maxQty){
						msg = String.format("\"%s\"起卖数超过限制!", it.pidTitle);
						break;
					}
				}
				
				// The limit applies only when the game allows posting and a limit exists; yuan
				// become cents, so a limit of 500 rejects a price of 600.00 (60000 > 50000).
				if (HomeDataManager.getInstance().findGame(product.gameName).isPostAllowed() && maxPrice != -1 && totalPrice > (maxPrice) * 100) {
					if (maxPrice == 0) {
						msg = "抱歉，您当前用户级别过低，请开通vip提高权限";
					} else {
						msg = String.format("抱歉，您目前能发布的最高限额为%d元，请开通vip提高权限", maxPrice);
					}

					break;
				}

				// 按照工时还是其他数量出售
				if (!needTimeInput) {
					// Without a total time, each item needs its own non-zero finish, and a unit of
					// "天" caps it at 24.
					int hour = NumberUtils.parseInt(it.finish);
					if (hour == 0) {
						msg = String.format("\"%s\"工时为0!", it.pidTitle);
						break;
					}

					String unitName = it.unitName;
					if (unitName.equals("天")) {
						if (hour > 24) {
							msg = String.format("\"%s\"工时错误!", it.pidTitle);
							break;
						}
					}
				}

			} // end of for
			
			// i equals count only when no break happened, so this is the success test.
			if (i == count) {
				bSucc = true;
			}
			
		}
		
		if (!bSucc) {
			ToastUtil.show(getActivity(), msg);
		}
		
		return bSucc;
	}
	
	/**
	 * Every markup region needs a ratio above 0; the first blank, zero, negative or unparsable one
	 * stops the check with one toast.
	 */
	private boolean validateMarkupPrices() {
		for (int i = 0, n = markupModel.markupRegions.size(); i < n; ++i) {
			ProductCatalog.MarkupRegion regionItem = markupModel.markupRegions.get(i);
			if (regionItem.ratio <= 0) {
				ToastUtil.show(getActivity(), "加价区服没填写！");
				return false;
			}
		}
		return true;
	}
	
	@Override
	protected void collectInputs() {
	}
	
	@Override
	protected List<NameValuePair> buildAccountParams() {
		return null;
	}

	@Override
	protected void onEditDataLoaded() {
		
	}

	/**
	 * Runs the form checks in order (title, stock, sale time, total time, promise, require) and
	 * stops at the first failure, which is shown as a toast.
	 */
	@Override
	protected boolean canSubmit() {
		boolean bCanPublish = true;
		String err = null;
		String title = ((EditDelCtrl) rootView.findViewById(R.id.product_title)).getText().toString();
		if (title == null || title.length() == 0) {
			err = "标题不能为空!";
			bCanPublish = false;
		}

		if (bCanPublish) {
			// This only rejects an empty stock field; a typed 0 passes here.
			title = ((EditText) rootView.findViewById(R.id.product_stock)).getText().toString();
			if (title == null || title.length() == 0) {
				err = "最大接单数不能为0!";
				bCanPublish = false;
			} 
		}
		
		if (bCanPublish) {
			if (!this.timeController.hasValidTime()) {
				bCanPublish = false;
				err = "请填写正确的接单时间";
			}
		}
		
		// 总耗时
		if (bCanPublish) {
			if (this.needTimeInput) {
				int needTime = NumberUtils.parseInt(needTimeEt.getText().toString());
				if (needTime < 1) {
					err = "耗时不能为0!";
					bCanPublish = false;
				}
			}
		}
		
		// Promise and require are checked only when the promise block is shown, and require only
		// after a non-empty promise.
		if (bCanPublish && rootView.findViewById(R.id.promise_container_ll).getVisibility() == View.VISIBLE) {
			String value = ((EditDelCtrl) rootView.findViewById(R.id.product_promise_et)).getText().toString();
			if (value.length() == 0) {
				err = "承诺内容不能为空!";
				bCanPublish = false;
			} else {
				value = ((EditDelCtrl) rootView.findViewById(R.id.product_require)).getText().toString();
				if (value.length() == 0) {
					err = "代练要求不能为空!";
					bCanPublish = false;
				}
			}			
		}
		
		if(!bCanPublish){
			ToastUtil.show(getActivity(), err);
		}

		return bCanPublish;
	}
	
	/**
	 * Item checks run before markup checks, and the && skips the markup check when items fail, so
	 * at most one toast appears; the result is the submitter's outcome, or false when a check
	 * fails.
	 */
	@Override
	protected boolean publish() {
		boolean result = false;
		
		Vector<DdItem> products = new Vector<DdItem>();
		this.collectSelectedItems(products);
		
		if (this.validateItems(products) && this.validateMarkupPrices()) {
			DdSubmitter submitter = new DdSubmitter(this);
			submitter.setProduct(product);
			submitter.setTitle(((EditDelCtrl) rootView.findViewById(R.id.product_title)).getText().toString());
			submitter.setItems(products);
			submitter.setMarkupRegions(markupModel.markupRegions);
			submitter.setStock(((EditText) rootView.findViewById(R.id.product_stock)).getText().toString());
			// The total time is sent only for products that take one; otherwise each item's finish
			// carries its time.
			if (this.needTimeInput) {
				submitter.setFinish(needTimeEt.getText().toString());
			}
			submitter.setRequireInfo(((EditDelCtrl) rootView.findViewById(R.id.product_require)).getText().toString());
			
			submitter.setPromiseInfo(((EditDelCtrl) rootView.findViewById(R.id.product_promise_et)).getText().toString());
			submitter.setSellerZhenying(((TextView) rootView.findViewById(R.id.role_game_zhenying)).getText().toString());

			// The region is sent only when the product's difference_region param is "1".
			if (this.product.getParam("difference_region", "0").equals("1")) {
				submitter.setRegion(((TextView) rootView.findViewById(R.id.role_game_region)).getText().toString()); //发布点卡的合服区服				
			}
			// The saved account's dbno is passed only in edit mode.
			if (this.sellerAccount != null) {
				submitter.setDbno(this.sellerAccount.dbno);
			}

			// 接单时间
			submitter.setSaleTimes(timeController.getStartMinutes(), timeController.getEndMinutes());
			
			result = submitter.submit();
		}
		
		return result;
	}

}
