/*
 * Shows the settings screen: createView inflates the layout, sets up the title bar and wires the
 * update and about rows to one shared listener. onRefresh rebuilds only the title bar. The version
 * row uses its layout text as a format template.
 */
package com.telralor.game.ui.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telralor.game.GameApp;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.ui.main.TitleBar;
import com.telralor.game.util.AppUtils;
import com.telralor.game.wow.R;

public class PersonalSetFgt extends FragmentRoot {
	private static final org.apache.log4j.Logger LOGGER = org.apache.log4j.Logger
			.getLogger(PersonalSetFgt.class);

	View rootView;

	LinearLayout updateLayout;
	LinearLayout aboutLayout;

	public PersonalSetFgt() {
		super(LOGGER);
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.personal_set_fgt, null);
		setupTitleBar();
		this.initViews();

		return rootView;
	}

	@Override
	public void onRefresh(int reason) {
		setupTitleBar();
	}

	private void initViews() {
		updateLayout = (LinearLayout) rootView.findViewById(R.id.app_update);
		updateLayout.setOnClickListener(clickListener);

		aboutLayout = (LinearLayout) rootView.findViewById(R.id.app_about);
		aboutLayout.setOnClickListener(clickListener);

		TextView versionTextView = (TextView) rootView.findViewById(R.id.app_current_version);
		// The layout text is a String.format template that receives the version name, so it needs
		// a matching placeholder; debug builds also get "(内测版)" appended.
		String versionText = versionTextView.getText().toString();
		versionText = String.format(versionText, GameApp.getVersionName(getActivity()));
		if (GameApp.isDebug()) {
			versionText += "(内测版)";
		}
		versionTextView.setText(versionText);
	}

	void setupTitleBar() {
		TitleBar titleBar = new TitleBar(getActivity());
		titleBar.setTitle("设置");
		titleBar.showBackButton();
	}

	/**
	 * Set at construction, before initViews attaches it to both rows.
	 */
	View.OnClickListener clickListener = new PersonalSetClickListener(this);

	void openServiceHtml () {
		// The service page is served from the API base URL, so it follows any change to BASE_URL.
		String url = String.format("%s/app_html/service.html", ApiConfig.BASE_URL);
		AppUtils.openUrl(getActivity(), this, url);
	}
}
