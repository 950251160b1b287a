/*
 * Turns a tap on the game grid into a game selection. It looks up the row's AccountInfo in the
 * adapter and passes the version string of the stored ShopConfig to GameGridPresenter.selectGame.
 */
package com.telralor.game.ui.main;

import android.view.View;
import android.widget.AdapterView;

import com.telralor.game.home.catalog.ShopConfig;
import com.telralor.game.ui.adapter.GoodsAdapter;

class GameGridItemClickListener implements AdapterView.OnItemClickListener {
    final GameGridPresenter presenter;
    final GoodsAdapter adapter;

    GameGridItemClickListener(GameGridPresenter presenter, GoodsAdapter adapter) {
        this.presenter = presenter;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        GoodsAdapter.AccountInfo info = this.adapter.getAccountInfo(i);
        // Rows for which the adapter returns no AccountInfo are ignored.
        if (info != null) {
            ShopConfig gameConfig = (ShopConfig)info.getData();
            presenter.selectGame(gameConfig.getVersion());
        }
    }
}
