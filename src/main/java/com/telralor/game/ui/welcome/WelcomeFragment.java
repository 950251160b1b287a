/*
 * Splash screen that starts session setup once and then leads on to the guide or the main screen.
 * On the first onActivityCreated it marks the welcome as shown, starts config loading and the
 * update check, and then either requests a server create or posts FragmentProceedRunnable after
 * splashDelay. The server-create path's ServerCreateCallback paces navigation to one second. Both
 * paths end in navigateNext, which opens WelcomeNavActivity when the session manager says the
 * guide should show and MainActivity otherwise. handler is package-visible so ServerCreateCallback
 * can post on it.
 */
package com.telralor.game.ui.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telralor.game.GameApp;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.main.MainActivity;
import com.telralor.game.wow.R;

import org.apache.log4j.Logger;

public class WelcomeFragment extends FragmentRoot {

    static final Logger LOG = Logger.getLogger(WelcomeFragment.class);

    /**
     * One second in milliseconds; ServerCreateCallback uses the same one-second span as a literal.
     */
    private static final long splashDelay = 1000*1;
    private View rootView = null;
    private ImageView logoView = null;
    /**
     * Used here only to post delayed navigation runnables.
     */
    Handler handler = new WelcomeHandler(this);


    public WelcomeFragment() {
        super(LOG);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        com.umeng.update.c.c(getActivity());
    }

    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_welcome, container, false);
        findViews();
        setupViews();
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Setting welcomeShown first confines config loading, the update check and server creation
        // to the first pass, and a recreated fragment takes the else branch.
        if (GameApp.getSessionManager(getActivity()).isWelcomeShown() == false) {
            GameApp.getSessionManager(getActivity()).setWelcomeShown(true);
            GameApp.getSessionManager(getActivity()).startConfigLoad();
            GameApp.getSessionManager(getActivity()).checkUpdateInfo(null);

            if (GameApp.getAccountManager(getActivity()).needsServerCreate()) {
                // The start time is taken before the request, so ServerCreateCallback can subtract
                // the whole round trip from the one-second splash.
                long startTime = System.currentTimeMillis();
                GameApp.getAccountManager(getActivity()).requestServerCreate(new ServerCreateCallback(this, startTime));
            } else {
                handler.postDelayed(new FragmentProceedRunnable(this), splashDelay);
            }
        } else {
            // A splash made again (after a rotation) leads on itself: the first one's delayed
            // step finds no activity and does nothing.
            handler.postDelayed(new FragmentProceedRunnable(this), splashDelay);
        }
    }

    @Override
    public void onRefresh(int state) {

    }

    private void findViews() {
        logoView = (ImageView) rootView.findViewById(R.id.game_welcome);
    }

    private void setupViews() {

    }

    final void navigateNext() {
        if (getActivity() == null) {
            return; // this splash was made again, and the new one leads on
        }
        try {
            // Only the guide branch touches session state, calling updateNavVersion before
            // WelcomeNavActivity starts.
            if (GameApp.getSessionManager(getActivity()).shouldShowNav()) {
                GameApp.getSessionManager(getActivity()).updateNavVersion();
                Intent intent = new Intent(getActivity(), WelcomeNavActivity.class);
                startActivity(intent);
            }
            else {
                Intent intent = new Intent(getActivity(), MainActivity.class);
                startActivity(intent);
            }
        }
        catch(Exception e){
            // Any exception from the session manager or startActivity is printed and swallowed,
            // which leaves the splash on screen.
            e.printStackTrace();
        }
    }

    /**
     * Message codes for WelcomeHandler; DEFAULT is its only case.
     */
    public class  Constants {
        public static final int DEFAULT = 0;
    }
}
