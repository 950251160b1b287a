/*
 * Builds the personal-center page: a view inflated once, whose login card, buyer and seller order
 * sections and shortcut entries all share one click listener. Clicks pass through onClickView,
 * which sends most entries through login first; handleClick then routes each view to an activity
 * or fragment. refreshPage runs on first inflation and on every onRefresh: it re-checks login
 * state when the user id changes, updates the sign badge, reloads order counts from the server and
 * sets the avatar. The buyer and seller detail sections are kept mutually exclusive, and their
 * expanded state is stored in the shop manager, where updateLoginState reads it back.
 */
package com.telralor.game.ui.user;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telralor.game.CommonFragmentActivity;
import com.telralor.game.GameApp;
import com.telralor.game.chongnengbase.ui.TipsTextView;
import com.telralor.game.core.HttpRequest;
import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.core.user.AccountManager;
import com.telralor.game.core.user.SignManager;
import com.telralor.game.core.user.UserInfo;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.login.LoginActivity;
import com.telralor.game.ui.main.ResourceUtil;
import com.telralor.game.ui.user.balance.BalanceActivity;
import com.telralor.game.ui.user.player.ManageGameRoleActivity;
import com.telralor.game.ui.user.player.PlayerOrderActivity;
import com.telralor.game.ui.user.seller.ProductManagerActivity;
import com.telralor.game.ui.user.seller.SellerDDActivity;
import com.telralor.game.ui.user.seller.SellerOrderActivity;
import com.telralor.game.ui.user.seller.SellerOpenCheckUtil;
import com.telralor.game.ui.user.seller.saleensure.SaleEnsureFgt;
import com.telralor.game.ui.user.seller.saleensure.StudioInviteHelper;
import com.telralor.game.ui.user.seller.sellgoods.CreateSellerProductActivity;
import com.telralor.game.ui.user.shoujin.SelectGameForShouJinFgt;
import com.telralor.game.util.AppUtils;
import com.telralor.game.util.JsonUtils;
import com.telralor.game.wow.R;

import org.json.JSONException;
import org.json.JSONObject;
import com.telralor.game.ui.user.player.PlayerOrderListFgt;
import com.telralor.game.ui.user.seller.SellerOrderListFgt;
import com.telralor.game.ui.user.seller.SellerDDFragment;

public class PersonalPageFragment extends FragmentRoot {
	private static final org.apache.log4j.Logger LOGGER = org.apache.log4j.Logger.getLogger(PersonalPageFragment.class);

	/**
	 * Inflated once in createView and reused on later calls, so every findViewById in this class
	 * searches the same tree.
	 */
	private View rootView;
	/**
	 * User id seen at the last login-state check; because it starts empty, the first
	 * refreshUserInfo always runs updateLoginState.
	 */
	private String cachedUserId = "";
	/**
	 * False until the first refreshPage inside createView finishes; updateLoginState reads it to
	 * tell the first build apart from later refreshes.
	 */
	private boolean initialized = false;

	/**
	 * Request code shared by the avatar and profile screens; the settings screen uses 4097 and the
	 * other screens started for result use 0.
	 */
	private static final int REQUEST_CODE_INFO = 4099;
	private static final int REQUEST_CODE_SET = 4097;

	RelativeLayout loginInfoManage;
	LinearLayout unloginInfoManage;
	ImageView avatarImage;
	LinearLayout setLayout;
	LinearLayout contactUsLayout;
	LinearLayout helpLayout;
	TipsTextView assetTextView;
	TipsTextView discountCardTextView;
	TipsTextView prizeTextView;
	LinearLayout playerManageLayout;
	TipsTextView playerWaitPayTextView;
	TipsTextView playerWaitReceiveTextView;
	TipsTextView playerConfirmTextView;
	TipsTextView playerRefundTextView;
	LinearLayout roleManageLayout;
	LinearLayout sellerManageLayout;
	TipsTextView sellerWaitSendTextView;
	TipsTextView sellerWaitConfirmTextView;
	TipsTextView sellerSubcontractTextView;
	TipsTextView sellerRefundTextView;
	LinearLayout sellerDdLayout;
	LinearLayout publishProductLayout;
	LinearLayout productManagerLayout;
	LinearLayout sellerEnsureLayout;
	LinearLayout shoujinLayout;
	LinearLayout publishShougouInfoLayout;
	LinearLayout guildUnionLayout;
	TipsTextView msgTextView;
	TipsTextView signTextView;

