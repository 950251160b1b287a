/*
 * Finishes a home.json download. It parses the cached file in MODE_CACHED, then sets the update
 * flag on success or shows a toast. It then checks the home zip or reports failure, and finally
 * clears the manager's downloader so start() may download again.
 */
package com.telralor.game.home.catalog;

import com.telralor.game.GameApp;
import com.telralor.game.GlobalPrefs;
import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.core.FileDownloader;

class HomeJsonDownloadCallback implements FileDownloader.DownloadCallback {

    final HomeDataManager owner;

    HomeJsonDownloadCallback(HomeDataManager owner) {
        this.owner = owner;
    }

    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    public void onDownloadFinished(Object sender, boolean ret, String error) {
        String s = String.format("[dxy]download home.json finish, ret = %s, err = %s",
                ret ? "success" : "failure", error);
        HomeDataManager.LOG.info(s);

        boolean parseSuccess = owner.loadFromCache(ret, HomeDataManager.MODE_CACHED);
        if (parseSuccess) {
            GlobalPrefs.put("GameDataUpdateFlag", "1");
        } else {
            // The + binds before ?:, so the error text is appended only when the download itself
            // failed; a parse failure shows the first message alone.
            ToastUtil.show(
                    GameApp.getInstance(),
                    ret ? "数据解析错误!" : "数据加载错误,"
                            + error);
        }

        if (ret) { // 如果下载成功则需判断zip的版本号
            owner.checkHomeZip(owner.zipUrl, owner.zipVer);
        } else {
            owner.notifyHomeReady(false);
        }

        owner.downloader = null;

    }
}
