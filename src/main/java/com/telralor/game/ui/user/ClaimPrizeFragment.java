/*
 * Shows the prize to claim with three inputs, checks them in checkInput and posts them with
 * submitClaim to the claim_prize endpoint, whose reply goes to ClaimPrizeCallback. setPrize has to
 * run before the view is built, because createView reads the prize's name, count and game. The
 * delivery field's hint is picked from whether the prize has a game, and the same hint is reused
 * as the toast when that field is left empty.
 */
package com.telralor.game.ui.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.core.HttpRequest;
import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.listing.ProductPageListener;
import com.telralor.game.logic.user.PrizeItem;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.main.TitleBar;
import com.telralor.game.wow.R;

import org.apache.log4j.Logger;

/**
 * Claims a won prize: the winner's name, phone and where to deliver it (postal address, or the
 * game role for a game prize). The prize list is told to reload once the claim is accepted.
 */
public class ClaimPrizeFragment extends FragmentRoot {
    private static final Logger LOGGER = Logger.getLogger(ClaimPrizeFragment.class);

    View rootView;
    PrizeItem prize;
    ProductPageListener refreshNotifier;
    EditText nameInput;
    EditText phoneInput;
    EditText infoInput;

    public ClaimPrizeFragment() {
        super(LOGGER);
    }

    /**
     * Only stores the prize and the notifier; nothing on screen changes here, so calling it after
     * createView leaves the shown prize as it was.
     */
    public void setPrize(PrizeItem prize, ProductPageListener refreshNotifier) {
        this.prize = prize;
        this.refreshNotifier = refreshNotifier;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.claim_prize_fgt, container, false);
        ((TextView) rootView.findViewById(R.id.prize_name_tv)).setText(prize.name + " ×" + prize.count);
        nameInput = (EditText) rootView.findViewById(R.id.claim_name_et);
        phoneInput = (EditText) rootView.findViewById(R.id.claim_phone_et);
        infoInput = (EditText) rootView.findViewById(R.id.claim_info_et);
        // A non-empty game means a game prize, so the hint asks for server and role; an empty game
        // asks for a postal address. prize.game must not be null here.
        infoInput.setHint(prize.game.length() > 0 ? "游戏区服和角色名" : "收货地址");
        rootView.findViewById(R.id.claim_prize_btn).setOnClickListener(new ClaimPrizeClickListener(this));
        setupTitleBar();
        return rootView;
    }

    @Override
    public void onRefresh(int reason) {
        setupTitleBar();
    }

    void setupTitleBar() {
        TitleBar titleBar = new TitleBar(getActivity());
        titleBar.show();
        titleBar.setTitle("领取奖品");
    }

    boolean checkInput() {
        if (nameInput.getText().toString().trim().isEmpty()) {
            ToastUtil.show(getActivity(), "请输入姓名");
            return false;
        }
        // Only the trimmed length is checked: "12345" fails, "1234567" passes; no digit or format
        // check is made here.
        if (phoneInput.getText().toString().trim().length() < 7) {
            ToastUtil.show(getActivity(), "请输入正确的手机号");
            return false;
        }
        if (infoInput.getText().toString().trim().isEmpty()) {
            ToastUtil.show(getActivity(), infoInput.getHint().toString());
            return false;
        }
        return true;
    }

    /**
     * Shows the loading state and posts the trimmed fields with the prize id; ClaimPrizeCallback
     * gets the reply, and nothing in this method hides the loading state again.
     */
    void submitClaim() {
        showLoading(true, false);
        HttpRequest request = new HttpRequest(ApiConfig.BASE_URL + "/mall/index.php/act/claim_prize", true, HttpRequest.METHOD_POST);
        request.addParam("prize_id", prize.id);
        request.addParam("name", nameInput.getText().toString().trim());
        request.addParam("phone", phoneInput.getText().toString().trim());
        request.addParam("info", infoInput.getText().toString().trim());
        request.setListener(new ClaimPrizeCallback(this));
        request.send();
    }
}
