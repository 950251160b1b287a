/*
 * Downloads one URL to one file. Callers set the url, path and callback, then call start, which
 * runs the download on a new thread. The download writes a temporary file and renames it when
 * done, and finish sends the result to the main thread. GameLoader uses the same two static
 * methods for several files.
 */
package com.telralor.game.core;

import com.telralor.game.core.net.ApiClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** Downloads one URL (GET) to a file off the main thread, then tells the callback on it. */
public class FileDownloader {
    public interface DownloadCallback {
        boolean isActive();

        void onDownloadFinished(Object sender, boolean ok, String error);
    }

    private String url;
    private String path;
    private DownloadCallback callback;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setCallback(DownloadCallback callback) {
        this.callback = callback;
    }

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The fields are read on the new thread, so they must be set before start.
                finish(callback, FileDownloader.this, download(url, path));
            }
        }).start();
    }

    /** Writes url to path through a temporary file; returns null on success, else the error text. */
    static String download(String url, String path) {
        File target = new File(path);
        // Data goes to path.tmp first, so a download that breaks part way never overwrites the
        // existing file.
        File temp = new File(path + ".tmp");
        try {
            Response response = ApiClient.newClient().newCall(new Request.Builder().url(url).build()).execute();
            if (!response.isSuccessful()) {
                // On a failed status the body is closed without reading, and the result is "HTTP "
                // plus the code, e.g. "HTTP 404".
                response.body().close();
                return "HTTP " + response.code();
            }
            if (target.getParentFile() != null) {
                // Creates any missing parent folders so the output stream can open.
                target.getParentFile().mkdirs();
            }
            InputStream in = response.body().byteStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            // The old file is removed and then the temp file is renamed. A failed rename returns a
            // fixed error text.
            target.delete();
            return temp.renameTo(target) ? null : "无法保存文件";
        } catch (Exception e) {
            temp.delete();
            // Any failure removes the partial temp file. An exception without a message is
            // reported as ApiClient.NETWORK_ERROR.
            return e.getMessage() == null ? ApiClient.NETWORK_ERROR : e.getMessage();
        }
    }

    static void finish(final DownloadCallback callback, final Object sender, final String error) {
        ApiClient.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // A callback that is null or no longer active gets nothing. On success ok is true
                // and the error is an empty string, not null.
                if (callback != null && callback.isActive()) {
                    callback.onDownloadFinished(sender, error == null, error == null ? "" : error);
                }
            }
        });
    }
}