	public PersonalPageFragment() {
		super(LOGGER);
	}

	// 买家管理、联系我们、帮助中心无需登录，其余入口未登录时先进入登录
	void onClickView(View view) {
		boolean needLogin = true;
		// Only these three entries skip the login gate; views are compared by reference, so a
		// field that is still null never matches.
		View[] noLoginViews = {playerManageLayout, contactUsLayout, helpLayout};
		for (View noLoginView : noLoginViews) {
			if (view == noLoginView) {
				needLogin = false;
				break;
			}
		}

		// When a gated entry is tapped while logged out, the tapped view is handed to the result
		// callback before login starts, and handleClick is not called here.
		if (needLogin && !GameApp.getAccountManager(getActivity()).isLoggedIn()) {
			setActivityResultCallback(new PersonalPageActivityResultCallback(this, view));
			LoginActivity.startLogin(getActivity(), this);
		} else {
			handleClick(view);
		}
	}

	void handleClick(View view) {
		if (view == playerManageLayout) {
			// Toggles by reading the container's current visibility, so the section state comes
			// from the view rather than from the stored flag.
			if (((LinearLayout) rootView.findViewById(R.id.player_detail_info_ll)).getVisibility() == View.VISIBLE) {
				setPlayerDetailVisible(false);
			} else {
				setPlayerDetailVisible(true);
			}
		} else if (view == sellerManageLayout) {
			// Expanding goes through toggleSellerDetail, which hands the expansion to the seller
			// check; collapsing takes effect at once.
			if (((LinearLayout) rootView.findViewById(R.id.seller_detail_info_ll)).getVisibility() == View.VISIBLE) {
				toggleSellerDetail(false);
			} else {
				toggleSellerDetail(true);
			}
		} else if (view == avatarImage) {
			CommonFragmentActivity.startFragmentForResult(getActivity(), this, REQUEST_CODE_INFO, PersonalHeadSetFgt.class.getName(), null);
		} else if (view == loginInfoManage) {
			CommonFragmentActivity.startFragmentForResult(getActivity(), this, REQUEST_CODE_INFO, PersonalInfoManageFgt.class.getName(), null);
		} else if (view == unloginInfoManage) {
			// 未登录入口只需触发登录
		} else if (view == setLayout) {
			CommonFragmentActivity.startFragmentForResult(getActivity(), this, REQUEST_CODE_SET, PersonalSetFgt.class.getName(), null);
		} else if (view == assetTextView) {
			Intent intent = new Intent(getActivity(), BalanceActivity.class);
			intent.putExtra("startfgt", "balancefgt");
			startActivity(intent);
		} else if (view == discountCardTextView) {
			CommonFragmentActivity.startFragment(getActivity(), MyDiscountCardsViewPageFgt.class.getName());
		} else if (view == prizeTextView) {
			CommonFragmentActivity.startFragment(getActivity(), MyPrizesView.class.getName());
		} else if (view == playerWaitPayTextView) {
			openPlayerOrders(PlayerOrderListFgt.TYPE_TO_PAY);
		} else if (view == playerWaitReceiveTextView) {
			openPlayerOrders(PlayerOrderListFgt.TYPE_TO_RECEIVE);
		} else if (view == playerConfirmTextView) {
			openPlayerOrders(PlayerOrderListFgt.TYPE_TO_CONFIRM);
		} else if (view == playerRefundTextView) {
			openPlayerOrders(PlayerOrderListFgt.TYPE_TO_REFUND);
		} else if (view == roleManageLayout) {
			openRoleManage();
		} else if (view == sellerSubcontractTextView) {
			openSellerOrders(SellerOrderListFgt.TAB_ACCEPT);
		} else if (view == sellerWaitSendTextView) {
			openSellerOrders(SellerOrderListFgt.TAB_TO_SEND);
		} else if (view == sellerWaitConfirmTextView) {
			openSellerOrders(SellerOrderListFgt.TAB_CONFIRM);
		} else if (view == sellerRefundTextView) {
			openSellerOrders(SellerOrderListFgt.TAB_REFUND);
		} else if (view == sellerDdLayout) {
			// The consignment entry always opens on the equipment tab.
			openSellerDD(SellerDDFragment.TYPE_EQUIPMENT);
		} else if (view == publishProductLayout) {
			startActivity(new Intent(getActivity(), CreateSellerProductActivity.class));
		} else if (view == productManagerLayout) {
			startActivity(new Intent(getActivity(), ProductManagerActivity.class));
		} else if (view == sellerEnsureLayout) {
			CommonFragmentActivity.startFragmentForResult(getActivity(), this, 0, SaleEnsureFgt.class.getName(), null);
		} else if (view == shoujinLayout) {
			// Both this entry and the purchase-info entry below open the same game-selection
			// fragment; only EXTRA_TYPE differs, 0 here and 1 there.
			Intent intent = new Intent();
			intent.putExtra(SelectGameForShouJinFgt.EXTRA_TYPE, 0);
			CommonFragmentActivity.startFragmentForResult(getActivity(), this, 0, SelectGameForShouJinFgt.class.getName(), intent);
		} else if (view == publishShougouInfoLayout) {
			Intent intent = new Intent();
			intent.putExtra(SelectGameForShouJinFgt.EXTRA_TYPE, 1);
			CommonFragmentActivity.startFragmentForResult(getActivity(), this, 0, SelectGameForShouJinFgt.class.getName(), intent);
		} else if (view == helpLayout) {
			// The help page is served from the same host as the API, so changing BASE_URL moves it
			// too.
			String url = String.format("%s/app_html/help_seller.html", ApiConfig.BASE_URL);
			AppUtils.openUrl(getActivity(), this, url);
		} else if (view == contactUsLayout) {
			CommonFragmentActivity.startFragmentForResult(getActivity(), this, 0, ContactUsFgt.class.getName(), null);
		} else if (view == msgTextView) {
			CommonFragmentActivity.startFragmentForResult(getActivity(), this, 0, PersonalMsgFgt.class.getName(), null);
		} else if (view == signTextView) {
			CommonFragmentActivity.startFragmentForResult(getActivity(), this, 0, UserSignFgt.class.getName(), null);
		} else if (view == guildUnionLayout) {
			CommonFragmentActivity.startFragmentForResult(getActivity(), this, 0, GuildUnionFgt.class.getName(), null);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflation, binding and the first refresh happen only once; later calls return the cached
		// view without refreshing, so any refresh after that comes through onRefresh or reload.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.personalpage_fragment, null);
			clearState();
			bindViews();
			refreshPage();
			// Set after refreshPage so that the updateLoginState call inside the first refresh
			// still sees false.
			initialized = true;
		}

		return rootView;
	}

