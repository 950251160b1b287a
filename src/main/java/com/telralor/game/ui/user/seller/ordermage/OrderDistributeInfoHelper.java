/*
 * Fills the distribute and subcontract section of an order view. bindSubcontractInfo returns early
 * for distributeType 0 or when the current user's studio role is 2. Otherwise it reveals the
 * section. For type 1 it fetches the assigned member through DistributeMemberInfoCallback. For
 * type 2 it fills in the party label, state, income and deposit and fetches that party's details
 * through SubcontractMemberInfoCallback. Both callbacks read fragment, view and order back from
 * this helper.
 */
package com.telralor.game.ui.user.seller.ordermage;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telralor.game.GameApp;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.user.player.OrderInfo;
import com.telralor.game.ui.user.seller.UserDetailFetcher;
import com.telralor.game.wow.R;

public class OrderDistributeInfoHelper {

	FragmentRoot fragment;
	View view;
	OrderInfo order;

	public OrderDistributeInfoHelper(FragmentRoot fragment, View view, OrderInfo order) {
		this.fragment = fragment;
		this.view = view;
		this.order = order;
	}

	public void bindSubcontractInfo() {
		if (order.distributeType == 0 ||
				GameApp.getShopManager(fragment.getActivity()).getUserInfo().getRoleInStudio() == 2) {
			return;
		}
		
		LinearLayout info_ll = (LinearLayout) view.findViewById(R.id.order_distribute_subcontract_info);
		// The outer block is shown for any non-zero type; types other than 1 and 2 fill in nothing
		// inside it.
		info_ll.setVisibility(View.VISIBLE);
		// 1：分派给工作室员工；2：外派
		if (order.distributeType == 1) 
		{
			LinearLayout distributeLayout = (LinearLayout) view.findViewById(R.id.distribute_order_info);
			distributeLayout.setVisibility(View.VISIBLE);

			fragment.showLoading(true, false);
			UserDetailFetcher.requestUserDetail(fragment, order.memberAccid, new DistributeMemberInfoCallback(this));
		} 
		else if (order.distributeType == 2)
		{
			LinearLayout subcontractLayout = (LinearLayout) view.findViewById(R.id.subcontract_order_info);
			subcontractLayout.setVisibility(View.VISIBLE);
			
			TextView deal = (TextView) view.findViewById(R.id.subcontract_personal);
			// The identity decides whose account is looked up: the subcontract user's for
			// EnIdentity_Subcontract_Personal_Deal, otherwise the taker's.
			if (order.identity == OrderInfo.OrderIdentity.EnIdentity_Subcontract_Personal_Deal) {
				deal.setText("外派用户");		
				loadMemberInfo(order.subcontractUserId);
			} else {
				deal.setText("接单用户");		
				loadMemberInfo(order.takerUserId);
			}
			
			TextView state = (TextView) view.findViewById(R.id.subcontract_state);
			// Any subcontractState other than 1, 2 or 3 leaves the text as the layout set it.
			if (order.subcontractState == 1) {
				state.setText("待确认");		
			} else if (order.subcontractState == 2) {
				state.setText("处理中");						
			} else if (order.subcontractState == 3) {
				state.setText("拒绝接单");		
			}			
			
			TextView income = (TextView) view.findViewById(R.id.subcontract_income);
			// Income and deposit are shown by string concatenation with '元' appended.
			income.setText(order.subcontractIncome + "元");	
			
			TextView deposit = (TextView) view.findViewById(R.id.subcontract_deposit);
			deposit.setText(order.subcontractDeposit + "元");	
		}
	}

	/**
	 * Shows loading before the lookup; SubcontractMemberInfoCallback writes the result into this
	 * helper's view and order.
	 */
	void loadMemberInfo(String accid) {
		fragment.showLoading(true, false);
		UserDetailFetcher.requestUserDetail(fragment, accid, new SubcontractMemberInfoCallback(this));
	}
}
