package com.telralor.game.ui.user;

import android.view.View;

import com.telralor.game.util.FragmentNavigator;

/**
 * Each row pushes its own sub-screen. The contact row is handled by the fragment itself.
 */
class ContactUsClickListener implements View.OnClickListener {
    final ContactUsFgt fragment;

    ContactUsClickListener(ContactUsFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (v == fragment.contactView) {
            fragment.contactUs();
        } else if (v == fragment.customerServiceView) {
            CustomerServiceFgt fgtCustomerService = new CustomerServiceFgt();
            FragmentNavigator.addFragment(fragment, fgtCustomerService, FragmentNavigator.ANIM_NONE,
                    false);
        } else if (v == fragment.confirmWaiterView) {
            ConfirmWaiterFgt fgt = new ConfirmWaiterFgt();
            FragmentNavigator.addFragment(fragment, fgt, FragmentNavigator.ANIM_NONE, false);
        } else if (v == fragment.feedbackView) {
            FeedbackFgt fgt = new FeedbackFgt();
            FragmentNavigator.addFragment(fragment, fgt, FragmentNavigator.ANIM_NONE, false);
        }
    }
}