	private void refreshPage() {
		// Login state is settled first, then order badges are requested; loadOrderTips checks
		// login on its own and clears the badges when logged out.
		this.refreshUserInfo();
		this.loadOrderTips();
		StudioInviteHelper.launch(this);

		// 设置头像
		UserInfo data = GameApp.getShopManager(getActivity()).getUserInfo();
		// The avatar is looked up by name among the drawable resources, so headName must match a
		// drawable resource name.
		int resId = ResourceUtil.getResourceId(getActivity(), "drawable", data.headName);
		avatarImage.setImageResource(resId);
	}

	@Override
	public void onRefresh(int reason) {
		clearState();
		this.refreshPage(); // 刷新操作
	}

	private void refreshUserInfo() {
		// updateLoginState runs only on the first call or when the current account differs from
		// the cached id; for the same user, the login card and the sections keep their state.
		if (cachedUserId == null || cachedUserId.length() == 0 || AccountManager.isUserChanged(cachedUserId)) {
			GameApp.getShopManager(null);
			cachedUserId = AccountManager.getCurrentUserId();

			this.updateLoginState(GameApp.getAccountManager(getActivity()).isLoggedIn());
		}

		// The sign badge is refreshed on every call, whether or not the user changed.
		this.updateSignTip();
	}

	void clearState() {

	}

