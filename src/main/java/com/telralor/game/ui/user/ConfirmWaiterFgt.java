/*
 * Inflates the support-check layout, hands its button to ConfirmWaiterClickListener, and sets the
 * title bar both when the view is created and on every onRefresh, building a new TitleBar for the
 * activity each time.
 */
package com.telralor.game.ui.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.main.TitleBar;
import com.telralor.game.wow.R;

import org.apache.log4j.Logger;

/** Checks whether a QQ account that claims to be support really is the platform's. */
public class ConfirmWaiterFgt extends FragmentRoot {
    private static final Logger LOGGER = Logger.getLogger(ConfirmWaiterFgt.class);

    View rootView;

    public ConfirmWaiterFgt() {
        super(LOGGER);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.confirm_waiter_fgt, container, false);
        rootView.findViewById(R.id.confirm_waiter_btn).setOnClickListener(new ConfirmWaiterClickListener(this));
        setupTitleBar();
        return rootView;
    }

    /**
     * The reason value is ignored: the title is re-applied on every refresh.
     */
    @Override
    public void onRefresh(int reason) {
        setupTitleBar();
    }

    void setupTitleBar() {
        TitleBar titleBar = new TitleBar(getActivity());
        titleBar.show();
        titleBar.setTitle("客服验证");
    }
}
