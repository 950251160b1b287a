/*
 * Click handler on the match page's join image: it builds a registration fragment for the same
 * match item and adds it over the current fragment with no animation.
 */
package com.telralor.game.ui.main.ModelMatch;

import android.view.View;

import com.telralor.game.util.FragmentNavigator;

class JoinClickListener implements View.OnClickListener {
	final ModelMatchFgt fragment;
	
	JoinClickListener(ModelMatchFgt fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		JoinModelMatchFgt joinFgt = new JoinModelMatchFgt(fragment.matchInfo);
	 	FragmentNavigator.addFragment(fragment, joinFgt, FragmentNavigator.ANIM_NONE, false);
	}
}
