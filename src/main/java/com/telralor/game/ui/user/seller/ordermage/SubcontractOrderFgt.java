/*
 * Form for handing an order to another user. createView inflates the layout, shows the title bar
 * and binds the order number, income and button. A click runs submitSubcontract, which checks the
 * account, then the price, then the deposit, and stops at the first failure with a toast. Valid
 * input is posted with the order number and buyer uuid, and SubcontractResultCallback reports the
 * result.
 */
package com.telralor.game.ui.user.seller.ordermage;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telralor.game.GameApp;
import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.main.TitleBar;
import com.telralor.game.ui.user.player.OrderInfo;
import com.telralor.game.util.AppUtils;
import com.telralor.game.wow.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * ValidFragment lint is suppressed because the order arrives through a constructor argument.
 */
@SuppressLint("ValidFragment")
public class SubcontractOrderFgt extends FragmentRoot {

	OrderInfo order;
	View view;
	
	public SubcontractOrderFgt(OrderInfo order) {
		this.order = order;
	}
	
	@Override
	public View createView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.subcontract_order_fgt, container, false);
		
		setupTitleBar();
		bindViews();
		return view;
	}
	
	/**
	 * The income is shown with '元' appended, the same way the price check compares against
	 * order.income.
	 */
	void bindViews() {
		((TextView)view.findViewById(R.id.order_no)).setText(order.orderNo);
		((TextView)view.findViewById(R.id.order_income)).setText(order.income + "元");
		
		Button subcontractBtn = (Button)view.findViewById(R.id.subcontract_btn);
		subcontractBtn.setOnClickListener(new SubcontractClickListener(this));
	}

	@Override
	public void onRefresh(int requestCode) {
		setupTitleBar();
	}
	
	void setupTitleBar() {
		TitleBar titleBar = new TitleBar(getActivity());
		titleBar.show();
		titleBar.setTitle("外派给其他用户");
		titleBar.showRightButton(false);
	}
	
	/**
	 * Accepts whatever Double.valueOf parses, such as '12', '12.5' or '1e2'. Any text it refuses
	 * throws NumberFormatException and yields false.
	 */
	private static boolean isNumber(String s) {
		try {
			Double.valueOf(s);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}
	
	void submitSubcontract() {
		String accid = ((EditText)view.findViewById(R.id.subcontract_accid_et)).getText().toString();
		// The account must pass isValidPhone and must differ from the current user's account id,
		// or a toast is shown and nothing is sent.
		if (!AppUtils.isValidPhone(accid))
		{
			ToastUtil.show(getActivity(), "账号输入有误！");
		} else if(GameApp.getShopManager(getActivity()).getUserInfo().getAccountId().equals(accid)) {
			ToastUtil.show(getActivity(), "不能外派给自己！");
		} else {
			String income = ((EditText)view.findViewById(R.id.subcontract_price_et)).getText().toString();
			String deposit = ((EditText)view.findViewById(R.id.subcontract_deposit_et)).getText().toString();
			// Text that is not a number is refused. The price must be above 0 and no
			// more than the order's income; for example, on a 50 income, 50 passes and 50.01
			// fails.
			if (income.isEmpty() || !isNumber(income) || Double.valueOf(income) <= 0) {
				ToastUtil.show(getActivity(), "外派价格有误！");
			} else if (Double.valueOf(income) > order.income) {
				ToastUtil.show(getActivity(), "外派价格不能大于" + "，实际所得！");
			} else {
				// An empty deposit is sent as '0'. A negative one is refused, so '-1' fails while
				// '0' passes.
				if (deposit.isEmpty()) {
					deposit = "0";
				}				
				
				if (!isNumber(deposit) || Double.valueOf(deposit) < 0) {
					ToastUtil.show(getActivity(), "外派押金有误！");
				} else {
					String apiUrl = ApiConfig.BASE_URL + "/mall/index.php/studioMage/subcontract_order" ;	

					List nameValuePair = new ArrayList<BasicNameValuePair>();
					// Income and deposit are sent as the user typed them, not as their parsed
					// values.
					nameValuePair.add(new BasicNameValuePair("orderno", order.orderNo));
					nameValuePair.add(new BasicNameValuePair("buyer_uuid", order.buyerUuid));
					nameValuePair.add(new BasicNameValuePair("subcontractuserid", accid));
					nameValuePair.add(new BasicNameValuePair("subcontract_income", income));
					nameValuePair.add(new BasicNameValuePair("subcontract_deposit", deposit));
					
					// Loading is shown only here, after every check has passed, so a refused input
					// never shows it.
					showLoading(true, false);
					GameApp.getHttpClient(getActivity()).request(apiUrl, nameValuePair, true, new SubcontractResultCallback(this));
				} 				
			}
		}
	}	
}
