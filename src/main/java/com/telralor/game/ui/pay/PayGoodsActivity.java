/*
 * Hosts the payment screen and builds its first fragment from a PayInfo carried in the launching
 * Intent. Fragments can take over activity results and back presses by registering a single
 * listener of each kind. Each kind has one slot: setting a listener replaces the one before, and
 * clearing sets the slot to null whatever argument is passed.
 */
package com.telralor.game.ui.pay;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.telralor.game.core.pay.PayInfo;
import com.telralor.game.roots.TitlebarActivityRoot;

import org.apache.log4j.Logger;

public class PayGoodsActivity extends TitlebarActivityRoot {
    public static final String PAY_DATA_KEY = "PAYDATAKEY";
    private static final Logger LOG = Logger.getLogger(PayGoodsActivity.class);
    private ActivityResultListener activityResultListener;
    private BackPressHandler backPressHandler;

    public interface ActivityResultListener {
        boolean handleActivityResult(int requestCode, int resultCode, Intent data);
    }

    public interface BackPressHandler {
        boolean handleBackPress();
    }

    public PayGoodsActivity() {
        super(LOG);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Fragment createFragment() {
        // Launchers must put a serialized PayInfo under PAY_DATA_KEY, because PayGoodsFragment
        // reads the order's fields as soon as its view is created.
        PayInfo data = (PayInfo) getIntent().getSerializableExtra(PayGoodsActivity.PAY_DATA_KEY);
        PayGoodsFragment fragment = new PayGoodsFragment();
        fragment.setOrder(data);
        return fragment;
    }

    public void setActivityResultListener(ActivityResultListener listener) {
        activityResultListener = listener;
    }

    public void clearActivityResultListener(ActivityResultListener listener) {
        activityResultListener = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first, so normal fragment dispatch still happens and the registered listener
        // then sees every result.
        super.onActivityResult(requestCode, resultCode, data);
        if (activityResultListener != null) {
            if (activityResultListener.handleActivityResult(requestCode, resultCode, data) == true)
                return;
        }
    }

    public void setBackPressHandler(BackPressHandler listener) {
        backPressHandler = listener;
    }

    public void clearBackPressHandler(BackPressHandler listener) {
        backPressHandler = null;
    }

    @Override
    public void onBackPressed() {
        // A handler that returns true consumes the press; with no handler, or when it returns
        // false, the default back behaviour runs.
        if (backPressHandler != null) {
            if (backPressHandler.handleBackPress()) {
                return;
            }
        }

        super.onBackPressed();
    }
}
