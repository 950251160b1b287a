/*
 * Shows a toast for the result of a game-account update. A result of 1 counts as success; any
 * other value shows the failure text with the server's error message appended.
 */
package com.telralor.game.ui.user.player;

import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.core.net.ApiConfig;

class GameAccidUpdateListener implements ApiConfig.ApiResultCallback {

	final GameAccidDetailFgt fragment;

	GameAccidUpdateListener(GameAccidDetailFgt fgt) {
		fragment = fgt;
	}

	@Override
	public void onResult(int isSuccess, String errorMsg) {
		if (isSuccess == 1) {
			ToastUtil.show(fragment.getActivity(), "更新游戏账号成功");
		} else {
			ToastUtil.show(fragment.getActivity(), "更新游戏账号失败：" + errorMsg);
		}
	}

}
