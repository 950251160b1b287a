/*
 * Receives the result of a game data load started by GameGridPresenter.selectGame. It hides the
 * loading indicator, then either shows an error toast or opens the game through gotoGame. isActive
 * defers to the hosting fragment.
 */
package com.telralor.game.ui.main;

import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.home.catalog.HomeDataManager;

class GameDataLoadCallback implements HomeDataManager.LoadCallback {
    final GameGridPresenter presenter;

    GameDataLoadCallback(GameGridPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean isActive() {
        return presenter.fragment.isActive();
    }

    @Override
    public void onGameLoaded(String key, boolean success) {
        presenter.fragment.showLoading(false, false);
        if (!success) {
            ToastUtil.show(this.presenter.fragment.getActivity(), "无法获取游戏数据");
        } else {
            presenter.gotoGame(key);
        }
    }
}
