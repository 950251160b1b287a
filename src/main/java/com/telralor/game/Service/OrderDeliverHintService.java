/*
 * Polls the server for the count of orders waiting for delivery. A self-rescheduling Runnable on a
 * Handler sends the request, and showHint turns the JSON answer into a toast. The running flag
 * keeps more than one polling loop from starting, and onDestroy clears it and removes the pending
 * run.
 */
package com.telralor.game.Service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.telralor.game.GameApp;
import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.core.net.ApiConfig;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * While a seller is logged in, asks the server every few minutes for the orders waiting to be
 * delivered and tells the user when there are any. Stopped on logout and on quit.
 */
public class OrderDeliverHintService extends Service {
    /**
     * 10 * 60 * 1000 = 600,000 ms, so one check every ten minutes.
     */
    static final long CHECK_INTERVAL_MS = 10 * 60 * 1000;

    /**
     * Created while the service is being built, so it posts to the main thread's looper.
     */
    private final Handler handler = new Handler();
    private boolean running;

    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            String url = ApiConfig.BASE_URL + "/mall/index.php/user/user_tips";
            GameApp.getHttpClient(OrderDeliverHintService.this).post(url, new ArrayList<NameValuePair>(), true,
                    new ApiConfig.ApiCallback() {
                        @Override
                        public void onSuccess(String body) {
                            showHint(body);
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                        }
                    });
            // The next check is booked right after the request is sent, whatever the answer. A
            // failed request therefore just waits for the next turn.
            handler.postDelayed(this, CHECK_INTERVAL_MS);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A repeated startService only returns here and does not start a second loop.
        if (!running) {
            running = true;
            handler.post(check);
        }
        // If the system kills the service, it is not recreated until something starts it again.
        return START_NOT_STICKY;
    }

    void showHint(String body) {
        // An answer can come back after onDestroy. The flag makes sure such a late answer shows
        // nothing.
        if (!running) {
            return;
        }
        JSONObject tips = null;
        try {
            tips = new JSONObject(body).optJSONObject("ordertips");
        } catch (Exception e) {
            // not a tips answer
        }
        // A missing object or a missing count reads as 0, which shows no toast.
        int count = tips == null ? 0 : tips.optInt("seller_tip_deliver");
        if (count > 0) {
            ToastUtil.show(this, "您有" + count + "个订单待发货");
        }
    }

    @Override
    public void onDestroy() {
        running = false;
        // Removes the pending check so the loop ends. A request already sent can still answer, and
        // showHint ignores it.
        handler.removeCallbacks(check);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
