/*
 * Shows the coupons the user can claim in a pull-to-refresh list, with an error panel in its place
 * when nothing is returned. createView builds the title bar, creates the list and adapter, makes
 * the model and starts the first load, then wires the two buttons. The model calls back through
 * onDataLoaded, which ends any spinner, chooses list or error panel and redraws the adapter.
 * Tapping a row goes through one shared click listener to showDetailDialog, whose confirm listener
 * leads to claimCoupon's POST.
 */
package com.telralor.game.ui.faxian;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telralor.game.core.HttpRequest;
import com.telralor.game.listing.DataLoadListener;
import com.telralor.game.core.model.CouponInfo;
import com.telralor.game.core.model.CouponListModel;
import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.component.PullRefreshHelper;
import com.telralor.game.ui.component.pulltorefresh.PullToRefreshListView;
import com.telralor.game.ui.main.TitleBar;
import com.telralor.game.wow.R;

public class CouponClaimFragment extends FragmentRoot implements DataLoadListener{
	View rootView;
	
	/**
	 * Created in setupData and read by the adapter; it stays null until then, so the adapter
	 * guards against null.
	 */
	CouponListModel claimModel;

	PullRefreshHelper listController;

	CouponAdapter couponAdapter;
	
	@Override
	public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		this.rootView = inflater.inflate(R.layout.claim_coupons_listview ,container, false);
		
