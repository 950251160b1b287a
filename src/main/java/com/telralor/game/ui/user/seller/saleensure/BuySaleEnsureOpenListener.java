/*
 * Click handler that pushes a new UserHaveBuySaleEnsureFgt, the page of guarantees the user has
 * bought, over the owning fragment.
 */
package com.telralor.game.ui.user.seller.saleensure;

import android.view.View;

import com.telralor.game.util.FragmentNavigator;

class BuySaleEnsureOpenListener implements View.OnClickListener {
    final BuySaleEnsureFgt fragment;

    BuySaleEnsureOpenListener(BuySaleEnsureFgt fgt){
        fragment = fgt;
    }

    @Override
    public void onClick(View v) {
        UserHaveBuySaleEnsureFgt buySaleEnsureFgt = new UserHaveBuySaleEnsureFgt();
        // Opens with no animation and the same false flag as every other addFragment call in this
        // package.
        FragmentNavigator.addFragment(fragment, buySaleEnsureFgt, FragmentNavigator.ANIM_NONE, false);
    }
}
