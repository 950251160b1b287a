/*
 * Watches one row's success quantity field and keeps it within the purchase count. After each edit
 * it reads the text as an integer. If that value plus the row's failQty fits within buyQty, it
 * stores the value as successQty and checks the row box. Otherwise it unchecks the box and shows a
 * toast. TotalQuantityWatcher applies the mirror check to failQty.
 */
package com.telralor.game.ui.user.seller;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.CheckBox;
import android.widget.EditText;

import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.ui.user.player.OrderInfo.DdOrderItem;

class SecondaryQuantityWatcher implements TextWatcher {
    DdOrderItem item = null;
    EditText mEditText = null;
    CheckBox mCheckBox = null;
    private final SellerDDDetailFragment.StateListAdapter owner;

    public SecondaryQuantityWatcher(SellerDDDetailFragment.StateListAdapter owner, EditText edit, DdOrderItem dditem, CheckBox checkBox) {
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
            // Example: buyQty 10 and failQty 6 accept up to 4; entering 5 is
            // rejected and the old value stays.
            if (res + item.failQty> item.buyQty) {
                mCheckBox.setChecked(false);
                ToastUtil.show(owner.fragment.getActivity(), "输入总数大于购买数！");
            }else {
                // Boundary example: buyQty 10, failQty 6, entry 4 gives 4 + 6 = 10, which is not
                // above 10, so successQty becomes 4.
                item.successQty = res;
                mCheckBox.setChecked(true);
            }
        } else {
            // An empty field resets successQty to 0 and leaves the checkbox state as it was.
            item.successQty = 0;
        }
    }
}
