/*
 * Holds the navigation guide's stored version and show flag, together with the preference keys
 * WelcomeManager uses for them.
 */
package com.telralor.game.welcome;

public class NavInfo {
	public static String KEY_VERSION = "version";
	public static String KEY_SHOW_NAV = "show_nav";

	/**
	 * -1 means no version has been stored.
	 */
	private int version = -1;
	private boolean showNav = false;

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public boolean isShowNav() {
		return showNav;
	}

	public void setShowNav(boolean showNav) {
		this.showNav = showNav;
	}

}
