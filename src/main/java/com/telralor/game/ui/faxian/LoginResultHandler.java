/*
 * Resumes an activity command after the login screen returns. Only a result that carries both the
 * login request code and the logged-in result code reopens the command on the panel; any other
 * result is dropped.
 */
package com.telralor.game.ui.faxian;

import android.content.Intent;

import com.telralor.game.logic.act.ActCommand;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.login.LoginActivity;

class LoginResultHandler implements FragmentRoot.ActivityResultCallback {
    final PlatformActPanel panel;
    final ActCommand command;

    LoginResultHandler(PlatformActPanel panel, ActCommand command) {
        this.panel = panel;
        this.command = command;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == LoginActivity.REQUEST_LOGIN) {
            if (resultCode == LoginActivity.RESULT_LOGGED_IN) {
                panel.openCommand(command);
            }
        }
        // Returns false in every case, including after the command has been reopened.
        return false;
    }
}
