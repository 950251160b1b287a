/*
 * Hosts three tab pages in one content area and switches between them once shared data is ready.
 * onCreateContent wires the tab and refresh buttons, then either reports that there is no network
 * or waits for the image manager, and onStateChanged sets dataReady and opens the main page.
 * selectPage is the only path for switching pages: it ignores calls made before data is ready or
 * for the page already shown, and it creates each page fragment on first use and keeps it. Login
 * results and new intents go through selectPage too.
 */
package com.telralor.game.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Toast;

import com.telralor.game.GameApp;
import com.telralor.game.chongnengbase.NetUtil;
import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.auction.AuctionManager;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.roots.NoTitlebarActivityRoot;
import com.telralor.game.ui.faxian.NoticeDialog;
import com.telralor.game.ui.faxian.FaXianPageFragment;
import com.telralor.game.ui.login.LoginActivity;
import com.telralor.game.ui.user.PersonalPageFragment;
import com.telralor.game.wow.R;

import org.apache.log4j.Logger;

public class MainActivity extends NoTitlebarActivityRoot implements AuctionManager.AuctionListener {

	final static private Logger LOG = Logger.getLogger(MainActivity.class);

	public static final String PAGE_ID = "pageID";
	public static final int NO_PAGE = -1;
	public static final int PAGE_FAXIAN = 0;
	public static final int PAGE_MAIN = 1;
	public static final int PAGE_PERSONAL = 2;

	View rootView;
	private LoadingOverlay loading;
	private long lastBackPressTime = 0;
	private int currentPage = NO_PAGE;
	private boolean destroyed = false;
	private boolean dataReady = false;
	FragmentRoot currentFragment = null;
	MainPageFragment mainPage = null;
	FaXianPageFragment faxianPage = null;
	PersonalPageFragment personalPage = null;

	public MainActivity() {
		super(LOG);
	}
	
	@Override
	protected Fragment createFragment() {
		return null;
	}

	@Override
	protected void onCreateContent(Bundle savedInstanceState) {
		this.destroyed = false;
		this.rootView = this.getLayoutInflater().inflate(R.layout.activity_main,  null);
		this.setContentView(this.rootView);
				
		findViewById(R.id.mainPageTab).setOnClickListener(new MainActivityPrimaryClickListener(this));
		findViewById(R.id.faxianPageTab).setOnClickListener(new MainActivityResetClickListener(this));
		findViewById(R.id.userPageTab).setOnClickListener(new MainActivitySecondaryClickListener(this));
		
		this.findViewById(R.id.refresh).setOnClickListener(new MainActivityRefreshClickListener(this));
		
		loading = new LoadingOverlay(this);

		// Without a network, onStateChanged(false) hides the content and shows the error panel, so
		// no page opens.
		if (NetUtil.getNetType(this) == NetUtil.NetType.NET_TYPE_NO) {
			ToastUtil.show(this, "\u6ca1\u6709\u7f51\u7edc\uff0c\u8bf7\u68c0\u6d4b\u7f51\u7edc\u662f\u5426\u6253\u5f00");
			this.onStateChanged(false);
		} else {
			this.checkDataLoaded();
		}
	}

	final void checkDataLoaded() {
		// When images are not ready, the loading overlay stays up and this activity is registered
		// as the image manager's listener; otherwise the pages open at once.
		if (GameApp.getImageManager(null).isReady() == false) {
			loading.show(true, false);

			GameApp.getImageManager(null).setListener(this);
		} else {
			this.onStateChanged(true);
		}
	}

	@Override
	public void onDestroy() {
		this.destroyed = true;
		super.onDestroy();
	}

	void selectPage(int page) {
		if (this.dataReady) {
			// currentPage changes only after a successful switch, and an unknown page number
			// leaves it unchanged.
			if (this.currentPage != page) {
				boolean success = false;
				
				switch (page) {
				case PAGE_MAIN:
					success = showMainPage();
					break;
				case PAGE_FAXIAN:
					success = showFaxianPage();
					break;
				case PAGE_PERSONAL:					
					success = showPersonalPage();
					break;
				}
				
				if (success) {
					this.currentPage = page;
				}
			}
		}
	}

