/*
 * Viewless fragment that routes the launch on resume. The first time the session manager reports a
 * first launch, it clears that flag and starts WelcomeActivity; on any later resume it finishes
 * the host activity.
 */
package com.telralor.game.ui.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telralor.game.GameApp;
import com.telralor.game.roots.FragmentRoot;

import org.apache.log4j.Logger;

public class LaunchFragment extends FragmentRoot {

    private static final Logger LOG = Logger.getLogger(LaunchFragment.class);

    public LaunchFragment() {
        super(LOG);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returns no view, because the fragment only drives navigation.
        return null;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LOG.debug("=====> Launch Fragment onDestroy");
    }

    @Override
    public void onResume() {
        super.onResume();

        // The flag is cleared before WelcomeActivity starts, so resuming this fragment later takes
        // the else branch and finishes the launch activity.
        if (GameApp.getSessionManager(getActivity()).isFirstLaunch()) {
            GameApp.getSessionManager(getActivity()).setFirstLaunch(false);
            LOG.info("=====> Launch Fragment onActivityCreated, first launch, set WelcomeMaster firstLaunch:" + GameApp.getSessionManager(getActivity()).isFirstLaunch() );

            Intent intent = new Intent(getActivity(), WelcomeActivity.class);
            startActivity(intent);

        } else {
            LOG.error("=====> Launch Fragment onActivityCreated, but is not first launch, Maybe error...");

            // Finishing here ends LaunchActivity, whose onDestroy ends the process when data is
            // marked loaded.
            getActivity().finish();
        }

    }

    @Override
    public void onRefresh(int state) {

    }
}
