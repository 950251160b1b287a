/*
 * Switches one row of the custom package list between its truncated detail and its full detail.
 * The toggle view's tag holds the row, so both detail views are found there. The label set by
 * bindItem for a collapsed row means expand; clicking it shows the full text and changes the
 * label, and any other label collapses the row again.
 */
package com.telralor.game.ui.main.DDTaocan;

import android.view.View;
import android.widget.TextView;

import com.telralor.game.wow.R;

class ToggleClickListener implements android.view.View.OnClickListener {

	final DDCustomTaocanListFragment.TaocanAdapter adapter;

	ToggleClickListener(DDCustomTaocanListFragment.TaocanAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View toggleView) {
		View tmp = (View) toggleView.getTag();
		TextView detailTV = (TextView) tmp.findViewById(R.id.taocan_detail);
		TextView shortTV = (TextView) tmp.findViewById(R.id.taocan_detail_truncat);
		
		TextView toggleTV = (TextView) toggleView;
		String text = toggleTV.getText().toString();
		// Any label other than the collapsed one counts as expanded, so the first click on a
		// freshly bound row always expands it.
		if (text.equals("展开")) {
			shortTV.setVisibility(View.GONE);
			detailTV.setVisibility(View.VISIBLE);
			toggleTV.setText("收起");
		} else {
			shortTV.setVisibility(View.VISIBLE);
			detailTV.setVisibility(View.GONE);
			toggleTV.setText("展开");
		}
	}

}
