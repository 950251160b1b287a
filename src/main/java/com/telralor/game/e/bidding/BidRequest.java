/*
 * Sends add, change and cancel requests for a bid as asynchronous POSTs, and after a successful
 * reply can upload pictures tied to the bid number. submit records the bid number, picks the
 * endpoint and parameters for the action, installs a BidCallback and sends. The callback parses
 * the reply and tells the BidListener which action finished. It then either starts the pending
 * UploadTask through a BidTaskListener or calls onFinished at once, so onFinished comes after the
 * uploads when there are any. Pictures are queued with addTask or addFiles, and the picture
 * listener is set, before the request is sent.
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

/**
 * Provides bid management operations (add, change, cancel) against the mall API.
 */
public class BidRequest extends HttpRequest {
    private static final int ACTION_ADD = 0;
    private static final int ACTION_CHANGE = 1;
    private static final int ACTION_CANCEL = 2;

    public static class BidData {
        @SerializedName("title")
        public String title = "";
        @SerializedName("unit_price")
        public String unitPrice = "";
        @SerializedName("game")
        public String game = "";
        @SerializedName("category")
        public String category = "";
        @SerializedName("buyer_region")
        public String buyerRegion = "";
        @SerializedName("buyer_server")
        public String buyerServer = "";
        @SerializedName("buyer_role")
        public String buyerRole = "";
        @SerializedName("buyer_zhenying")
        public String buyerZhenying = "";
        @SerializedName("safetrade")
        public String safeTrade = "1";
        @SerializedName("content")
        public String content = "";
    }

    private BidData bidData = null;
    /**
     * Bid number for the current request. It is set by submit, replaced by the server's "bbno"
     * when a reply is parsed, and passed to the picture upload.
     */
    String bbno = "";

    BidListener listener;

    public static interface BidListener {
        boolean isAttached();

        void onAdd(boolean success, String message);

        void onChange(boolean success, String message);

        void onCancel(boolean success, String message);

        void onFinished();
    }

    public void setListener(BidListener listener) {
        this.listener = listener;
    }

    UploadTask.PicUploadListener taskListener;

    public void setTaskListener(UploadTask.PicUploadListener listener) {
        this.taskListener = listener;
    }

    UploadTask task;

    /**
     * Creates the upload task lazily on first use. Later calls add to the same task, so pictures
     * accumulate across calls.
     */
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

    public BidRequest(Context context) {
    }

    protected boolean parseResponse(String response) {
        try {
            JSONObject jsonObj = new JSONObject(response);

            if (AppUtils.isStatusOk(jsonObj, response) == false) {
                return false;
            } else {
                // Reads "bbno" with the current value as fallback, so a reply without it keeps the
                // number that submit stored.
                this.bbno = JsonUtils.getStringOr(jsonObj, "bbno", this.bbno);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    public void setBidData(BidData data) {
        this.bidData = data;
    }

    /**
     * add sends jsondata and jsonver, change sends those plus bbno, and cancel sends only bbno.
     * The JSON comes from bidData as set by setBidData.
     */
    private void addParams(int type, String bbno) {
        if (type == ACTION_ADD || type == ACTION_CHANGE) {
            String jsonData = JsonUtils.toJson(this.bidData);
            addParam("jsondata", jsonData);
            // jsonver is AppUtils.DEFAULT_LIMIT converted to a string.
            addParam("jsonver", AppUtils.DEFAULT_LIMIT + "");
        }

        if (type != ACTION_ADD) {
            addParam("bbno", bbno);
        }
    }

    private String buildUrl(int type) {
        if (type == ACTION_ADD) {
            return String.format("%s/mall/index.php/bid/add", ApiConfig.BASE_URL);
        } else if (type == ACTION_CHANGE) {
            return String.format("%s/mall/index.php/bid/change", ApiConfig.BASE_URL);
        } else {
            return String.format("%s/mall/index.php/bid/cancel", ApiConfig.BASE_URL);
        }
    }

    /**
     * Dereferences bidData, so setBidData must have been called before an upload starts. The
     * upload is keyed by game, category and the current bbno.
     */
    private void executeTask(final UploadTask.PicUploadListener listener) {
        task.upload(this.bidData.game, this.bidData.category, this.bbno, listener);
    }

    /**
     * Returns false when nothing was ever queued; otherwise returns true while the task reports
     * pending items.
     */
    public boolean isBusy() {
        if (this.task == null) {
            return false;
        }

        return this.task.hasPending();
    }

    /**
     * Routes by action type to onAdd, onChange or onCancel, always with an empty message. Nothing
     * is delivered while the listener reports that it is detached.
     */
    private void notifyListener(int type, String result, boolean bSuccess) {
        if (listener.isAttached()) {
            if (type == ACTION_ADD) {
                listener.onAdd(bSuccess, "");
            } else if (type == ACTION_CHANGE) {
                listener.onChange(bSuccess, "");
            } else {
                listener.onCancel(bSuccess, "");
            }
        }
    }

    ResponseListener createCallback(int type) {
        BidCallback callback = new BidCallback();
        callback.setActionType(type);
        return callback;
    }

    /**
     * One callback is created per submit and remembers its action, so the reply is reported to the
     * matching listener method.
     */
    class BidCallback implements ResponseListener {
        // owning request, reached by BidTaskListener
        final BidRequest request = BidRequest.this;

        private int mActionType = ACTION_ADD;

        public void setActionType(int actionType) {
            this.mActionType = actionType;
        }

        @Override
        public boolean isActive() {
            return listener.isAttached();
        }

        @Override
        public void onResponse(Object response, String body, boolean requestOk) {
            boolean success = requestOk;
            if (success) {
                // parseResponse also updates bbno, and this must happen before executeTask below
                // reads it.
                success = parseResponse(body);
            }

            notifyListener(mActionType, body, success);
            // The action type is not checked here: any successful reply with pictures pending
            // starts the upload, and onFinished then comes from BidTaskListener.onFinish instead.
            if (success && isBusy()) {
                executeTask(new BidTaskListener(this));
            } else if (listener != null && listener.isAttached()) {
                listener.onFinished();
            }
        }
    }

    public void add() {
        submit(null, ACTION_ADD);
    }

    public void cancel(String bbno) {
        submit(bbno, ACTION_CANCEL);
    }

    public void change(String bbno) {
        submit(bbno, ACTION_CHANGE);
    }

    /**
     * The stored bbno is never null, because null becomes "". addParams receives the raw argument,
     * which is null for add, but add sends no bbno.
     */
    private void submit(String bbno, int type) {
        this.bbno = (bbno == null) ? "" : bbno;
        setUrl(buildUrl(type));
        setListener(createCallback(type));
        setAsync(true);
        addParams(type, bbno);
        setMethod(HttpRequest.METHOD_POST);
        send();
    }
}
