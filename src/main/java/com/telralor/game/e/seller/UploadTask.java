/*
 * Works out which server pictures to delete and which local files to upload by comparing the
 * server's PicList with the chosen list. It then runs every request in order on one background
 * thread. The listener hears onReady first, then one onFileResult per request (deletes before
 * uploads), then onFinish. Each is posted to the main thread and dropped if the listener is no
 * longer active.
 */
package com.telralor.game.e.seller;

import com.telralor.game.core.net.ApiClient;
import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.util.AppUtils;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Brings the server's pictures of one item (game, category, owner number) in line with the
 * pictures the user chose: each server picture no longer chosen is deleted
 * (attachment/delete_pic: pic_id, dbno) and each chosen local file is uploaded
 * (attachment/upload_pic, multipart: game, category, dbno, file). Runs off the main thread and
 * reports on it.
 */
public class UploadTask {
    public static final int OP_UPLOAD = 1;
    public static final int OP_DELETE = 2;

    public interface PicUploadListener {
        boolean isActive();

        void onReady();

        /** op is OP_UPLOAD or OP_DELETE; the return value is not used. */
        boolean onFileResult(int op, String file, int index, boolean ok, String msg);

        void onFinish();
    }

    /**
     * The pictures the server holds; null is treated as none.
     */
    private PicList pics;
    private List<String> chosen = new ArrayList<String>();

    /** The pictures the server holds now. */
    public void addPics(PicList pics) {
        this.pics = pics;
    }

    /** The pictures wanted: server URLs to keep and local files to upload. */
    public void addFiles(int slot, String[] files) {
        // Replaces the whole chosen list. Null means nothing is chosen, so every server picture
        // becomes a delete.
        chosen = files == null ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(files));
    }

    /**
     * Both diffs are recomputed from the current pics and chosen list on every call.
     */
    public boolean hasPending() {
        return !uploads().isEmpty() || !deletes().isEmpty();
    }

    private List<String> serverUrls() {
        String[] urls = pics == null ? null : pics.getPicUrls();
        // With no server pictures, every non-empty chosen entry counts as a new upload.
        return urls == null ? new ArrayList<String>() : Arrays.asList(urls);
    }

    private List<String> uploads() {
        List<String> list = new ArrayList<String>();
        for (String file : chosen) {
            if (file != null && file.length() > 0 && !serverUrls().contains(file)) {
                list.add(file);
            }
        }
        return list;
    }

    private List<PicList.Pic> deletes() {
        List<PicList.Pic> list = new ArrayList<PicList.Pic>();
        for (int i = 0; pics != null && i < pics.getCount(); i++) {
            // Matching is by exact string, so the server URL must appear unchanged in chosen to
            // survive.
            if (!chosen.contains(pics.getPic(i).picUrl)) {
                list.add(pics.getPic(i));
            }
        }
        return list;
    }

    public void upload(final String game, final String category, final String ownerId, final PicUploadListener listener) {
        // Both lists are fixed on the caller's thread before the worker starts, so later addPics
        // or addFiles calls do not affect this run.
        final List<PicList.Pic> deletes = deletes();
        final List<String> uploads = uploads();
        new Thread(new Runnable() {
            @Override
            public void run() {
                report(listener, 0, null, 0, false, null);
                for (int i = 0; i < deletes.size(); i++) {
                    // A null ownerId is sent as an empty dbno.
                    RequestBody body = ApiClient.form(null).add("pic_id", deletes.get(i).picId).add("dbno", ownerId == null ? "" : ownerId).build();
                    // index is the position within the delete list; upload indexes restart at 0.
                    call("delete_pic", body, listener, OP_DELETE, deletes.get(i).picUrl, i);
                }
                for (int i = 0; i < uploads.size(); i++) {
                    String path = uploads.get(i).startsWith("file://") ? uploads.get(i).substring(7) : uploads.get(i);
                    File file = new File(path);
                    RequestBody body = new MultipartBuilder().type(MultipartBuilder.FORM)
                            .addFormDataPart("game", game).addFormDataPart("category", category)
                            .addFormDataPart("dbno", ownerId == null ? "" : ownerId)
                            .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/*"), file))
                            .build();
                    call("upload_pic", body, listener, OP_UPLOAD, uploads.get(i), i);
                }
                report(listener, -1, null, 0, false, null);
            }
        }).start();
    }

    private void call(String action, RequestBody body, PicUploadListener listener, int op, String file, int index) {
        String url = String.format("%s/mall/index.php/attachment/%s", ApiConfig.BASE_URL, action);
        boolean ok = false;
        // If the request or reading the body throws, the result stays failed with the
        // network-error message.
        String msg = ApiClient.NETWORK_ERROR;
        try {
            // A blocking call is acceptable here because this only ever runs on the worker thread.
            Response response = ApiClient.newClient().newCall(new Request.Builder().url(url).post(body).build()).execute();
            String text = response.body().string();
            // Success needs both an HTTP 2xx and an ok status in the body.
            ok = response.isSuccessful() && AppUtils.isStatusOk(null, text);
            msg = AppUtils.getResponseMessage(null, text);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Every request reports exactly once, failures included, so the listener sees one result
        // per file.
        report(listener, op, file, index, ok, msg);
    }

    /** op 0 is the start, -1 the end, else one file's result. */
    private static void report(final PicUploadListener listener, final int op, final String file, final int index,
            final boolean ok, final String msg) {
        ApiClient.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (listener == null || !listener.isActive()) {
                    return;
                }
                if (op == 0) {
                    listener.onReady();
                } else if (op == -1) {
                    listener.onFinish();
                } else {
                    listener.onFileResult(op, file, index, ok, msg);
                }
            }
        });
    }
}
