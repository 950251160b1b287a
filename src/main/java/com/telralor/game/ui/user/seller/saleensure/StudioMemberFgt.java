/*
 * Studio screen for a member rather than the owner: it shows the studio name from the logged-in
 * user's info and wires a quit button. createView sets the title bar and then calls setupViews,
 * which reads the user info once. The quit listener gets this fragment and that same user object.
 */
package com.telralor.game.ui.user.seller.saleensure;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.telralor.game.GameApp;
import com.telralor.game.core.user.UserInfo;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.main.TitleBar;
import com.telralor.game.wow.R;

public class StudioMemberFgt extends FragmentRoot {
    View rootView;

    public StudioMemberFgt() {

    }

    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.studio_member_fgt, container, false);
        setupTitleBar();
        setupViews();
        return rootView;
    }

    @Override
    public void onRefresh(int command) {
        setupTitleBar();
    }

    /**
     * The user info must be non-null. The studio name is read only at view creation, and onRefresh
     * redraws just the title bar, so the name does not change until the view is rebuilt.
     */
    void setupViews() {
        UserInfo user = GameApp.getShopManager(getActivity()).getUserInfo();

        TextView name = (TextView) rootView.findViewById(R.id.studio_name);
        name.setText(user.getStudioName());
        Button quit = (Button) rootView.findViewById(R.id.quit_studio_btn);
        quit.setOnClickListener(new QuitStudioClickListener(this, user));
    }

    void setupTitleBar() {
        TitleBar mTitileBar = new TitleBar(getActivity());
        mTitileBar.show();
        mTitileBar.setTitle("人员管理");
    }

}
