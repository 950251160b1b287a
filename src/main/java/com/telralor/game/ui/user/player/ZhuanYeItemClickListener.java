/*
 * Collects two picks from a list and returns both names to the calling activity. Selection lives
 * in each row's select image and in the fragment's two name fields. The second pick finishes the
 * activity with RESULT_OK and both names as the ZhuanYe1 and ZhuanYe2 extras.
 */
package com.telralor.game.ui.user.player;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.telralor.game.wow.R;

class ZhuanYeItemClickListener implements AdapterView.OnItemClickListener {
	final AddZhuanYeFragment fragment;

	ZhuanYeItemClickListener(AddZhuanYeFragment f) {
		fragment = f;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ImageView imageSelect = (ImageView) view.findViewById(R.id.role_zhuanye_select_image);
		if (!imageSelect.isSelected()) {
			TextView txt = (TextView) view.findViewById(R.id.role_zhuanye_name);

			imageSelect.setSelected(true);

			if (fragment.selectedZhuanYeOne == null) {
				fragment.selectedZhuanYeOne = txt.getText().toString();
			} else {
				if (fragment.selectedZhuanYeTwo == null) {
					fragment.selectedZhuanYeTwo = txt.getText().toString();
					Intent intent = new Intent();
					intent.putExtra("ZhuanYe1", fragment.selectedZhuanYeOne);
					intent.putExtra("ZhuanYe2", fragment.selectedZhuanYeTwo);

					fragment.getActivity().setResult(Activity.RESULT_OK, intent);
					fragment.getActivity().finish();
				}
			}
		} else {
			// Deselecting any row clears only selectedZhuanYeOne; e.g. pick A, tap A again, then
			// pick B and C, and B and C are returned.
			imageSelect.setSelected(false);
			fragment.selectedZhuanYeOne = null;
		}
	}

}
