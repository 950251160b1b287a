/*
 * Finishes a game's data download. It removes the loader so a later load can start another, parses
 * the new files in MODE_CACHED, marks the version's cache key on success, and passes the outcome
 * to applyGameData.
 */
package com.telralor.game.home.catalog;

import com.telralor.game.GlobalPrefs;
import com.telralor.game.core.FileDownloader;

class ZipDownloadCallback implements FileDownloader.DownloadCallback {
    
    final HomeDataManager owner;
    final String gameId;
    
    ZipDownloadCallback(HomeDataManager owner, String gameId) {
        this.owner = owner;
        this.gameId = gameId;
    }

    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    public void onDownloadFinished(Object sender, boolean ret, String error) {
        owner.loaders.remove(gameId);
        if (ret) { 
            String key = owner.getAuctionDataKey(gameId);
            boolean downloadSuccess = owner.loadGameConfig(gameId, HomeDataManager.MODE_CACHED);
            if (downloadSuccess) {
                // With this key set, loadGame reads these files instead of downloading them.
                GlobalPrefs.put(key, "1");
            }

            ret = downloadSuccess;
        }

        // 处理后续通知
        owner.applyGameData(gameId, ret);
    }
}
