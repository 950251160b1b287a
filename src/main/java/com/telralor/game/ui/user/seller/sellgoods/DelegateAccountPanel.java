/*
 * Manages an expandable panel where a seller enters a game account, sub-account, password and
 * role, copying those values between the panel's text fields and one GameAccount object.
 * setAccount pushes a stored account into the fields, while getAccount pulls the current field
 * text back into the same object, creating it on first use. isAccountComplete treats a collapsed
 * panel as complete and otherwise requires account, password and role to be filled.
 */
package com.telralor.game.ui.user.seller.sellgoods;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telralor.game.listing.OrderTradeTypes;
import com.telralor.game.e.seller.GameAccount;
import com.telralor.game.wow.R;

public class DelegateAccountPanel extends ExpandablePanel {
	
	/**
	 * Shared by setAccount and getAccount; it stays null until one of them runs, and syncFields
	 * dereferences it, so syncFields may only run after it is set.
	 */
	GameAccount account = null;
	
	public DelegateAccountPanel(View rootView, String game) {
		View entrustView = rootView.findViewById(R.id.entrust_trade_panel);
		super.bindViews(entrustView, 
		    (LinearLayout) entrustView.findViewById(R.id.entrust_trade_ctrl_ll),
		    (LinearLayout) entrustView.findViewById(R.id.entrust_trade_info_ll));

		TextView name = (TextView) entrustView.findViewById(R.id.tradetype_name_des);
	    name.setText(OrderTradeTypes.NAMES[1]);
	    
	    // The sub-account row is made visible only for the game key "wow"; for other games it
	    // keeps the layout's visibility, though syncFields still reads and writes it.
	    if (game.equals("wow")) {
	    	entrustView.findViewById(R.id.game_delegate_sub_accid_ll).setVisibility(View.VISIBLE);
	    }
	}
	
	public void setAccount(GameAccount account) {
		this.account = account;
		// Passing null here fails, because syncFields(true) reads account.gameAccount.
		this.syncFields(true);
	}
	
	public GameAccount getAccount() {
		if (account == null) {
			account = new GameAccount();
		}
		
		// The field text overwrites the object on every call, so the returned account reflects
		// what is on screen now, not what setAccount stored.
		this.syncFields(false);
		return account;
	}
    
    /**
     * Copies four fields in one direction: true writes the account values into the text views,
     * false reads each view's text back into the account, in the same order.
     */
    private void syncFields(boolean toUI) {
    	// 游戏账号
		TextView view = (TextView) this.view.findViewById(R.id.game_delegate_accid);
		if (toUI) {		
			view.setText(account.gameAccount);
		} else {
			 account.gameAccount = view.getText().toString();
		}
		
		// 二级账号
		view = (TextView) this.view.findViewById(R.id.game_delegate_sub_accid);
		if (toUI) {		
			view.setText(account.subAccount);
		} else {
			 account.subAccount = view.getText().toString();
		}
		
		// 游戏密码
		view = (TextView) this.view.findViewById(R.id.game_delegate_password);
		if (toUI) {			
			view.setText(account.password);
		} else {
			 account.password = view.getText().toString();
		}
	    	    	
		// 游戏角色
	    view = (TextView) this.view.findViewById(R.id.game_delegate_role);
		if (toUI) {			
			view.setText(account.role);
		} else {
			account.role = view.getText().toString();
		}  	    	    	

    }
    
    public boolean isAccountComplete() {
    	if (this.isExpanded() == false) {
    		return true;
    	}
    	
    	// Reading through getAccount makes the check use the text typed now; the sub-account is
    	// not required.
    	GameAccount account = this.getAccount();    	
    	if (account.gameAccount.equals("") == false
    			&& account.password.equals("") == false
    			&& account.role.equals("") == false) {
    		return true;
    	} 
    	
    	return false;
    }
}
