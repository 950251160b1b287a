/*
 * Inflates the sell form's layout for each test and lets SellerServiceFeeHelper fill its fee rows
 * for a sale type and a price. rows reads the four fee texts in a fixed order and writes a dash
 * for the insurance row when its container is gone. Each expectation therefore shows both the text
 * and the visibility.
 */
package com.telralor.game.listing;

import static org.junit.Assert.assertEquals;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.telralor.game.home.catalog.ProductItem.SaleType;
import com.telralor.game.ui.user.seller.SellerServiceFeeHelper;
import com.telralor.game.wow.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** BidPricing's fees as the sell form's fee rows (SellerServiceFeeHelper) show them. */
@RunWith(RobolectricTestRunner.class)
public class BidPricingTest {
    private final View form = LayoutInflater.from(RuntimeEnvironment.getApplication())
            .inflate(R.layout.sell_time_equip, null);
    private final SellerServiceFeeHelper fees = new SellerServiceFeeHelper();

    private String rows() {
        StringBuilder rows = new StringBuilder();
        for (int id : new int[] {R.id.sell_deposit_fee, R.id.sell_safe_insurance_fee, R.id.sell_rent_fee,
                R.id.sell_service_fee}) {
            TextView row = (TextView) form.findViewById(id);
            // Only the insurance row can be hidden, and that is checked through its container's
            // visibility, not the text view's.
            boolean hidden = id == R.id.sell_safe_insurance_fee
                    && form.findViewById(R.id.sell_safe_insurance_container).getVisibility() == View.GONE;
            rows.append(hidden ? "-|" : row.getText() + "|");
        }
        return rows.toString();
    }

    @Test
    public void boostingPaysDoubleDepositAndInsurance() {
        fees.bind(form, SaleType.SaleType_DD);
        fees.updateFees("200");
        // At a price of 200 under SaleType_DD, the deposit is 40, the insurance 10, the rent 10
        // and the service fee 10 yuan.
        assertEquals("代练保证金：40元|代练保险金：10元|租金：10元|服务费：10元|", rows());

        // Turning insurance on raises the service fee from 10 to 14 yuan without a new price being
        // given.
        fees.setWithInsurance(true);
        assertEquals("服务费：14元", ((TextView) form.findViewById(R.id.sell_service_fee)).getText().toString());
    }

    @Test
    public void otherSalesPayAtLeastOneYuanAndNothingWithoutAPrice() {
        fees.bind(form, SaleType.SaleType_Normal);
        fees.updateFees("5");
        // At a price of 5 under SaleType_Normal, each fee comes out at 1 yuan and the insurance
        // row is hidden.
        assertEquals("缺货保证金：1元|-|租金(每件)：1元|服务费：1元|", rows());

        // An empty price sets every shown fee to 0 rather than failing.
        fees.updateFees("");
        assertEquals("缺货保证金：0元|-|租金(每件)：0元|服务费：0元|", rows());
    }
}