	void reload() {
		// reload and onRefresh both end in refreshPage; reload does not call clearState.
		this.refreshPage();
	}

	private void bindViews() {
		// 登录后信息管理
		loginInfoManage = (RelativeLayout) rootView.findViewById(R.id.personal_login_info_manage);
		unloginInfoManage = (LinearLayout) rootView.findViewById(R.id.personal_unlogin_info_manage);
		// Both cards share the one clickListener, so handleClick tells them apart by comparing
		// view references.
		loginInfoManage.setOnClickListener(clickListener);
		unloginInfoManage.setOnClickListener(clickListener);

		avatarImage = (ImageView) rootView.findViewById(R.id.personal_login_avatar);
		avatarImage.setOnClickListener(clickListener);
		// 头像设置
		avatarImage.setImageResource(ResourceUtil.getResourceId(getActivity(), "drawable", GameApp.getShopManager(getActivity()).getUserInfo().headName));

		// 设置中心
		setLayout = (LinearLayout) rootView.findViewById(R.id.personal_set_ll);
		setLayout.setOnClickListener(clickListener);

		// 联系我们
		contactUsLayout = (LinearLayout) rootView.findViewById(R.id.personal_conatct_us_ll);
		contactUsLayout.setOnClickListener(clickListener);

		// 帮助中心
		helpLayout = (LinearLayout) rootView.findViewById(R.id.help_linearlayout);
		helpLayout.setOnClickListener(clickListener);

		// 我的资金
		assetTextView = (TipsTextView) rootView.findViewById(R.id.personal_asset);
		assetTextView.setOnClickListener(clickListener);

		// 我的优惠券
		discountCardTextView = (TipsTextView) rootView.findViewById(R.id.personal_my_discount_card);
		discountCardTextView.setOnClickListener(clickListener);

		// 我的抽奖
		prizeTextView = (TipsTextView) rootView.findViewById(R.id.personal_my_prize);
		prizeTextView.setOnClickListener(clickListener);

		// 买家管理
		playerManageLayout = (LinearLayout) rootView.findViewById(R.id.player_manage_linarlayout);
		playerManageLayout.setOnClickListener(clickListener);

		playerWaitPayTextView = (TipsTextView) rootView.findViewById(R.id.player_order_wait_pay);
		playerWaitReceiveTextView = (TipsTextView) rootView.findViewById(R.id.player_order_wait_receive);
		playerConfirmTextView = (TipsTextView) rootView.findViewById(R.id.player_order_confirm);
		playerRefundTextView = (TipsTextView) rootView.findViewById(R.id.player_order_refund_btn);

		playerWaitPayTextView.setOnClickListener(clickListener);
		playerWaitReceiveTextView.setOnClickListener(clickListener);
		playerConfirmTextView.setOnClickListener(clickListener);
		playerRefundTextView.setOnClickListener(clickListener);

		// 角色管理
		roleManageLayout = (LinearLayout) rootView.findViewById(R.id.personal_role_mage_ll);
		roleManageLayout.setOnClickListener(clickListener);

		// 卖家管理
		sellerManageLayout = (LinearLayout) rootView.findViewById(R.id.seller_manage_linarlayout);
		sellerManageLayout.setOnClickListener(clickListener);
		sellerWaitSendTextView = (TipsTextView) rootView.findViewById(R.id.order_seller_wait_send);
		sellerWaitConfirmTextView = (TipsTextView) rootView.findViewById(R.id.order_seller_wait_confirm);
		sellerSubcontractTextView = (TipsTextView) rootView.findViewById(R.id.order_seller_accept_subcontract);
		sellerRefundTextView = (TipsTextView) rootView.findViewById(R.id.order_seller_refund_btn);

		sellerWaitSendTextView.setOnClickListener(clickListener);
		sellerWaitConfirmTextView.setOnClickListener(clickListener);
		sellerSubcontractTextView.setOnClickListener(clickListener);
		sellerRefundTextView.setOnClickListener(clickListener);

		// 我的代售
		sellerDdLayout = (LinearLayout) rootView.findViewById(R.id.seller_dd_ll);
		sellerDdLayout.setOnClickListener(clickListener);

		// 发布商品
		publishProductLayout = (LinearLayout) rootView.findViewById(R.id.seller_product_publish_ll);
		publishProductLayout.setOnClickListener(clickListener);

		// 商品管理
		productManagerLayout = (LinearLayout) rootView.findViewById(R.id.seller_product_manager_ll);
		productManagerLayout.setOnClickListener(clickListener);
		
		// 卖家保付功能
		sellerEnsureLayout = (LinearLayout) rootView.findViewById(R.id.seller_ensure_ll);
		sellerEnsureLayout.setOnClickListener(clickListener);

		// 寿金信息
		shoujinLayout = (LinearLayout) rootView.findViewById(R.id.haoge_shoujin_ll);
		shoujinLayout.setOnClickListener(clickListener);

		// 发布收购信息
		if (GameApp.getAccountManager(getActivity()).isLoggedIn()) {
			// bindViews runs only on first inflation, so this entry is bound and shown only if
			// that run finds a logged-in mall seller; otherwise the field stays null and
			// updateLoginState leaves the entry alone.
			if (GameApp.getShopManager(getActivity()).getUserInfo().isMallMySeller) {
				publishShougouInfoLayout = (LinearLayout) rootView.findViewById(R.id.publish_shougou_info_ll);
				publishShougouInfoLayout.setVisibility(View.VISIBLE);
				publishShougouInfoLayout.setOnClickListener(clickListener);
			}
		}

		// 我的消息
		msgTextView = (TipsTextView) rootView.findViewById(R.id.personal_msg);
		msgTextView.setOnClickListener(clickListener);

		// 签到
		signTextView = (TipsTextView) rootView.findViewById(R.id.personal_sign);
		signTextView.setOnClickListener(clickListener);
	}

