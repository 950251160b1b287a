/*
 * Menu page with four rows that all share one ContactUsClickListener built with this fragment; the
 * four row views are kept in package-visible fields, where that listener can reach them. contactUs
 * opens the contact page under ApiConfig.BASE_URL, and the title is set on creation and again on
 * each onRefresh.
 */
package com.telralor.game.ui.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.main.TitleBar;
import com.telralor.game.util.AppUtils;
import com.telralor.game.wow.R;

import org.apache.log4j.Logger;

/**
 * "联系我们": the contact page, the customer-service info, the check of a support account and
 * the feedback form.
 */
public class ContactUsFgt extends FragmentRoot {
    private static final Logger LOGGER = Logger.getLogger(ContactUsFgt.class);

    View rootView;
    View contactView;
    View customerServiceView;
    View confirmWaiterView;
    View feedbackView;

    public ContactUsFgt() {
        super(LOGGER);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.contact_us_fgt, container, false);
        contactView = rootView.findViewById(R.id.contact_us_ll);
        customerServiceView = rootView.findViewById(R.id.customer_service_ll);
        confirmWaiterView = rootView.findViewById(R.id.confirm_waiter_ll);
        feedbackView = rootView.findViewById(R.id.feedback_ll);
        // One listener instance serves all four rows, so the view passed to its onClick is what
        // distinguishes which row was tapped.
        View.OnClickListener listener = new ContactUsClickListener(this);
        contactView.setOnClickListener(listener);
        customerServiceView.setOnClickListener(listener);
        confirmWaiterView.setOnClickListener(listener);
        feedbackView.setOnClickListener(listener);
        setupTitleBar();
        return rootView;
    }

    @Override
    public void onRefresh(int reason) {
        setupTitleBar();
    }

    void setupTitleBar() {
        TitleBar titleBar = new TitleBar(getActivity());
        titleBar.show();
        titleBar.setTitle("联系我们");
    }

    /** Opens the platform's contact page in the browser. */
    void contactUs() {
        AppUtils.openUrl(getActivity(), this, String.format("%s/app_html/contact_us.html", ApiConfig.BASE_URL));
    }
}
