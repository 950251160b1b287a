/*
 * Game login details whose account and password can be encrypted or decrypted with CipherUtils.
 * The copy methods return a new object with those two fields transformed and the other fields
 * copied over, while encryptFields and decryptFields change this object in place. parseAccount
 * reads a status-checked JSON response into a new account.
 */
package com.telralor.game.e.seller;

import com.telralor.game.util.AppUtils;
import com.telralor.game.util.CipherUtils;
import com.telralor.game.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GameAccount {

	public String	gameAccount	= "";
	public String	subAccount	= "";
	public String	password	= "";
	public String	role		= "";
	public String	region		= "";
	public String	server		= "";

	/**
	 * Only gameAccount and password are encrypted; subAccount, role, region and server are copied
	 * unchanged.
	 */
	public GameAccount encryptedCopy() {
		GameAccount res = new GameAccount();		
		res.gameAccount = CipherUtils.encrypt(this.gameAccount) ;
		res.subAccount = this.subAccount ;
		res.password = CipherUtils.encrypt(this.password);
		res.role = this.role ;
		res.region = this.region ;
		res.server = this.server ;
		return res ;
	}

	public GameAccount decryptedCopy() {
		GameAccount res = new GameAccount();		
		res.gameAccount = CipherUtils.decrypt(this.gameAccount);
		res.subAccount = this.subAccount ;
		res.password = CipherUtils.decrypt(this.password);
		res.role = this.role ;
		res.region = this.region ;
		res.server = this.server;
		
		return res ;
	}
	
	
	/** 账号信息加密 */
	public void encryptFields() {
		// Calling this twice encrypts twice, so the caller must know which state the fields are
		// in.
		this.gameAccount = CipherUtils.encrypt(this.gameAccount);
		this.password = CipherUtils.encrypt(this.password);
	}
	
	/** 账号信息解密 */
	public void decryptFields() {
		this.gameAccount = CipherUtils.decrypt(this.gameAccount);
		this.password = CipherUtils.decrypt(this.password);		
	}
	
	/** 解析账号信息，isDecrypt 为真时解密账号和密码 */
	public static GameAccount parseAccount(String json, boolean isDecrypt) {
		// Stays null when the status check fails or the JSON is malformed; decryption is applied
		// only when isDecrypt is set.
		GameAccount account = null ;
		try {
			JSONObject obj = new JSONObject(json);

			do {
				if (!AppUtils.isStatusOk(obj, json)) {
					break;
				}
				account = new GameAccount() ;
				account.gameAccount = JsonUtils.getString(obj, "game_account");
				account.subAccount = JsonUtils.getString(obj, "game_sub_account");
				account.password = JsonUtils.getString(obj, "game_password");

				account.role = JsonUtils.getString(obj, "seller_role");
				account.region = JsonUtils.getString(obj, "seller_region");
				account.server = JsonUtils.getString(obj, "seller_server");
				if (isDecrypt) {
					account.decryptFields();
				}

			} while (false);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return account ;
	}

}
