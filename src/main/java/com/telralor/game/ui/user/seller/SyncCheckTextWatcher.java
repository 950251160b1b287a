/*
 * Ties a row's remark field to its checkbox. Non-empty text checks the box, marks the item
 * selected and stores the text as its remark. An empty field unchecks the box, deselects the item
 * and sets the remark to an empty string.
 */
package com.telralor.game.ui.user.seller;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.CheckBox;
import android.widget.EditText;

import com.telralor.game.ui.user.player.OrderInfo.DdOrderItem;

class SyncCheckTextWatcher implements TextWatcher {

    DdOrderItem mItem = null;
    EditText mEditText = null;
    CheckBox mCheckBox = null;
    private final SellerDDDetailFragment.StateListAdapter owner;

    public SyncCheckTextWatcher(SellerDDDetailFragment.StateListAdapter owner, EditText edit, CheckBox checkBox, DdOrderItem dditem) {
        this.owner = owner;
        mItem = dditem;
        mEditText = edit;
        mCheckBox = checkBox;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        String name = mEditText.getText().toString();

        if (name.length() > 0) {
            // setChecked notifies any check listener attached to the box when the state changes;
            // the lines below set selected directly either way.
            mCheckBox.setChecked(true);

            mItem.selected = true;
            mItem.remark = mEditText.getText().toString();
        } else {
            mCheckBox.setChecked(false);

            mItem.selected = false;
            mItem.remark= "";
        }
    }
}
