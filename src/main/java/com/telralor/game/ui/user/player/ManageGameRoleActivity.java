/*
 * Hosts ManageGameRoleFragment and reports the chosen role back to the launching screen.
 * createFragment reads the action (default ACTION_MANAGE), the game tag and the set-default flag
 * (default true) from the intent. The back key and onBackPressed both store the fragment's
 * selected index: -1 gives RESULT_CANCELED, and any other index gives RESULT_OK with the index
 * under EXTRA_RESULT_ROLE_INDEX.
 */
package com.telralor.game.ui.user.player;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.telralor.game.roots.NoTitlebarActivityRoot;

import org.apache.log4j.Logger;

public class ManageGameRoleActivity extends NoTitlebarActivityRoot {

	public static final String EXTRA_GAME_TAG = "gametag";
	public static final String EXTRA_ACTION = "action";
	public static final int ACTION_MANAGE = 0;
	public static final int ACTION_SELECT = 1;
	public static final String EXTRA_SET_ROLE_DEFAULT = "action_setRoleDefault";
	public static final String EXTRA_RESULT_ROLE_INDEX = "ResultRoleIndex";
	
    private static final Logger LOG = Logger.getLogger(ManageGameRoleActivity.class);
    
	public ManageGameRoleActivity() {
		super(LOG);
	}
	
	ManageGameRoleFragment roleFragment;
	
	@Override
	protected Fragment createFragment() {
		Intent  i = getIntent();
		int nAction = i.getIntExtra(EXTRA_ACTION, ACTION_MANAGE);
		String gametag = i.getStringExtra(EXTRA_GAME_TAG);
		boolean isRoleDefault = i.getBooleanExtra(EXTRA_SET_ROLE_DEFAULT, true);
		roleFragment = new ManageGameRoleFragment(nAction, gametag);
		roleFragment.setRoleDefault(isRoleDefault);
		return roleFragment;
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// A back press first offers the fragment a chance to dismiss its popup. If the popup was
		// dismissed, the key is consumed without finishing. Other keys return false without
		// reaching super.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			Boolean b = roleFragment.closePopup();
			if (b){
				setResultAndReturn();
				finish();
			}
			return true;
		}else {
			return false;
		}		
	}
	
	private void setResultAndReturn() {
		int nSelectedIndex = -1;
		if (roleFragment != null) {
			nSelectedIndex = roleFragment.getSelectedIndex();
		}
		// The launching intent is reused as the result, so its original extras come back along
		// with the index.
		Intent intent = getIntent();

		intent.putExtra(EXTRA_RESULT_ROLE_INDEX, nSelectedIndex);
		setResult(nSelectedIndex == -1? Activity.RESULT_CANCELED : Activity.RESULT_OK, intent);
	}
	
	@Override
	public void onBackPressed() {
		// The result is set before super.onBackPressed, so it is in place when the activity
		// finishes.
		setResultAndReturn();
		super.onBackPressed();
	}
}
