/*
 * Opens the MyPrizesView screen by starting CommonFragmentActivity with that class's name.
 */
package com.telralor.game.ui.faxian;

import android.view.View;

import com.telralor.game.CommonFragmentActivity;
import com.telralor.game.ui.user.MyPrizesView;

class MyPrizesClickListener implements View.OnClickListener {
	final LuckyDrawFragment fragment;

	MyPrizesClickListener(LuckyDrawFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		CommonFragmentActivity.start(fragment.getActivity(), MyPrizesView.class.getName());
	}
}