		// setupViews must come before bindListeners and before any load, because requestData asks
		// listController whether a pull refresh is running.
		setupTitleBar();
		setupViews();
        bindListeners();
		return this.rootView;
	}
	
	@Override
	public void onRefresh(int postion)
	{
		setupTitleBar();
	}
	
	void setupViews()
	{
        // The list controller has to exist before setupData, since requestData reads its refresh
        // state right away.
        setupListView();
		setupData();
	}
	
	void bindListeners()
	{

        View btn = this.rootView.findViewById(R.id.view_my_coupon);
        btn.setOnClickListener(new MyDiscountCardsClickListener(this));

        btn = this.rootView.findViewById(R.id.coupon_instruction);
        btn.setOnClickListener(new CouponOpenHtmlListener(this));
	}
	
	void setupTitleBar()
	{
		TitleBar title = new TitleBar(getActivity());
		title.showBackButton();
		title.setTitle("可领取的卡券");
		title.setRightButton(R.drawable.default_ptr_rotate, new CouponRefreshClickListener(this));
	}

    void setupListView()
    {

        PullToRefreshListView pullRefreshListView = (PullToRefreshListView)this.rootView.findViewById(R.id.discount_card_lv);
        this.listController = new CouponRefreshListener(this, pullRefreshListView);
        // Kept invisible until the first result arrives; onDataLoaded then shows either the list
        // or the error panel.
        this.listController.setVisibility(View.INVISIBLE);

        this.listController.setLoadMoreEnabled(false);
        this.couponAdapter = new CouponAdapter();
        this.listController.setAdapter(this.couponAdapter);
    }
	

	void setupData()
	{
		this.claimModel = new CouponListModel();
		this.claimModel.setListener(this);
		
		// true asks the model to reset and load from the start, not append.
		requestData(true);
	}
	
	void requestData(boolean bReset)
	{
		// A user pull already shows its own spinner, so the full-screen loading view is only used
		// for loads that did not start from a pull.
		if (!this.listController.isRefreshing()) {
			showLoading(true, false);
		}
		
		this.claimModel.load(bReset);
	}

    final void reloadData()
    {
        requestData(true);
    }
	
	@Override
	public void onDataLoaded(Object sender, boolean bSuccess) {
		// Runs whatever bSuccess is; what is shown depends only on the model's item count.
		showLoading(false, false);

		if (this.listController.isRefreshing()) {
			this.listController.onRefreshComplete();
		}

        // With zero items the list is hidden (GONE) and error_info_ll is shown; with any items it
        // is the other way round and the adapter is redrawn.
        boolean bDataValid = this.claimModel.getCount() > 0;
		this.listController.setVisibility(bDataValid ? View.VISIBLE : View.GONE);
        LinearLayout error_ll = (LinearLayout)this.rootView.findViewById(R.id.error_info_ll);
        error_ll.setVisibility(bDataValid ? View.GONE : View.VISIBLE);
        if (bDataValid) {
			this.couponAdapter.notifyDataSetChanged();		
		}
	}
	
	class CouponAdapter extends BaseAdapter {

		private CouponAdapter() {
		}

		@Override
		public Object getItem(int position) {
			return getEntry(position);
		}

		@Override
		public int getCount() {
			// The adapter is attached in setupListView before setupData creates the model, so the
			// list may ask for a count while the model is still null.
			return CouponClaimFragment.this.claimModel == null ? 0 : CouponClaimFragment.this.claimModel.getCount();
		}

		public CouponInfo getEntry(int position)
		{
			return CouponClaimFragment.this.claimModel.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			// Rows have no stable id, so the position is used.
			return position;
		}
		
		private View newItemView() {
			LayoutInflater layoutInflater = LayoutInflater.from(CouponClaimFragment.this.getActivity());
			return layoutInflater.inflate(R.layout.discount_card_one_item, null);
		}
		
		private void bindItemView(View view, int position)
		{
			CouponInfo item = getEntry(position);
			
			TextView title = (TextView)view.findViewById(R.id.discount_title);
			title.setText(item.title);

            TextView subtitle = (TextView)view.findViewById(R.id.discount_subtitle);
            subtitle.setText(item.description);
			
			TextView use_date = (TextView)view.findViewById(R.id.use_date);
			use_date.setText("有效期至:" + item.expireDate);
			
			View mark_ll = view.findViewById(R.id.discount_card_mark_ll);
			boolean bShowMark = false;
			ImageView img = (ImageView)mark_ll.findViewById(R.id.discount_card_mark_img);
			// used wins over claimed: a coupon that is both shows only the used mark.
			if (item.used) {
				img.setImageResource(R.drawable.coupon_used);
				bShowMark = true;
			} else if (item.claimed){
				img.setImageResource(R.drawable.coupon_claim);
				bShowMark = true;
			}

			// INVISIBLE rather than GONE keeps the mark's space, so rows line up whether or not
			// they have a mark.
			mark_ll.setVisibility(bShowMark ? View.VISIBLE : View.INVISIBLE);			

			// The position is stored in the tag so the one shared click listener can tell which
			// row was tapped.
			view.setTag(position);
			view.setOnClickListener(getItemClickListener());
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused and fully rebound, so every field set in bindItemView must
			// be set on every path.
			if (convertView == null) {
				convertView = newItemView();
			}
			
			bindItemView(convertView, position);
			
			return convertView;
		}
		
	}

	private View.OnClickListener itemClickListener;

	/**
	 * Built on first use and then shared by every row.
	 */
	public View.OnClickListener getItemClickListener() {
		if (itemClickListener == null) {
			itemClickListener = new CouponPrizeClickListener(this);
		}
		return itemClickListener;
	}

	void showDetailDialog(CouponInfo info)
	{
		// Claimed coupons open no dialog.
		if (info.claimed) return;

        // The dialog text is the title, a newline, then the description.
        String content = info.title + "\n";
		content += info.description;
		NoticeDialog dialog = new NoticeDialog(getActivity(), "详情", content);
		if (info.claimed) {
			dialog.setButtonText("确定");
		}
        dialog.setConfirmListener(new CouponClaimClickListener(this, info));
		dialog.show(this.rootView);
	}

    void claimCoupon(CouponInfo info) {
        // Posts coupon_id to the claim endpoint under ApiConfig.BASE_URL; the callback gets both
        // this fragment and the coupon.
        String strUrl = String.format("%s/mall/index.php/Coupon/claim", ApiConfig.BASE_URL);
        HttpRequest req = new HttpRequest(strUrl, true, HttpRequest.METHOD_POST);

        req.addParam("coupon_id", info.couponId);
        req.setListener(new CouponClaimCallback(this, info));

        req.send();
    }
}
