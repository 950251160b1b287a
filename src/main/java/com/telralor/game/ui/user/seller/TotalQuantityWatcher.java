/*
 * Watches one row's fail quantity field. After each edit it parses the text as an integer. If that
 * value plus the row's successQty stays within buyQty, it stores the value as failQty and checks
 * the row box. A larger total unchecks the box and shows a toast instead. SecondaryQuantityWatcher
 * applies the mirror check to successQty against failQty.
 */
package com.telralor.game.ui.user.seller;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.CheckBox;
import android.widget.EditText;

import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.ui.user.player.OrderInfo.DdOrderItem;

class TotalQuantityWatcher implements TextWatcher {
    DdOrderItem item = null;
    EditText mEditText = null;
    CheckBox mCheckBox = null;
    private final SellerDDDetailFragment.StateListAdapter owner;

    public TotalQuantityWatcher(SellerDDDetailFragment.StateListAdapter owner, EditText edit, DdOrderItem dditem, CheckBox checkBox) {
        this.owner = owner;
        item = dditem;
        mEditText = edit;
        mCheckBox = checkBox;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        String number = mEditText.getText().toString();

        if (number != null && number.length() > 0) {
            int res = Integer.valueOf(number);
            // Example: buyQty 10 and successQty 4 accept up to 6; entering 7
            // unchecks the box and keeps the previous total.
            if (res + item.successQty > item.buyQty) {
                mCheckBox.setChecked(false);
                ToastUtil.show(owner.fragment.getActivity(), "输入总数大于购买数！");
            }else {
                // Boundary example: buyQty 10, successQty 4, entry 6 gives 4 + 6 = 10, which is
                // not above 10, so failQty becomes 6.
                item.failQty = res;
                mCheckBox.setChecked(true);
            }

        } else {
            // An empty field resets failQty to 0 and leaves the checkbox state unchanged.
            item.failQty = 0;
        }
    }
}
