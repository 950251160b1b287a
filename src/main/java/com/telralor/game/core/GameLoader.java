/*
 * Downloads each added file one after another on one new thread with FileDownloader.download. When
 * all are done it calls finish once, with this loader as the sender.
 */
package com.telralor.game.core;

import java.util.ArrayList;
import java.util.List;

/** Downloads several files, then tells the callback once: ok only if every file arrived. */
public class GameLoader {
    private final List<String[]> files = new ArrayList<String[]>();
    private FileDownloader.DownloadCallback callback;

    public void addFile(String url, String path) {
        files.add(new String[] {url, path});
    }

    public void setCallback(FileDownloader.DownloadCallback callback) {
        this.callback = callback;
    }

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String error = null;
                // Files are downloaded in the order they were added. A failure does not stop the
                // rest.
                for (String[] file : files) {
                    String failed = FileDownloader.download(file[0], file[1]);
                    // Only the first error is kept, so it is the one the callback gets. With no
                    // files, or no failures, the error stays null and the result is ok.
                    if (error == null) {
                        error = failed;
                    }
                }
                FileDownloader.finish(callback, GameLoader.this, error);
            }
        }).start();
    }
}
