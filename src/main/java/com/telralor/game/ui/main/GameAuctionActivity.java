package com.telralor.game.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.telralor.game.GameApp;
import com.telralor.game.home.catalog.HomeDataManager;
import com.telralor.game.home.catalog.ShopConfig;
import com.telralor.game.roots.NoTitlebarActivityRoot;
import com.telralor.game.ui.adapter.GoodsAdapter;
import com.telralor.game.ui.login.LoginActivity;

import org.apache.log4j.Logger;

/**
 * Hosts one game's auction screen. GameAuctionPresenter builds the view from the game tag extra,
 * and builds without a flavor also get a title bar with the game's label. requestLogin stores one
 * pending request code and callback before starting login. A REQUEST_LOGIN result of
 * RESULT_LOGGED_IN replays them through the presenter.
 */
public class GameAuctionActivity extends NoTitlebarActivityRoot {
    /**
     * This key matches the string literal read in onCreateContent.
     */
    static public final String EXTRA_GAME_TAG = "SelectGameTag";
    private static final Logger LOG = Logger.getLogger(GameAuctionActivity.class);
    GameAuctionPresenter presenter;
    private int pendingRequestCode;
    private GoodsAdapter.AccountInfo pendingCallback;

    public GameAuctionActivity() {
        super(LOG);
    }

    @Override
    protected Fragment createFragment() {
        // Returns null because the view comes from the presenter and is set with setContentView.
        return null;
    }

    @Override
    protected void onCreateContent(Bundle args) {
        String gameTag = this.getIntent().getStringExtra("SelectGameTag");
        this.presenter = new GameAuctionPresenter();
        View view = this.presenter.createView(this, gameTag, true);
        this.setContentView(view);
        if (GameApp.hasNoFlavor()) {
            ShopConfig game = HomeDataManager.getInstance().findGame(gameTag);
            TitleBar titlebar = new TitleBar(this);
            titlebar.setTitle(game.label);
            titlebar.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Only one pending action is kept, so a second call before the login result overwrites the
     * first.
     */
    void requestLogin(int requestCode, GoodsAdapter.AccountInfo callback) {
        this.pendingRequestCode = requestCode;
        this.pendingCallback = callback;
        LoginActivity.startLogin(this, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case LoginActivity.REQUEST_LOGIN:
                // The action is replayed only when login succeeded and a callback is still stored.
                if (resultCode == LoginActivity.RESULT_LOGGED_IN && this.pendingCallback != null) {
                    this.presenter.runPendingAction(this.pendingRequestCode, this.pendingCallback);
                }

                // Cleared whatever the result, so a cancelled or failed login drops the pending
                // action.
                this.pendingCallback = null;
        }
    }
}
