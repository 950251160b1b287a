/*
 * Entry screen that either hands off to its LaunchFragment or, when asked to quit, shuts the app
 * down. onCreate and onNewIntent both test shouldQuit. quitApp stops OrderDeliverHintService,
 * calls GameApp.markDataLoaded and finishes. onDestroy then flushes analytics and kills the
 * process whenever GameApp.isDataLoaded() returns true. The back button always goes through
 * quitApp, and the activity is registered as GameApp's current activity on create and cleared on
 * destroy.
 */
package com.telralor.game.ui.welcome;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.telralor.game.GameApp;
import com.telralor.game.Service.OrderDeliverHintService;
import com.telralor.game.analytics.Analytics;
import com.telralor.game.roots.NoTitlebarActivityRoot;

import org.apache.log4j.Logger;

/**
 * 应用程序启动页
 *
 */
public class LaunchActivity extends NoTitlebarActivityRoot {

    private static final Logger LOG = Logger.getLogger(LaunchActivity.class);

    /**
     * Intent extra key; a true boolean stored under it makes shouldQuit return true.
     */
    public static String QUIT_EXTRA = "Quit";

    public LaunchActivity() {
        super(LOG);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        GameApp.fromContext(this).setCurrentActivity(this);
        if (shouldQuit()) {
            quitApp();
        } else {
            com.umeng.a.a_2.a(true);

            Intent intent = getIntent();
            // A launch from a VIEW intent only logs the link's data_type, access_type and url
            // query parameters; nothing else here reads them.
            if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                Uri uri = intent.getData();
                if (uri != null) {
                    String data_type = uri.getQueryParameter("data_type");
                    String access_type = uri.getQueryParameter("access_type");
                    String url = uri.getQueryParameter("url");
                    LOG.info("LaunchActivity Start By Browser,data_type:" + data_type + " access_type:"
                            + access_type + " url:" + url);
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private boolean shouldQuit() {
        // True when data is already marked loaded or the intent carries QUIT_EXTRA set to true.
        return (GameApp.isDataLoaded() || getIntent().getBooleanExtra(QUIT_EXTRA, false));
    }

    private void quitApp() {
        // 停止后台服务
        Intent intent = new Intent(this, OrderDeliverHintService.class);
        stopService(intent);

        GameApp.markDataLoaded();
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent would keep returning the first intent, and shouldQuit would
        // miss a QUIT_EXTRA sent to an instance that is already running.
        setIntent(intent);
        if (shouldQuit()) {
            quitApp();
        }
    }

    @Override
    protected void onDestroy() {
        GameApp.fromContext(this).setCurrentActivity(null);
        super.onDestroy();

        // Analytics are flushed before killProcess because nothing after the kill gets to run.
        if (GameApp.isDataLoaded()) {
            Analytics.getTracker().flush(this);
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }

    @Override
    protected Fragment createFragment() {
        return new LaunchFragment();
    }

    @Override
    public void onBackPressed() {
        quitApp();
    }
}
