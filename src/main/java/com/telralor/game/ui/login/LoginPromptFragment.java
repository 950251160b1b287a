/*
 * Page that asks the user to log in. Its button, through LoginPromptClickListener, calls confirm.
 * confirm starts LoginActivity through this fragment, so the result comes back here.
 */
package com.telralor.game.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.wow.R;

/**
 * A "please log in" page: its button opens the log-in screen, and a good log-in closes the page.
 */
public class LoginPromptFragment extends FragmentRoot {

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_prompt, container, false);
        view.findViewById(R.id.login_prompt_btn).setOnClickListener(new LoginPromptClickListener(this));
        return view;
    }

    void confirm() {
        LoginActivity.startLogin(getActivity(), this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Leaves the page only after a successful log-in for this request, and only while the page
        // is still active. Backing out of the log-in screen keeps the page open.
        if (requestCode == LoginActivity.REQUEST_LOGIN && resultCode == LoginActivity.RESULT_LOGGED_IN && isActive()) {
            getActivity().onBackPressed();
        }
    }
}
