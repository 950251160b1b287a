/*
 * Shows four customer-service fields that start empty, then requests them from get_service_info
 * with CustomerServiceCallback. The layout is filled once right away in createView, so until the
 * reply arrives the four text views show empty strings. onInfoLoaded only stores the parsed
 * values; the screen changes only when updateViews runs again after it.
 */
package com.telralor.game.ui.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telralor.game.GameApp;
import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.main.TitleBar;
import com.telralor.game.util.JsonUtils;
import com.telralor.game.wow.R;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

/** The customer-service contacts (QQ, phone, WeChat, working hours) as the server gives them. */
public class CustomerServiceFgt extends FragmentRoot {
    private static final Logger LOGGER = Logger.getLogger(CustomerServiceFgt.class);

    View rootView;
    /**
     * Empty defaults let the first updateViews run in createView before any data exists.
     */
    String qq = "";
    String phone = "";
    String weixin = "";
    String workTime = "";

    public CustomerServiceFgt() {
        super(LOGGER);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.customer_service_fgt, container, false);
        setupTitleBar();
        updateViews();
        String url = ApiConfig.BASE_URL + "/mall/index.php/common/get_service_info";
        GameApp.getHttpClient(getActivity()).request(url, null, false, new CustomerServiceCallback(this));
        return rootView;
    }

    @Override
    public void onRefresh(int reason) {
        setupTitleBar();
    }

    void setupTitleBar() {
        TitleBar titleBar = new TitleBar(getActivity());
        titleBar.show();
        titleBar.setTitle("客服信息");
    }

    void onInfoLoaded(String result) {
        try {
            // A reply that fails to parse is logged, and any field not yet assigned keeps its
            // earlier value; missing keys are left to JsonUtils.getStringOr with an empty default.
            JSONObject json = new JSONObject(result);
            qq = JsonUtils.getStringOr(json, "qq", "");
            phone = JsonUtils.getStringOr(json, "phone", "");
            weixin = JsonUtils.getStringOr(json, "weixin", "");
            workTime = JsonUtils.getStringOr(json, "worktime", "");
        } catch (JSONException e) {
            LOGGER.warn("bad customer-service info", e);
        }
    }

    void updateViews() {
        ((TextView) rootView.findViewById(R.id.service_qq_tv)).setText(qq);
        ((TextView) rootView.findViewById(R.id.service_phone_tv)).setText(phone);
        ((TextView) rootView.findViewById(R.id.service_weixin_tv)).setText(weixin);
        ((TextView) rootView.findViewById(R.id.service_time_tv)).setText(workTime);
    }
}
