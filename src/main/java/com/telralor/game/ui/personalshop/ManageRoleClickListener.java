/*
 * Opens ManageGameRoleActivity in select mode for the owner's game. Because it starts from the
 * fragment, the result returns to the fragment's onActivityResult under REQUEST_SWITCH_ROLE.
 */
package com.telralor.game.ui.personalshop;

import android.content.Intent;
import android.view.View;

import com.telralor.game.ui.user.player.ManageGameRoleActivity;
import com.telralor.game.ui.buy.BuyGoodsBaseFragment;

class ManageRoleClickListener implements View.OnClickListener {

    final PersonalShopFragment owner;

    ManageRoleClickListener (PersonalShopFragment owner) {
        this.owner = owner;
    }

    public void onClick(View v) {
        Intent intent = new Intent(owner.getActivity(), ManageGameRoleActivity.class);
        intent.putExtra(ManageGameRoleActivity.EXTRA_ACTION, ManageGameRoleActivity.ACTION_SELECT);
        // When the shop was opened from RecommendShopFragment, sellerName holds the game string.
        intent.putExtra(ManageGameRoleActivity.EXTRA_GAME_TAG, owner.sellerName);

        owner.startActivityForResult(intent, BuyGoodsBaseFragment.REQUEST_SWITCH_ROLE);
    }
}
