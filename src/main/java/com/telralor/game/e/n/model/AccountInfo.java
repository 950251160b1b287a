/*
 * Plain holder for a role, account, password and server string.
 */
package com.telralor.game.e.n.model;

public class AccountInfo {
	public String role;
	
	public String account;
	
	public String password;
	
	public String server;
	
}
