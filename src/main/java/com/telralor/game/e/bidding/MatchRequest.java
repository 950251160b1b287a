/*
 * Posts match details as JSON to a single mall endpoint, and after a successful reply can upload
 * queued pictures tied to the match number the server returns. execute stores the number, builds
 * the URL and parameters, installs a MatchCallback and sends asynchronously. The callback parses
 * the reply and reports the outcome through MatchListener.onResult. It then either starts the
 * pending UploadTask through a MatchTaskListener or calls onFinished directly. Pictures are queued
 * with addTask or addFiles before sending, and matchData must be set for the body and for any
 * upload.
 */
package com.telralor.game.e.bidding;

import android.content.Context;

import com.telralor.game.core.HttpRequest;
import com.telralor.game.data.ResponseListener;
import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.e.seller.PicList;
import com.telralor.game.e.seller.UploadTask;
import com.telralor.game.util.AppUtils;
import com.telralor.game.util.JsonUtils;
import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

public class MatchRequest extends HttpRequest {
    private static final int ACTION_SUBMIT = 0;
    private static final int ACTION_UPDATE = 1;
    private static final int ACTION_CANCEL = 2;

    public static class MatchData {
        @SerializedName("game")
        public String game = "";
        @SerializedName("category")
        public String category = "";
        @SerializedName("role_name")
        public String roleName = "";
        @SerializedName("phone")
        public String phone = "";
        @SerializedName("qq")
        public String qq = "";
        @SerializedName("explain")
        public String explain = "";
    }

    private MatchData matchData = null;
    /**
     * Holds the number passed to execute until a reply is parsed, then the server's "mmno" value,
     * which executeTask uses for the upload.
     */
    String matchNo = "";

    MatchListener listener;

    public static interface MatchListener {
        boolean isAttached();

        void onResult(boolean success, String message);

        void onFinished();
    }

    public void setListener(MatchListener listener) {
        this.listener = listener;
    }

    UploadTask.PicUploadListener taskListener;

    public void setTaskListener(UploadTask.PicUploadListener listener) {
        this.taskListener = listener;
    }

    UploadTask task;

    public void addTask(PicList picList) {
        if (this.task == null) {
            this.task = new UploadTask();
        }

        this.task.addPics(picList);
    }

    public void addFiles(String[] files) {
        if (this.task == null) {
            this.task = new UploadTask();
        }

        this.task.addFiles(0, files);
    }

    public MatchRequest(Context context) {
    }

    protected boolean parseResponse(String response) {
        try {
            JSONObject jsonObj = new JSONObject(response);

            if (AppUtils.isStatusOk(jsonObj, response) == false) {
                return false;
            } else {
                // Replaced on every good reply, with "" as the fallback rather than the number
                // that execute stored.
                this.matchNo = JsonUtils.getStringOr(jsonObj, "mmno", "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    public void setMatchData(MatchData data) {
        this.matchData = data;
    }

    /**
     * Sent for every action type; the match number is not part of the body.
     */
    private void addParams() {
        addParam("jsondata", JsonUtils.toJson(this.matchData));
        addParam("jsonver", AppUtils.DEFAULT_LIMIT + "");
    }

    /**
     * The action type does not change the endpoint, so all three actions post to join_model_match.
     */
    private String buildUrl(int type) {
        return String.format("%s/mall/index.php/Modelmatch/join_model_match", ApiConfig.BASE_URL);
    }

    /**
     * Requires matchData to be set. The upload is keyed by game, category and the matchNo taken
     * from the reply.
     */
    private void executeTask(final UploadTask.PicUploadListener listener) {
        task.upload(this.matchData.game, this.matchData.category, this.matchNo, listener);
    }

    public boolean isBusy() {
        if (this.task == null) {
            return false;
        }

        return this.task.hasPending();
    }

    /**
     * Unlike BidRequest, this passes the raw reply body as the message, on success and on failure
     * alike.
     */
    private void notifyListener(String result, boolean bSuccess) {
        if (listener.isAttached()) {
            listener.onResult(bSuccess, result);
        }
    }

    ResponseListener createCallback() {
        return new MatchCallback();
    }

    class MatchCallback implements ResponseListener {
        // owning request, reached by MatchTaskListener
        final MatchRequest request = MatchRequest.this;

        @Override
        public boolean isActive() {
            return listener.isAttached();
        }

        @Override
        public void onResponse(Object response, String body, boolean requestOk) {
            boolean success = requestOk;
            if (success) {
                success = parseResponse(body);
            }

            notifyListener(body, success);

            if (success && isBusy()) {
                // When an upload starts, onFinished is left to MatchTaskListener.onFinish instead
                // of being called here.
                executeTask(new MatchTaskListener(this));
            } else if (listener != null && listener.isAttached()) {
                listener.onFinished();
            }
        }
    }

    public void submit() {
        execute(null, ACTION_SUBMIT);
    }

    public void cancel(String bbno) {
        execute(bbno, ACTION_CANCEL);
    }

    public void update(String bbno) {
        execute(bbno, ACTION_UPDATE);
    }

    private void execute(String bbno, int type) {
        // submit passes null here, and a successful reply overwrites it before any upload reads
        // it.
        this.matchNo = bbno;
        setUrl(buildUrl(type));
        setListener(createCallback());
        setAsync(true);
        addParams();
        setMethod(HttpRequest.METHOD_POST);
        send();
    }
}
