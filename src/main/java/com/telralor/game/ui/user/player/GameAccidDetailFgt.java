/*
 * Shows the game-account credentials stored for one order and lets the user edit them or send
 * order messages. createView inflates the layout, sets up the title bar and posts the order number
 * to fetch the buyer account. The reply goes to GameAccidDetailCallback, which is given this
 * fragment. showBuyerAccount parses a JSON string holding account, game_sub_account and password,
 * fills the fields, and picks which buttons to show. saveBuyerAccount reads the same three fields
 * back and posts them as an update. Both methods find their views through rootView, so they only
 * work after createView has run.
 */
package com.telralor.game.ui.user.player;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.telralor.game.GameApp;
import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.chongnengbase.ui.EditDelCtrl;
import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.main.TitleBar;
import com.telralor.game.util.AppUtils;
import com.telralor.game.util.CipherUtils;
import com.telralor.game.util.JsonUtils;
import com.telralor.game.wow.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment receives its AccidInfo through a non-default constructor, which is the pattern this
 * lint check flags.
 */
@SuppressLint("ValidFragment")
public class GameAccidDetailFgt extends FragmentRoot{
	View rootView;
	/**
	 * Supplies orderNo, state, buyerUserName and gameInfo.subAccount; it is set once in the
	 * constructor and read by both requests and by the button logic.
	 */
	AccidInfo accidInfo;

	public GameAccidDetailFgt(AccidInfo accidInfo) {
		this.accidInfo = accidInfo;
	}
	
