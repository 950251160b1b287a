/*
 * Builds the home page. It inflates the layout, starts the gallery auto scroll, wires four entry
 * buttons and adds the game section. createView sets the order, and rootView must be inflated
 * before any step that looks up views in it. The fragment owns the gallery timer: it drops the
 * timer on pause and on view destruction, and onRefresh starts it again. When no account is logged
 * in, taps on the user sign, coupon and lucky draw buttons go through login first and resume
 * through LoginResultListener.
 */
package com.telralor.game.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telralor.game.CommonFragmentActivity;
import com.telralor.game.GameApp;
import com.telralor.game.chongnengbase.ui.TipsTextView;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.common.gallery.GalleryView;
import com.telralor.game.ui.faxian.CouponClaimFragment;
import com.telralor.game.ui.faxian.LuckyDrawManageFrag;
import com.telralor.game.ui.login.LoginActivity;
import com.telralor.game.ui.product_discount.DiscountProductsFragment;
import com.telralor.game.ui.user.UserSignFgt;
import com.telralor.game.util.TimerScheduler;
import com.telralor.game.wow.R;

/**
 * 首页
 */
public class MainPageFragment extends FragmentRoot {

    /**
     * GalleryTimerListener reads this field directly on each tick.
     */
    GalleryView gallery;
    /**
     * Non-null only while auto scroll runs. stopAutoScroll resets it to null so that
     * startAutoScroll can create a new one.
     */
    TimerScheduler timer;
    TipsTextView discountButton;
    TipsTextView userSignButton;
    TipsTextView luckyDrawButton;
    TipsTextView couponButton;
    View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.mainpage_fragment, null);
        refreshData();
        setupGallery();
        bindButtons();
        setupContent();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Cancels the gallery timer before the view is torn down.
        stopAutoScroll();
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // Scrolling stops while paused. onRefresh restarts it, because startAutoScroll only
        // creates a timer when none exists.
        stopAutoScroll();
        super.onPause();
    }

    private void setupGallery()
    {
        gallery = (GalleryView)rootView.findViewById(R.id.conduct_gallery);

        // The gallery is given these three drawables in this order.
        final int[] images = {R.drawable.conduct_1,R.drawable.conduct_2,R.drawable.conduct_3};
        gallery.setImagesRes(images);
        gallery.setup();
        startAutoScroll();
    }

    private void startAutoScroll()
    {
        // The null check stops a second timer from being created while one exists, so repeated
        // onRefresh calls start only one timer.
        if(timer == null)
        {
            timer = new TimerScheduler(new GalleryTimerListener(this));
            // The key 0x01 must match the key that stopAutoScroll cancels.
            timer.schedule(0x01, 10000, 10000);
        }
    }

    private void stopAutoScroll()
    {
        if(timer!=null)
        {
            timer.cancel(0x01);
        }
        // Cleared even when it was already null, so timer is null after any stop.
        timer = null;
    }

    @Override
    public void onRefresh(int param) {
        refreshData();
        startAutoScroll();
    }

    void refreshData() {
        return;
    }

    private void bindButtons() {
        // One listener instance serves all four buttons. handleEntryClick and openEntry tell the
        // buttons apart by comparing the view's identity with these fields.
        MainPageEntryClickListener listener = new MainPageEntryClickListener(this);
        discountButton = (TipsTextView) rootView.findViewById(R.id.discount1);
        userSignButton = (TipsTextView) rootView.findViewById(R.id.user_sign);
        luckyDrawButton = (TipsTextView) rootView.findViewById(R.id.lucky_draw);
        couponButton = (TipsTextView) rootView.findViewById(R.id.coupon);
        discountButton.setOnClickListener(listener);
        userSignButton.setOnClickListener(listener);
        luckyDrawButton.setOnClickListener(listener);
        couponButton.setOnClickListener(listener);
    }

    void handleEntryClick(TipsTextView view) {
        // The discount button needs no login. The other three buttons open LoginActivity first
        // when isLoggedIn is false.
        if ((view == luckyDrawButton || view == couponButton || view == userSignButton) &&
                !GameApp.getAccountManager(null).isLoggedIn()) {
            requireLoginThen(view);
        } else {
            openEntry(view);
        }
    }

    private void requireLoginThen(TipsTextView view) {
        // The callback is registered before login starts, so the result reaches
        // LoginResultListener, which then calls openEntry with the same button.
        setActivityResultCallback(new LoginResultListener(this, view));
        LoginActivity.startLogin(getActivity(), this);
    }

    final void openEntry(TipsTextView view) {
        if (view == userSignButton) {
            CommonFragmentActivity.start(getActivity(), UserSignFgt.class.getName());
        } else if (view == couponButton) {
            CommonFragmentActivity.start(getActivity(), CouponClaimFragment.class.getName());
        } else if (view == luckyDrawButton) {
            CommonFragmentActivity.start(getActivity(), LuckyDrawManageFrag.class.getName());
        } else if (view == discountButton) {
            Intent intent = CommonFragmentActivity.newIntent(getActivity(), DiscountProductsFragment.class.getName());
            intent.putExtra(DiscountProductsFragment.DISCOUNT_TYPE_KEY, 1);
            // When hasNoFlavor is false, the discount intent also gets DISCOUNT_GAME_KEY set to
            // "wow".
            if (!GameApp.hasNoFlavor()) {
                intent.putExtra(DiscountProductsFragment.DISCOUNT_GAME_KEY, "wow");
            }
            startActivity(intent);
        }
    }

    private void setupContent() {
        setupGameSection();
    }

    private View setupGameSection() {
        View gameView;
        // When hasNoFlavor is true, the layout's grid is filled by GameGridPresenter. Otherwise
        // the grid is hidden and a GameAuctionPresenter view for "wow" is appended to
        // mainpage_container.
        if (GameApp.hasNoFlavor()) {
            GameGridPresenter presenter = new GameGridPresenter();
            presenter.setFragment(this);
            gameView = presenter.bindView(rootView);
        } else {
            rootView.findViewById(R.id.gridview).setVisibility(View.GONE);
            GameAuctionPresenter gameAuctionPresenter = new GameAuctionPresenter();
            gameView = gameAuctionPresenter.createView(getActivity(), "wow", false);
            ViewGroup container = (ViewGroup) rootView.findViewById(R.id.mainpage_container);
            container.addView(gameView);
        }
        return gameView;
    }
}