	private void updateUserInfoViews() {
		// Called only from updateLoginState, and only when logged in.
		TextView nickNameTextView = (TextView) rootView.findViewById(R.id.personal_nickname);
		UserInfo data = GameApp.getShopManager(getActivity()).getUserInfo();

		String nickname = data.getNickname();
		// An empty nickname is replaced by a prompt to complete the profile.
		if (nickname.isEmpty()) {
			nickNameTextView.setText("亲完善个人信息");
		} else {
			nickNameTextView.setText(nickname);
		}

		TextView studioNameTextView = (TextView) rootView.findViewById(R.id.studio_name);
		TextView studioLevelTextView = (TextView) rootView.findViewById(R.id.personal_vip_level);
		// A studio user gets a name line tagged as leader when getRoleInStudio() is 1 and as
		// member otherwise, with "未设置" for an empty name; e.g. an empty name with role 1 shows
		// "未设置(工作室会长)". The VIP level line appears only for a non-empty level name.
		if (data.isStudio()) {
			// 展现工作室信息
			String studioName = data.getStudioName();

			studioNameTextView.setVisibility(View.VISIBLE);

			if (studioName.isEmpty()) {
				studioName = "未设置";
			}
			if (data.getRoleInStudio() == 1) {
				studioNameTextView.setText(studioName + "(工作室会长)");
			} else {
				studioNameTextView.setText(studioName + "(工作室成员)");
			}

			String levelName = data.getVipName();
			if (!levelName.isEmpty()) {
				studioLevelTextView.setVisibility(View.VISIBLE);
				studioLevelTextView.setText(levelName);
			} else {
				studioLevelTextView.setVisibility(View.GONE);
			}
		} else {
			// 不展现工作室信息
			studioNameTextView.setVisibility(View.GONE);
			studioLevelTextView.setVisibility(View.GONE);
		}
	}

