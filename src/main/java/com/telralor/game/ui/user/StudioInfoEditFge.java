/*
 * Edits the studio name: createView inflates the form, sets the title bar, prefills the name from
 * the stored user info and binds the OK button to a listener holding this fragment.
 * submitStudioName checks the input, shows a loading state and makes sure the name ends with the
 * studio suffix. It then posts the name to update_studio_name and hands the sent name to
 * StudioInfoEditSaveCallback.
 */
package com.telralor.game.ui.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.telralor.game.GameApp;
import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.core.user.AccountManager;
import com.telralor.game.core.user.UserInfo;
import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.main.TitleBar;
import com.telralor.game.wow.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class StudioInfoEditFge extends FragmentRoot {
	private static final org.apache.log4j.Logger LOGGER = org.apache.log4j.Logger
			.getLogger(PersonalBasicsInfoEditFgt.class);

	View rootView;

	EditText nameEditText;

	public StudioInfoEditFge() {
		super(LOGGER);
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.studio_edit_info, null);

		this.setupTitleBar();
		this.initNameField();
		bindOkButton();

		return rootView;
	}

	void setupTitleBar() {
		TitleBar titleBar = new TitleBar(getActivity());
		titleBar.setTitle("完善工作室信息");
		titleBar.showBackButton();
		titleBar.showRightButton(false);
	}

	@Override
	public void onRefresh(int reason) {
		this.setupTitleBar();
	}

	private void initNameField() {
		nameEditText = (EditText) rootView.findViewById(R.id.studio_name_et);
		AccountManager shop = GameApp.getShopManager(getActivity());
		UserInfo info = shop.getUserInfo();
		// Prefilled from the stored user info, so editing starts from the current studio name.
		nameEditText.setText(info.getStudioName());
	}
	
	private void bindOkButton() {
		Button button = (Button) rootView.findViewById(R.id.btn_ok);
		button.setOnClickListener(new StudioInfoEditClickListener(this));
	}

	void submitStudioName(final String name) {
		// Empty input only shows a toast; no request is sent and no loading state appears.
		if (name.isEmpty()) {
			ToastUtil.show(this.getActivity(), "请输入正确的工作室名称");
			return;
		}

		this.showLoading(true, false);
        String newName = name.trim();

        // 长度大于3并且已"工作室"结尾的，则不再拼接“工作室”，否则拼接“工作室”
        boolean bIsEndWithStudio = name.length() > 3 && name.endsWith("工作室");
        // The suffix check uses the input as typed, before trimming. For example, "Blue" becomes
        // "Blue工作室", while "工作室" alone has length 3 and becomes "工作室工作室".
        if (!bIsEndWithStudio) {
            newName = newName + "工作室";
        }

		String url = ApiConfig.BASE_URL + "/mall/index.php/mallvip/update_studio_name";
		List<NameValuePair> aprams = new ArrayList<NameValuePair>();
		aprams.add(new BasicNameValuePair("studio_name", newName));

		// The callback receives the trimmed name with the suffix added, as sent to the server.
		GameApp.getHttpClient(getActivity()).post(url, aprams, true, new StudioInfoEditSaveCallback(this, newName));
	}
}