	private void showFragment(FragmentRoot fragment, int tabID, boolean bFirstTime) {
		if (this.currentFragment != null) {
			// The outgoing fragment is told it is hidden before the replace. A newly created
			// fragment is not sent onHiddenChanged(false); only a fragment that is shown again
			// gets it.
			this.currentFragment.onHiddenChanged(true);
		}

		FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
		trans.replace(R.id.content, fragment);
		trans.commit();
		
		this.highlightTab(tabID);
		
		this.currentFragment = fragment;
		if (!bFirstTime) {
			this.currentFragment.onHiddenChanged(false);
		}		
	}

	// 主页面
	private boolean showMainPage() {
		boolean bFirstTime = false;
		if (this.mainPage == null) {
			this.mainPage = new MainPageFragment();
			bFirstTime = true;
		}
		
		this.showFragment(this.mainPage, R.id.mainPageTab, bFirstTime);
		return true;
	}

	// 发现页面
	private boolean showFaxianPage() {
		boolean bFirstTime = false;
		if (this.faxianPage == null) {
			this.faxianPage = new FaXianPageFragment();
			bFirstTime = true;
		}
		
		this.showFragment(this.faxianPage, R.id.faxianPageTab, bFirstTime);
		return true;
	}

	// 个人中心页面
	private boolean showPersonalPage() {
		boolean bFirstTime = false;
		if (this.personalPage == null) {
			this.personalPage = new PersonalPageFragment();
			bFirstTime = true;
		}
		
		this.showFragment(this.personalPage, R.id.userPageTab, bFirstTime);
		return true;
	}
	
	private void highlightTab(int id) {		
		int[] ids = {R.id.mainPageTab, R.id.faxianPageTab, R.id.userPageTab};
		for (int i = 0; i < ids.length; ++i) {
			findViewById(ids[i]).setSelected(id == ids[i]);
		}
	}

	// 下次点击返回直接退出
	boolean exitConfirmed = false;
	public void setExitConfirmed(Boolean b) {
		this.exitConfirmed = b;
	}
	
	@Override
	public void onBackPressed() {
		// A confirmed exit goes straight to the default back handling and resets the flag.
		// Otherwise a press more than 2000 ms after the previous one only shows a toast and
		// records the time, while a second press within that window opens the launch screen.
		// Presses at 0 s and 1.5 s open it; presses at 0 s and 3 s show the toast twice.
		if (exitConfirmed) {
			super.onBackPressed();
			exitConfirmed = false;
		} else if ((System.currentTimeMillis() - this.lastBackPressTime) > 2000) {
			Toast.makeText(this, this.getString(R.string.exitapp_toast), Toast.LENGTH_SHORT).show();
			this.lastBackPressTime = System.currentTimeMillis();
		} else {
			GameApp.openLaunchScreen(this);
		}
	}

	private int pendingPage = NO_PAGE;

	private void openLogin(int pageID) {
		LoginActivity.startLogin(this, null);
		// The requested page is kept so that onActivityResult can open it after a successful
		// login.
		this.pendingPage = pageID;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case LoginActivity.REQUEST_LOGIN:
			if (resultCode == LoginActivity.RESULT_LOGGED_IN) {
				if (this.pendingPage != NO_PAGE) {
					// currentPage is cleared first so that selectPage does not skip a page equal
					// to the one already shown.
					this.currentPage = NO_PAGE;
					selectPage(this.pendingPage);
				}
			}
			// The pending page is dropped whatever the result, so a cancelled login does not open
			// it later.
			this.pendingPage = NO_PAGE;
			break;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		this.setIntent(intent);
		
		int page = intent.getIntExtra(MainActivity.PAGE_ID, MainActivity.NO_PAGE);
		// The page comes from the PAGE_ID extra; without it nothing changes, and selectPage still
		// ignores the request until data is ready.
		if (page != MainActivity.NO_PAGE) {
			this.selectPage(page);
		}
	}

	/**
	 * implements AuctionManager.AuctionListener
	 */
	@Override
	public boolean isActive() {
		// Reports false once onDestroy has run, since onDestroy sets destroyed before calling the
		// superclass.
		return !this.destroyed;
	}

	@Override
	public void onStateChanged(boolean bLoaded) {
		loading.show(false, false);
		dataReady = bLoaded;
		
		this.findViewById(R.id.content).setVisibility(bLoaded ? View.VISIBLE : View.GONE);
		this.findViewById(R.id.data_error_info_ll).setVisibility(bLoaded ? View.GONE : View.VISIBLE);
		
		if (bLoaded) {
			selectPage(MainActivity.PAGE_MAIN);				
		} 
	}

	@Override
	public void onResult(String domain, String msg) {
		NoticeDialog.show(this, this.rootView, domain, msg);
	}
}