	void updateSignTip() {
		// Shows the "New" tip until the user has signed in today, then clears it.
		if (SignManager.getInstance().hasSignedToday()) {
			signTextView.setTipsText("");
		} else {
			signTextView.setTipsText("New");
		}
	}

	void updateLoginState(Boolean isLogin) {
		// If the user is logged in and the seller section is stored as expanded, the seller
		// section is shown and the player section hidden. The exception is the first build while
		// the seller is not opened: then both stay collapsed. In every other case the player
		// section follows its stored flag.
		boolean showPlayer = false;
		boolean showSeller = false;
		// The shop manager is typed as AccountManager here; it holds the expanded flags and the
		// user info.
		AccountManager accountManager = GameApp.getShopManager(null);

		if (isLogin && accountManager.isSellerDetailExpanded()) {
			showSeller = true;
		}

		if (!showSeller) {
			showPlayer = accountManager.isPlayerDetailExpanded();
		} else {
			if (!this.initialized && !SellerOpenCheckUtil.isSellerOpened()) {
				showPlayer = false;
				showSeller = false;
			} else {
				showPlayer = false;
			}
		}

		// Both setters store what they apply, so a logged-out refresh writes the seller flag back
		// as false; when showSeller is true, the player section is collapsed first and the seller
		// check runs after.
		this.setPlayerDetailVisible(showPlayer);
		this.toggleSellerDetail(showSeller);

		if (isLogin) {
			loginInfoManage.setVisibility(View.VISIBLE);
			unloginInfoManage.setVisibility(View.GONE);

			updateUserInfoViews();
		} else {
			loginInfoManage.setVisibility(View.GONE);
			unloginInfoManage.setVisibility(View.VISIBLE);
		}

		// Null unless bindViews found a logged-in mall seller; when set, its visibility follows
		// login and the isMallMySeller flag.
		if (this.publishShougouInfoLayout != null) {
			if (isLogin && accountManager.getUserInfo().isMallMySeller) {
				this.publishShougouInfoLayout.setVisibility(View.VISIBLE);
			} else {
				this.publishShougouInfoLayout.setVisibility(View.GONE);
			}
		}
	}

	void openPlayerOrders(int page) {
		Intent intent = new Intent(getActivity(), PlayerOrderActivity.class);
		// The order screen opens on the tab given by page, one of the PlayerOrderListFgt TYPE_
		// constants used in handleClick.
		intent.putExtra(PlayerOrderListFgt.PAGE_TYPE_KEY, page);
		startActivity(intent);
	}

