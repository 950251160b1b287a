/*
 * Serves two screens with one watcher: the constructor that is used sets exactly one of the
 * fragment fields, and afterTextChanged looks the typed name up in that fragment's map.
 */
package com.telralor.game.ui.user.player;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches the game name input: on the role creation it switches the form to the game, on the
 * role manager it shows the roles of the game.
 */
class GameNameWatcher implements TextWatcher {
    final CreateRoleFragment createFragment;
    final ManageGameRoleFragment manageFragment;

    GameNameWatcher(CreateRoleFragment fragment) {
        this.createFragment = fragment;
        this.manageFragment = null;
    }

    GameNameWatcher(ManageGameRoleFragment fragment) {
        this.createFragment = null;
        this.manageFragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String name = s.toString();
        if (createFragment != null) {
            // Names not in the map, such as partly typed text, give null and leave the form as it
            // is.
            String code = createFragment.nameToCodeMap.get(name);
            if (code != null) {
                createFragment.onGameChanged(code);
            }
        } else {
            String tag = manageFragment.gameTagMap.get(name);
            if (tag != null) {
                // The tag is stored before reloadRoles so that the reload reads the newly chosen
                // game.
                manageFragment.gameTag = tag;
                manageFragment.reloadRoles();
            }
        }
    }
}
