/*
 * Activity shell that shows LoginFragment. startLogin launches it for REQUEST_LOGIN, and
 * LoginFragment sets RESULT_LOGGED_IN and finishes it once a log-in succeeds.
 */
package com.telralor.game.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.telralor.game.roots.TitlebarActivityRoot;

import org.apache.log4j.Logger;

/**
 * The log-in screen. A caller starts it for result (REQUEST_LOGIN); it answers RESULT_LOGGED_IN
 * once the user has logged in.
 */
public class LoginActivity extends TitlebarActivityRoot {
    private static final Logger LOG = Logger.getLogger(LoginActivity.class);

    public static final int REQUEST_LOGIN = 257;
    public static final int RESULT_LOGGED_IN = 1;

    public LoginActivity() {
        super(LOG);
    }

    @Override
    protected Fragment createFragment() {
        return new LoginFragment();
    }

    /** Opens the log-in screen; the result goes to fragment when given, else to activity. */
    public static void startLogin(Activity activity, Fragment fragment) {
        Intent intent = new Intent(activity, LoginActivity.class);
        // Starting through the fragment sends onActivityResult to that fragment, which is how
        // LoginPromptFragment learns of the log-in. With null the result goes to the activity.
        if (fragment != null) {
            fragment.startActivityForResult(intent, REQUEST_LOGIN);
        } else {
            activity.startActivityForResult(intent, REQUEST_LOGIN);
        }
    }
}
