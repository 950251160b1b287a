/*
 * Finishes a resource zip download. On success it extracts the zip into its target folder, deletes
 * the zip, and stores the version and URL that the next zip check compares with. It then notifies
 * the home listener or the game's load callbacks.
 */
package com.telralor.game.home.catalog;

import com.telralor.game.GlobalPrefs;
import com.telralor.game.core.FileDownloader;
import com.telralor.game.core.ZipUtils;

import java.io.File;

class ResourceZipCallback implements FileDownloader.DownloadCallback {
    final String zipFile;
    final String targetDir;
    final String gameId;
    final String zipVer;
    final String zipUrl;
    final HomeDataManager owner;
    
    ResourceZipCallback(HomeDataManager owner, String zipFile, String targetDir, String gameId,
            String zipVer, String zipUrl) {
        this.owner = owner;
        this.zipFile = zipFile;
        this.targetDir = targetDir;
        this.gameId = gameId;
        this.zipVer = zipVer;
        this.zipUrl = zipUrl;
    }

    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    public void onDownloadFinished(Object sender, boolean ret, String error) {
        if (ret) {
            File file = new File(zipFile);
            if (file.exists()) {
                ZipUtils.extract(file, targetDir);
                file.delete();

                String k1 = gameId + "_zip_ver";
                String k2 = gameId + "_zip_url";
                // These values are stored only after extraction, so a failed download leaves the
                // old values and the next check tries again.
                GlobalPrefs.putWithDays(k1, zipVer, -1);
                GlobalPrefs.putWithDays(k2, zipUrl, -1);
            }
        }

        // "home" is the id that checkHomeZip uses; any other id is a game version. Either way the
        // result reported is true, even when the download failed.
        if (gameId.equals("home")) {
            owner.onHomeReady();
        } else {
            owner.notifyListeners(gameId, true);
        }
    }
}
