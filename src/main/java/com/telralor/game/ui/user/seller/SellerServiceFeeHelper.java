/*
 * Keeps a sale form's fee preview in step with the entered price. bind finds the fee views,
 * captures each one's layout text as a format pattern, and draws the fees for an empty price.
 * updateFees then recomputes deposit, insurance, rent and service fee through BidPricing for each
 * new price text. setWithInsurance toggles the insurance service fee on the last price. Before a
 * successful bind, updateFees does nothing, and setWithInsurance needs the views that bind sets.
 */
package com.telralor.game.ui.user.seller;

import android.view.View;
import android.widget.TextView;

import com.telralor.game.listing.BidPricing;
import com.telralor.game.core.home.deposit.DepositText;
import com.telralor.game.util.NumberUtils;
import com.telralor.game.wow.R;

public class SellerServiceFeeHelper {
	private View serviceFeeContainer = null;
	private TextView depositFeeView = null;
	private TextView rentFeeView = null;
	private TextView serviceFeeView = null;
	private TextView insuranceFeeView = null;
	/**
	 * Format patterns read from the views' initial text in bind. updateFees fills them with
	 * String.format, so the layout text must hold matching specifiers.
	 */
	String depositFeeFormat = "";
	String insuranceFeeFormat = "";
	String rentFeeFormat = "";
	String serviceFeeFormat = "";
    /**
     * saleType and price feed every BidPricing call; price holds the last value parsed by
     * updateFees.
     */
    private com.telralor.game.home.catalog.ProductItem.SaleType saleType = com.telralor.game.home.catalog.ProductItem.SaleType.SaleType_Normal;
	private int price = 0;
	private boolean withInsurance = false;

	public SellerServiceFeeHelper() {
	}

	public void bind(View v, com.telralor.game.home.catalog.ProductItem.SaleType saleType) {
		this.saleType = saleType;
		
		// Accepts either the fee container itself or any view that contains it. If neither finds
		// it, later updateFees calls are skipped.
		if (v.getId() == R.id.service_fee_content) {
			this.serviceFeeContainer = v;
		} else {
			this.serviceFeeContainer = v.findViewById(R.id.service_fee_content);
		}
		if (this.serviceFeeContainer != null) {
			depositFeeView = (TextView) this.serviceFeeContainer.findViewById(R.id.sell_deposit_fee);
			insuranceFeeView = (TextView) this.serviceFeeContainer.findViewById(R.id.sell_safe_insurance_fee);
			rentFeeView = (TextView) this.serviceFeeContainer.findViewById(R.id.sell_rent_fee);
			serviceFeeView = (TextView) this.serviceFeeContainer.findViewById(R.id.sell_service_fee);
			// Captured before updateFees overwrites these views, since the patterns come from
			// their layout text.
			depositFeeFormat = depositFeeView.getText().toString();
			insuranceFeeFormat = insuranceFeeView.getText().toString();
			rentFeeFormat = rentFeeView.getText().toString();
			serviceFeeFormat = serviceFeeView.getText().toString();

			// The insurance row is hidden for every sale type except SaleType_DD, and only that
			// type fills its text.
			if( saleType != com.telralor.game.home.catalog.ProductItem.SaleType.SaleType_DD ) {
				this.serviceFeeContainer.findViewById(R.id.sell_safe_insurance_container).setVisibility(View.GONE);
			}
			updateFees("");
		}
	}

	public void updateFees(String priceText) {
		if (this.serviceFeeContainer != null) {
			// priceText is parsed with NumberUtils.parseInt; bind passes an empty string for the
			// first draw.
			this.price = NumberUtils.parseInt(priceText);

			int deposit = BidPricing.getDeposit(saleType, this.price);
			int insuranceFee = BidPricing.getInsuranceFee(saleType, this.price);
			// Rent stays 0 unless the parsed price is above 0, while deposit and insurance are
			// computed even at price 0.
			int rent = 0;
			if (this.price > 0) {
				rent = BidPricing.getRent(saleType, this.price);
			}
			String labelDeposit = DepositText.getText(DepositText.DEPOSIT);
			if( saleType == com.telralor.game.home.catalog.ProductItem.SaleType.SaleType_DD ) {
				labelDeposit = DepositText.getText(DepositText.DD_DEPOSIT);
			}

			// The deposit pattern takes two strings, label then amount: for example, a deposit of
			// 50 gives the amount text 50元.
			String value = String.format("%s", (deposit + "元"));
			String s = String.format(depositFeeFormat, labelDeposit, value);
			depositFeeView.setText(s);
			if( saleType == com.telralor.game.home.catalog.ProductItem.SaleType.SaleType_DD ) {
				String labelInsrance = DepositText.getText(DepositText.INSURANCE);
				value = String.format("%s", (insuranceFee + "元"));
				String sinsurance = String.format(insuranceFeeFormat, labelInsrance, value);
				insuranceFeeView.setText(sinsurance);
			}

			// With a non-empty rent label the amount reads label=rent元, for example L=12元 for
			// label L and rent 12; with no label it reads just 12元.
			String rentLabel = BidPricing.getRentLabel(saleType, this.price);
			if (rentLabel.length() > 0) {
				value = String.format("%s=%s元", rentLabel, rent);
			} else {
				value = String.format("%d元", rent);
			}

			// Non-DD sales put a per-item note before the rent amount, while DD leaves that slot
			// empty.
			String keyText = saleType==com.telralor.game.home.catalog.ProductItem.SaleType.SaleType_DD ? "" : "(每件)";
			String rentText = String.format(rentFeeFormat, keyText, value);
			rentFeeView.setText(rentText);

			refreshServiceFee();
		}
	}

	/**
	 * Redraws only the service fee, using the price from the last updateFees call.
	 */
	public void setWithInsurance(boolean with){
		this.withInsurance = with;
		refreshServiceFee();
	}

	private void refreshServiceFee(){
		// getServiceFee is always called with false as its first argument, and the insurance
		// service fee is added only when withInsurance is set. The pattern takes just the amount
		// text.
		int serviceFee = BidPricing.getServiceFee(false, saleType, this.price);
		if (this.withInsurance) {
			serviceFee += BidPricing.getInsuranceServiceFee(saleType, this.price);
		}
		String value = String.format("%s", (serviceFee + "元"));
		String serviceText = String.format(serviceFeeFormat, value);
		serviceFeeView.setText(serviceText);
	}

}