	@Override
	public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.game_accid_detail_fgt, container, false);

		// 副号
		if (accidInfo.gameInfo.subAccount.equals("")) {
			View sub_view = rootView.findViewById(R.id.buyer_game_sub_account_ll);
			sub_view.setVisibility(View.VISIBLE);
		}

		setupTitleBar();

		// The fetch runs on every createView, so a re-created view reloads the account from the
		// server.
		loadBuyerAccount();		
		return rootView;
	}
	
	void loadBuyerAccount() {
		showLoading(true, false);
		
		String url = ApiConfig.BASE_URL + "/mall/index.php/order/get_order_buyer_account";
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("orderno", accidInfo.orderNo));
		// The true flag is passed through to the app's HTTP client unchanged; the callback
		// receives this fragment so it can reach the fragment's methods.
		GameApp.getHttpClient(getActivity()).post(url, nameValuePairs, true, new GameAccidDetailCallback(GameAccidDetailFgt.this));
	}
	
	void showBuyerAccount(String strAccount) {
		try {
			JSONObject json = new JSONObject(strAccount);
			// On a failed status the method shows a toast and stops, so the fields stay empty and
			// no button is made visible.
			if (AppUtils.isStatusOk(json, null) == false) {
				ToastUtil.show(getActivity(), "");				
				return;
			}

			// Account and password arrive encrypted and are decrypted here, while the sub-account
			// arrives as plain text; saveBuyerAccount mirrors this by encrypting only the same two
			// fields.
			String strGameAccount = CipherUtils.decrypt(JsonUtils.getString(json, "account"));
			EditDelCtrl account = (EditDelCtrl) rootView.findViewById(R.id.buyer_game_account);
			account.setText(strGameAccount);

			String game_sub_account = JsonUtils.getString(json, "game_sub_account");
			EditDelCtrl gameSubAccount = (EditDelCtrl) rootView.findViewById(R.id.buyer_game_sub_account);
			gameSubAccount.setText(game_sub_account);

			String strPassword = CipherUtils.decrypt(JsonUtils.getString(json, "password"));
			EditDelCtrl password = (EditDelCtrl) rootView.findViewById(R.id.buyer_game_password);
			password.setText(strPassword);
			
			// Only order states 1 and 2 reveal any action button; in every other state the account
			// is displayed without one.
			if (accidInfo.state == 1 || accidInfo.state == 2) {				
				Button updatePasswd = (Button) rootView.findViewById(R.id.update_game_accid);

				String strUsername = GameApp.getShopManager(getActivity()).getUserInfo().getAccountId();
				// The logged-in account id is compared with the order's buyer name; on a match the
				// buyer gets the update button, wired to GameAccidDetailClickListener.
				if (strUsername.equals(accidInfo.buyerUserName)) {						
					updatePasswd.setVisibility(View.VISIBLE);				
					updatePasswd.setOnClickListener(new GameAccidDetailClickListener(GameAccidDetailFgt.this));
				} else {	
					// Any other user sees the SMS tip and two message buttons instead.
					TextView tipView = (TextView) rootView.findViewById(R.id.send_sms_tip);
					tipView.setVisibility(View.VISIBLE);
					
					updatePasswd.setText("");					
					updatePasswd.setVisibility(View.VISIBLE);
					// OrderMsgHelper is checked per message type and order number; once a message
					// is recorded as sent, the button is disabled rather than wired, so it cannot
					// be sent again for this order.
					if (!OrderMsgHelper.isMsgSent(getActivity(), OrderMsgHelper.TYPE_UPDATE_ACCOUNT, accidInfo.orderNo)) {
						updatePasswd.setOnClickListener(new SendCodeClickListener(GameAccidDetailFgt.this, updatePasswd));
					} else {
						updatePasswd.setEnabled(false);
					}
					
					Button btnProtectAccid = (Button)rootView.findViewById(R.id.notice_buyer_accid_protect);
					btnProtectAccid.setVisibility(View.VISIBLE);
					if (!OrderMsgHelper.isMsgSent(getActivity(), OrderMsgHelper.TYPE_REMOVE_ACCOUNT_PROTECTION, accidInfo.orderNo)) {
						btnProtectAccid.setOnClickListener(new ResendCodeClickListener(GameAccidDetailFgt.this, btnProtectAccid));
					} else {
						btnProtectAccid.setEnabled(false);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	void saveBuyerAccount() {
		EditDelCtrl account = (EditDelCtrl) rootView.findViewById(R.id.buyer_game_account);
		String strAccount = account.getText().toString();
		
		EditDelCtrl gameSubAccount = (EditDelCtrl) rootView.findViewById(R.id.buyer_game_sub_account);
		String strSubAccount = gameSubAccount.getText().toString();
		
		EditDelCtrl password = (EditDelCtrl) rootView.findViewById(R.id.buyer_game_password);
		String strPassword = password.getText().toString();
		
		// Account and password are both required, but the sub-account may be left blank and is
		// sent as typed.
		if (strAccount.isEmpty() == true || strPassword.isEmpty() == true) {
			ToastUtil.show(getActivity(), "");
			return;
		}
		
		String url = ApiConfig.BASE_URL + "/mall/index.php/order/update_order_buyer_account";
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("orderno", accidInfo.orderNo));
		// CipherUtils.encrypt is applied to the same two fields that showBuyerAccount decrypts.
		nameValuePairs.add(new BasicNameValuePair("game_account", CipherUtils.encrypt(strAccount)));
		nameValuePairs.add(new BasicNameValuePair("game_sub_account", strSubAccount));
		nameValuePairs.add(new BasicNameValuePair("game_password", CipherUtils.encrypt(strPassword)));
		GameApp.getHttpClient(getActivity()).post(url, nameValuePairs, true, new GameAccidUpdateListener(GameAccidDetailFgt.this));
	}

	@Override
	public void onRefresh(int refreshMode) {
		setupTitleBar();
	}

	/**
	 * Each call builds a new TitleBar on the host activity, so a refresh simply reapplies the back
	 * button, title and hidden right button.
	 */
	void setupTitleBar() {
		TitleBar titleBar = new TitleBar(this.getActivity());
		titleBar.showBackButton();
		titleBar.setTitle("");
		titleBar.showRightButton(false);
	}
}