	void setPlayerDetailVisible(boolean isShow) {
		LinearLayout player_detail_info_ll = (LinearLayout) rootView.findViewById(R.id.player_detail_info_ll);
		TextView player_more_info_tip_tv = (TextView) rootView.findViewById(R.id.player_more_info_tip_tv);

		// Expanding the buyer section collapses the seller section, and the stored flag follows
		// each change; the seller collapse does not call back into this method, so the pair cannot
		// recurse.
		if (isShow) {
			player_detail_info_ll.setVisibility(View.VISIBLE);
			Drawable image = getResources().getDrawable(R.drawable.indicator_up_normal);
			// setCompoundDrawables draws with the drawable's existing bounds, so they are set to
			// its minimum size first; without bounds the arrow is not drawn.
			image.setBounds(0, 0, image.getMinimumWidth(), image.getMinimumHeight());
			player_more_info_tip_tv.setCompoundDrawables(null, null, image, null);

			GameApp.getShopManager(getActivity()).setPlayerDetailExpanded(true);
			this.toggleSellerDetail(false);
		} else {
			player_detail_info_ll.setVisibility(View.GONE);

			Drawable image = getResources().getDrawable(R.drawable.indicator_down_normal);
			image.setBounds(0, 0, image.getMinimumWidth(), image.getMinimumHeight());
			player_more_info_tip_tv.setCompoundDrawables(null, null, image, null);

			GameApp.getShopManager(getActivity()).setPlayerDetailExpanded(false);
		}
	}

	void toggleSellerDetail(boolean isShow) {
		if (isShow) {
			// Expanding is handed to the seller-opened check, with a callback bound to this
			// fragment; in that case this method does not set the seller section's visibility
			// itself.
			SellerOpenCheckUtil.checkSellerOpened(this, rootView, new PersonalPageSellerCallback(this));
		} else {
			setSellerDetailVisible(isShow);
		}
	}

	void setSellerDetailVisible(boolean isShow) {
		LinearLayout seller_detail_info_ll = (LinearLayout) rootView.findViewById(R.id.seller_detail_info_ll);
		TextView seller_more_info_tip_tv = (TextView) rootView.findViewById(R.id.seller_more_info_tip_tv);

		if (isShow) {
			seller_detail_info_ll.setVisibility(View.VISIBLE);
			Drawable image = getResources().getDrawable(R.drawable.indicator_up_normal);
			image.setBounds(0, 0, image.getMinimumWidth(), image.getMinimumHeight());
			seller_more_info_tip_tv.setCompoundDrawables(null, null, image, null);

			GameApp.getShopManager(getActivity()).setSellerDetailExpanded(true);
			// Collapsing the buyer section keeps the two sections exclusive; that call does not
			// lead back here.
			this.setPlayerDetailVisible(false);
		} else {
			seller_detail_info_ll.setVisibility(View.GONE);

			Drawable image = getResources().getDrawable(R.drawable.indicator_down_normal);
			image.setBounds(0, 0, image.getMinimumWidth(), image.getMinimumHeight());
			seller_more_info_tip_tv.setCompoundDrawables(null, null, image, null);

			// Stored so that updateLoginState can restore the seller section on a later refresh.
			GameApp.getShopManager(getActivity()).setSellerDetailExpanded(false);
		}
	}

	void openSellerOrders(int page) {
		Intent intent = new Intent(getActivity(), SellerOrderActivity.class);
		// Same pattern as openPlayerOrders, with the SellerOrderListFgt TAB_ constants.
		intent.putExtra(SellerOrderListFgt.PAGE_TYPE_KEY, page);
		startActivity(intent);
	}

	void openSellerDD(int page) {
		Intent intent = new Intent(getActivity(), SellerDDActivity.class);
		intent.putExtra(SellerDDFragment.PAGE_TYPE, page);
		startActivity(intent);
	}

	void openRoleManage() {
		Intent intent = new Intent(getActivity(), ManageGameRoleActivity.class);
		intent.putExtra(ManageGameRoleActivity.EXTRA_ACTION, ManageGameRoleActivity.ACTION_MANAGE);
		startActivity(intent);
	}

	void loadOrderTips() {
		// When logged in, shows a loading indicator and requests counts from user_tips, with
		// PersonalPageRequestCallback as listener. When logged out, an all-zero OrderTips clears
		// every order badge; the message badge keeps whatever it showed.
		if (GameApp.getAccountManager(getActivity()).isLoggedIn()) {
			showLoading(true, false);
			String url = ApiConfig.BASE_URL + "/mall/index.php/user/user_tips";

			HttpRequest request = new HttpRequest(url, true, HttpRequest.METHOD_GET);
			request.setListener(new PersonalPageRequestCallback(this));
			request.send();
		} else {
			applyOrderTips(new OrderTips());
		}
	}

