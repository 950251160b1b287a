/*
 * Hosts the buyer's order list, PlayerOrderListFgt, as this screen's fragment. The starting tab
 * comes from the launching intent's PAGE_TYPE_KEY extra, defaulting to TYPE_TO_PAY. A later intent
 * delivered through onNewIntent reloads that same fragment on its tab instead of rebuilding it.
 * Closing the screen always opens MainActivity on its personal page.
 */
package com.telralor.game.ui.user.player;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.telralor.game.roots.TitlebarActivityRoot;
import com.telralor.game.ui.main.MainActivity;

import org.apache.log4j.Logger;

public class PlayerOrderActivity extends TitlebarActivityRoot {
    private static final Logger LOGGER = Logger.getLogger(PlayerOrderActivity.class);

    PlayerOrderListFgt listFragment;

    public PlayerOrderActivity() {
        super(LOGGER);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected Fragment createFragment() {

        int orderType = 0;
        Intent intent = this.getIntent();
        if (intent != null) {
            // With no intent or no extra, the list opens on the to-pay tab.
            orderType = intent.getIntExtra(PlayerOrderListFgt.PAGE_TYPE_KEY, PlayerOrderListFgt.TYPE_TO_PAY);
        }

        listFragment = new PlayerOrderListFgt();
        listFragment.setCurrentTab(orderType);
        return listFragment;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void finish() {
        // Every finish, back presses included, opens MainActivity's personal page before this
        // activity ends.
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra(MainActivity.PAGE_ID, MainActivity.PAGE_PERSONAL);
        startActivity(intent);
        super.finish();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // setIntent makes later getIntent calls see the newest extras rather than the launch
        // intent.
        this.setIntent(intent);

        // listFragment is null until createFragment has run, and in that case the new intent is
        // ignored here.
        if (listFragment != null) {
            int orderType = intent.getIntExtra(PlayerOrderListFgt.PAGE_TYPE_KEY, PlayerOrderListFgt.TYPE_TO_PAY);
            listFragment.reloadOrders(orderType);
        }
    }
}
