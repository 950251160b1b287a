/*
 * Provides the sell screen for a CD-key product. Keys are typed in one at a time and held in a
 * `CdkeyAdapter` list, merged with keys already stored on the listing when an existing listing is
 * edited. After layout setup, `loadCdKeys` fetches the stored records only when editing;
 * `reloadList` then builds the adapter from them. Every adapter change goes through the overridden
 * `notifyDataSetChanged`, which refreshes the counter, the "required" hint and the list height. On
 * submit, `collectInputs` derives the price fields, `canSubmit` validates them, and `publish`
 * sends the fields and every listed key through a `CdKeySubmitter`.
 */
package com.telralor.game.ui.user.seller.sellgoods;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.chongnengbase.ui.EditDelCtrl;
import com.telralor.game.cdkey.CdkeyRecords;
import com.telralor.game.home.catalog.ProductItem;
import com.telralor.game.e.seller.CdKeySubmitter;
import com.telralor.game.ui.common.adapter.CommonAdapter;
import com.telralor.game.ui.common.adapter.ViewHolder;
import com.telralor.game.ui.main.TitleBar;
import com.telralor.game.ui.user.seller.SellerServiceFeeHelper;
import com.telralor.game.util.NumberUtils;
import com.telralor.game.wow.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class SellCDKeyProductFragment extends SellProductBaseFragment {
    public static final int MODE_ADD = 0;

    public static final int MODE_EDIT = 1;

    /**
     * Upper bound shown in the counter text and used to compute the remaining-count hint;
     * `addCdkey` does not enforce it.
     */
    private static final int MAX_CDKEY_COUNT = 100;
    
    EditText titleEdit;
    EditText priceEdit;
    EditDelCtrl contentEdit;
    TextView contentHints;
    /**
     * Format template read from the layout's initial hint text, so the layout string must contain
     * one integer placeholder.
     */
    String contentHintFormat;
    
    EditDelCtrl cdkeyEdit;
    TextView countInfo;
    /**
     * Template taken from the counter view's initial text; it is formatted with the current key
     * count and `MAX_CDKEY_COUNT`.
     */
    String countFormat;
    
    ListView cdkeyList;
    CdkeyAdapter adapter;
    
    SellerServiceFeeHelper saleTypeHelper;
    
    /**
     * Records fetched for an edited listing; it stays null for a new listing, and `buildAdapter`
     * then starts from an empty list.
     */
    CdkeyRecords cdkeyListInfo;
    

    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.sell_cdkey_view, container, false);
        initTitleBar();
        initViews();
        bindListeners();
        fillEditedProduct();
        // Runs after `fillEditedProduct` and only fetches when `sellerAccount` is set; the
        // callback receives this fragment so it can rebuild the list.
        loadCdKeys();
        return rootView;
    }

    @Override
    public void onRefresh(int progress) {
        initTitleBar();
    }
    
    private void initTitleBar(){
        TitleBar titleBar = new TitleBar(getActivity());
        titleBar.setTitle(String.format("出售 - %s", this.product.title));
        titleBar.setLeftButton(0, new SellCDKeyBackClickListener(this));
        titleBar.showRightButton(false);
    }

    private void initViews(){	
    	loadGameLogo();
    	this.fillPriceHint();
        titleEdit = (EditText) rootView.findViewById(R.id.product_title);
        
        priceEdit = (EditText) rootView.findViewById(R.id.unit_price);
        
        cdkeyList = (ListView) rootView.findViewById(R.id.cdkey_list);

        cdkeyEdit = (EditDelCtrl) rootView.findViewById(R.id.CDKEY_edit);
        countInfo = (TextView) rootView.findViewById(R.id.cdkey_count_info);
        // The template must be captured before `updateCount` overwrites the view's text with the
        // formatted result.
        countFormat = countInfo.getText().toString();


        // 仅当商品参数showContent为"1"时显示内容区
        if (!this.product.getParam("showContent", "").equals("1")) {
            rootView.findViewById(R.id.content_container).setVisibility(View.GONE);
        }
        contentEdit = (EditDelCtrl) rootView.findViewById(R.id.product_content);
        contentHints = (TextView) rootView.findViewById(R.id.product_content_hints);
        contentHintFormat = contentHints.getText().toString();
        
        this.saleTypeHelper = new SellerServiceFeeHelper();
        this.saleTypeHelper.bind(rootView, ProductItem.SaleType.SaleType_Normal);
        
        this.cdkeyList.setVisibility(View.GONE);
        // Starts the hint at the full allowance, e.g. "100" left.
        this.updateContentHint(0);
        this.updateCount();
    }
    
    private void loadCdKeys() {
        if (this.sellerAccount != null) {
            this.showLoading(true, false);
            
            cdkeyListInfo = new CdkeyRecords();
            cdkeyListInfo.setDbNo(this.sellerAccount.dbno);
            cdkeyListInfo.fetchList(new SellCDKeyCallback(this));
        }
    }
    
    /**
     * Builds the adapter if needed, then refreshes the counter; `updateCount` is called explicitly
     * because `buildAdapter` does not notify.
     */
    final void reloadList(){
        buildAdapter();
        updateCount();
    }
    
    /**
     * Runs only once: when an adapter already exists, later fetched records are not merged in.
     * Records marked valid become status 1 items, which `bindView` shows with a status label
     * instead of a delete button.
     */
    private void buildAdapter(){
        if (this.adapter == null) {
            int count = this.cdkeyListInfo != null ? this.cdkeyListInfo.size() : 0;
            List<CdkeyItem> list = new ArrayList<CdkeyItem>();
            for (int i = 0; i < count; ++i) {
                CdkeyRecords.Cdkey key = this.cdkeyListInfo.get(i);
                CdkeyItem cdkeyItem = new CdkeyItem();
                cdkeyItem.cdkey = key.cdkey;
                cdkeyItem.status = key.isValid() ? 1 : 0;
                list.add(cdkeyItem);
            }
            
            this.adapter = new CdkeyAdapter(getActivity(), list, R.layout.sell_cdkey_listitem);
            cdkeyList.setAdapter(this.adapter);
        }
    }

    /**
     * With no keys, the key field shows the "必填" (required) hint and the list is hidden. Otherwise
     * the list is shown and resized to fit every row.
     */
    private void updateCount(){
        int count = (this.adapter != null) ? this.adapter.getCount() : 0;
        String info = String.format(countFormat, count, MAX_CDKEY_COUNT);
        countInfo.setText(info);
        
        cdkeyEdit.getEdit().setHint(count == 0 ? "必填" : "");
        
        if (count != 0) {
            this.cdkeyList.setVisibility(View.VISIBLE);
            setListViewHeight(this.cdkeyList);
        } else {
            this.cdkeyList.setVisibility(View.GONE);
        }
    }
    
    private void fillEditedProduct() {
        if (this.sellerAccount != null) {
            titleEdit.setText(this.sellerAccount.title);
            // String concatenation turns the stored numeric price into editable text.
            priceEdit.setText(""+this.sellerAccount.unitPrice);
            contentEdit.setText(sellerAccount.content);
            Button okBtn = (Button) rootView.findViewById(R.id.publish_product_btn);
            okBtn.setText("更新");
        }
    }

    @Override
    protected void collectInputs() {
        if ( this.priceInfo == null ) {
            this.priceInfo = new PriceInput();
        }
        // For CD keys unitQty is fixed at "1" and stock carries the key count as text, e.g. 3 keys
        // gives "3".
        this.priceInfo.unitQty = "1";
        this.priceInfo.priceText = priceEdit.getText().toString();
        this.priceInfo.stock = "" + this.getCdKeyCount();
    }

    @Override
    protected List<NameValuePair> buildAccountParams() {
        // No account parameters are sent for a CD-key listing.
        return null;
    }

    int getCdKeyCount(){
        return (this.adapter != null) ? this.adapter.getCount() : 0;
    }
    
    @Override
    protected boolean canSubmit() {
        boolean ret = false;
        if (this.getCdKeyCount() == 0) {
        	ToastUtil.show(this.getActivity(), "没有添加任何CDKey!");
        }
        else if ( NumberUtils.parseInt(this.priceInfo.priceText) < 1 ) {
            ToastUtil.show(this.getActivity(), "售价不能<1元");
        }
        else if ( titleEdit.getText().toString().length() == 0 ) {
        	ToastUtil.show(this.getActivity(), "标题不能为空");            
        }
        else {
            ret = true;
        }
         
        return ret;
    }
    
    
    @Override
    protected boolean publish() {
        CdKeySubmitter task = new CdKeySubmitter(this);
        
        task.setProduct(this.product);
        
        task.setUnitQty(this.priceInfo.unitQty);
        task.setStock(this.priceInfo.stock);
        task.setUnitPrice(this.priceInfo.priceText);
        task.setTitle(this.titleEdit.getText().toString());
        task.setContent(this.contentEdit.getText().toString());
        
        if (this.sellerAccount != null) {
            task.setDbno(this.sellerAccount.dbno);
        }
        
        // Passes the fetched records alongside the full key list from the adapter, which includes
        // the records' own keys.
        task.setDataSet(this.cdkeyListInfo);
        
        task.addCdKeys(this.adapter.getCdkeys());

        // Sale hours are fixed to the whole day for CD keys.
        task.setSaleTimes(0,24);
        
        return task.submit();
    }

    @Override
    protected void onEditDataLoaded() {
    }
    
    private void bindListeners() {
        
        cdkeyList.setOnTouchListener(new SellCDKeyTouchListener(this));
        
        // The watcher recomputes service fees from the price field on every edit.
        CdkeyPriceWatcher watcher = new CdkeyPriceWatcher(priceEdit);
        priceEdit.addTextChangedListener(watcher);
        

        Button button = (Button) rootView.findViewById(R.id.btn_cdkey_add);
        button.setOnClickListener(new SellCDKeyAddClickListener(this));

        button = (Button) rootView.findViewById(R.id.publish_product_btn);
        button.setOnClickListener(new SellCDKeySubmitClickListener(this));

        contentEdit.setTextChangeListener(new SellCDKeyContentListener(this));
        
    }

    /**
     * Clamps at zero, e.g. a count of 30 gives 70 and a count of 120 gives 0.
     */
    void updateContentHint(int count){
        int leftCount = MAX_CDKEY_COUNT - count;
        leftCount = leftCount < 0 ? 0 : leftCount;
        String hint = String.format(contentHintFormat, leftCount);
        contentHints.setText(hint);
    }
    
    /**
     * Returns false for empty input or a key already in the list, toasting in the duplicate case.
     * New keys are appended at the end and scrolled into view. The adapter's `addItem` triggers
     * `updateCount`.
     */
    boolean addCdkey(String str){
        if (str.length() == 0) {
            return false;
        }
        
        int count = 0;
        // When the adapter is first created here, `count` stays 0, so the new key is inserted at
        // index 0 without the duplicate scan.
        if (this.adapter == null) {
            this.buildAdapter();
        } else {
            count = this.adapter.getCount();
            for (int i = 0; i < count; ++i) {
                CdkeyItem item = this.adapter.getItem(i);
                if (item.cdkey.equals(str)) {
                    ToastUtil.show(this.getActivity(), "该CDKey已在列表中!");
                    return false;
                }
            }
        }

        
        CdkeyItem cdkeyItem = new CdkeyItem();
        cdkeyItem.cdkey = str;
        this.adapter.addItem(count, cdkeyItem);
        
        this.cdkeyList.smoothScrollToPosition(count);

        return true;
    }

    /**
     * The adapter's `removeItem` notifies, which refreshes the counter and hides the list when the
     * last key is gone.
     */
    void removeCdkey(int index){
        this.adapter.removeItem(index);
    }

    private void refreshPrice(String priceText) {
        this.saleTypeHelper.updateFees(priceText);        
    }
    
    /**
     * Fixes the list height to the sum of all row heights plus the dividers between rows, so every
     * row is shown at once. For example, 3 rows of 40px with a 1px divider give 122. `measure(0,
     * 0)` measures each row with no size constraint. Callers only invoke this with a non-empty
     * adapter, which keeps `count - 1` from going negative.
     */
    public static void setListViewHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter != null) {
            int count = adapter.getCount();
            int totalHeight = 0;
            for (int i = 0; i < count; ++i) {
                View view = adapter.getView(i, null, listView);
                view.measure(0, 0);
                totalHeight += view.getMeasuredHeight();
            }
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalHeight + listView.getDividerHeight() * (count - 1);
            listView.setLayoutParams(params);
        }
    }
    
    class CdkeyItem {
        public String cdkey = "";
        /**
         * 0 marks a key that can still be deleted (newly typed, or a stored record not marked
         * valid); 1 marks a valid stored key.
         */
        public int status = 0;
    }
    
    /**
     * Adapter for the key rows. Its add and remove operations notify, and the notify override
     * calls back into the fragment, so the counter stays in step with the data.
     */
    public class CdkeyAdapter extends CommonAdapter<CdkeyItem> {
        final SellCDKeyProductFragment outer = SellCDKeyProductFragment.this;
        private View.OnClickListener clickListener;
        View.OnClickListener deleteListener = null;

        public CdkeyAdapter(Context context, List<CdkeyItem> list, int lytID) {
            super(context, list, lytID);
        }

        @Override
        public void bindView(int position, ViewHolder holder, CdkeyItem item) {

            TextView line = (TextView) holder.getView(R.id.cdkey_tv);
            View removeBtn =  holder.getView(R.id.btn_cdkey_del);
            TextView index = (TextView) holder.getView(R.id.cdkey_index);
            TextView status = (TextView) holder.getView(R.id.cdkey_status);
            
            index.setText(""+(holder.getPosition() + 1));
            line.setText(item.cdkey);
            // The row position is stored as the button's tag so that a single shared delete
            // listener can tell which row was tapped.
            removeBtn.setTag(holder.getPosition());
            removeBtn.setOnClickListener(getDeleteListener());

            // Valid stored keys cannot be removed from the list; only status 0 rows get a delete
            // button.
            if (item.status == 0) {
                status.setVisibility(View.GONE);
                removeBtn.setVisibility(View.VISIBLE);
            } else {
                status.setVisibility(View.VISIBLE);
                removeBtn.setVisibility(View.GONE);
            }
        }

        /**
         * Creates one listener lazily and reuses it for every row.
         */
        public View.OnClickListener getDeleteListener() {
            if (deleteListener == null) {
                deleteListener = new SellCDKeyDeleteClickListener(this);
            }
            return deleteListener;
        }
        
        @Override
        public void addItem(int index, CdkeyItem item){
            super.addItem(index, item);
            this.notifyDataSetChanged();
        }
        
        @Override
        public void removeItem(int index){
            super.removeItem(index);
            this.notifyDataSetChanged();
        }
        
        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            // Every data change, including those from `addItem` and `removeItem`, refreshes the
            // counter text, the hint and the list height.
            SellCDKeyProductFragment.this.updateCount();
        }
        
        /**
         * Returns the keys in list order, both stored and newly added.
         */
        public String[] getCdkeys() {
            int count = this.getCount();
            String[] cdkeys = new String[count];
            for (int i = 0; i < count; ++i) {
                cdkeys[i] = this.getItem(i).cdkey;
            }
            return cdkeys;
        }
    }
    
    class CdkeyPriceWatcher implements TextWatcher{
        private View view;
        CdkeyPriceWatcher(View v){
            this.view = v;
            
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        /**
         * Reads the price field directly rather than the event text. An empty field skips the
         * update, so the fees keep their last values.
         */
        @Override
        public void afterTextChanged(Editable s) {
            String priceText = priceEdit.getText().toString();
            if (priceText.length() > 0) {
                refreshPrice(priceText);
            }
        }
     
     }
    
}