	void applyOrderTips(OrderTips tips) {
		// buyer_tip_deliver feeds the wait-receive badge and buyer_tip_receive feeds the confirm
		// badge; the seller counts map onto their four entries the same way.
		setBadge(playerWaitPayTextView, tips.buyerPayCount);
		setBadge(playerWaitReceiveTextView, tips.buyerDeliverCount);
		setBadge(playerConfirmTextView, tips.buyerReceiveCount);
		setBadge(playerRefundTextView, tips.buyerRefundCount);

		setBadge(sellerSubcontractTextView, tips.sellerSubcontractCount);
		setBadge(sellerWaitSendTextView, tips.sellerDeliverCount);
		setBadge(sellerWaitConfirmTextView, tips.sellerConfirmCount);
		setBadge(sellerRefundTextView, tips.sellerRefundCount);
	}

	void setBadge(TipsTextView view, int count) {
		String text = "";

		// Zero hides the badge, 1 to 99 show the number, and 100 or more show "99+"; e.g. 7 gives
		// "7" and 150 gives "99+". A negative count takes the middle branch and shows its digits.
		if (count == 0) {
			text = "";
		} else if (count < 100) {
			text = "" + count;
		} else {
			text = "99+";
		}
		view.setTipsText(text);
	}

	/**
	 * Holds the eight order counts; a fresh instance has all of them at zero, which applyOrderTips
	 * turns into empty badges.
	 */
	class OrderTips {
		int buyerPayCount;
		int buyerDeliverCount;
		int buyerReceiveCount;
		int buyerRefundCount;
		int sellerSubcontractCount;
		int sellerDeliverCount;
		int sellerConfirmCount;
		int sellerRefundCount;

		OrderTips() {
			buyerPayCount = 0;
			buyerDeliverCount = 0;
			buyerReceiveCount = 0;
			buyerRefundCount = 0;

			sellerSubcontractCount = 0;
			sellerDeliverCount = 0;
			sellerConfirmCount = 0;
			sellerRefundCount = 0;
		}
	}

	void parseOrderTips(String data) {
		try {
			// Expects a body with an "ordertips" object. org.json's getJSONObject throws
			// JSONException when that key is missing or is not an object, so such a reply is only
			// printed and the badges keep their old values.
			JSONObject json = new JSONObject(data);

			JSONObject tip = json.getJSONObject("ordertips");

			if (tip != null) {
				OrderTips tips = new OrderTips();
				tips.buyerPayCount = JsonUtils.getInt(tip, "buyer_tip_pay");
				tips.buyerDeliverCount = JsonUtils.getInt(tip, "buyer_tip_deliver");
				tips.buyerReceiveCount = JsonUtils.getInt(tip, "buyer_tip_receive");
				tips.buyerRefundCount = JsonUtils.getInt(tip, "buyer_tip_refund");

				tips.sellerSubcontractCount = JsonUtils.getInt(tip, "seller_tip_subcontract");
				tips.sellerDeliverCount = JsonUtils.getInt(tip, "seller_tip_deliver");
				tips.sellerConfirmCount = JsonUtils.getInt(tip, "seller_tip_confirm");
				tips.sellerRefundCount = JsonUtils.getInt(tip, "seller_tip_refund");

				applyOrderTips(tips);

				// msg_count comes from the same ordertips object and drives the message badge,
				// which applyOrderTips does not touch.
				int nMsgCount = JsonUtils.getInt(tip, "msg_count");
				setBadge(msgTextView, nMsgCount);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Created during construction, before createView, so bindViews can attach it; the listener is
	 * given this fragment.
	 */
	View.OnClickListener clickListener = new PersonalPageClickListener(this);

}
