/*
 * Lets the user pick a game before opening a lucky draw for it. createView makes the credit and
 * register panels, wires the buttons, then checks the shared LuckyDrawManager: if it is already
 * loaded the picker is filled at once, else loading is shown and the manager loads with a callback
 * to this fragment. A draw request first asks the server; requestLuckyDraw with false then
 * resolves the picked game, loads its resources if it has any, and opens LuckyDrawFragment with
 * that task.
 */
package com.telralor.game.ui.faxian;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.core.HttpRequest;
import com.telralor.game.home.catalog.HomeDataManager;
import com.telralor.game.core.model.LuckyDrawManager;
import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.main.SuperAutoComplete;
import com.telralor.game.ui.main.TitleBar;
import com.telralor.game.ui.user.seller.sellgoods.ExpandablePanel;
import com.telralor.game.util.FragmentNavigator;
import com.telralor.game.wow.R;

import java.util.ArrayList;

public class LuckyDrawManageFrag extends FragmentRoot  {

    View rootView;
    RegisterPanel registerPanel;
    CreditPanel creditPanel;

    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        this.rootView = inflater.inflate(R.layout.lucky_draw_manage, container, false);
        setupTitleBar();

        initPanels();
        bindListeners();

        checkDrawAvailability();
        return this.rootView;
    }

    private void checkDrawAvailability()
    {
        // A load state of 1 means the manager's data is already there and no request is needed.
        if (LuckyDrawManager.getInstance().getLoadState() == 1) {
            handleDrawStart();
        } else {
            showLoading(true, false);
            LuckyDrawManager.getInstance().load(new LuckyDrawManageCallback(this));
        }
    }

    final void handleDrawStart()
    {
        // The picker is filled only while the draw is neither closed nor expired; otherwise the
        // selection area is swapped for the error panel.
        if (!LuckyDrawManager.getInstance().isClosed() &&
                !LuckyDrawManager.getInstance().isExpired()) {
            this.creditPanel.populateRolePicker();
        } else {
            showErrorInfo();
        }
    }

    private void showErrorInfo()
    {
        this.rootView.findViewById(R.id.select_luck_draw_ll).setVisibility(View.GONE);
        this.rootView.findViewById(R.id.error_info_ll).setVisibility(View.VISIBLE);
    }

    void initPanels()
    {
        // Both panels find their views in rootView, so it must already be inflated.
        this.creditPanel = new CreditPanel(this.rootView);
        this.registerPanel = new RegisterPanel(this.rootView);
    }

    private void bindListeners()
    {
        this.creditPanel.setListener(new PrizeListRefreshCallback(this));
        this.registerPanel.setListener(new PrizeRefreshCallback(this));

        View okBtn = this.rootView.findViewById(R.id.btn_ok);
        okBtn.setOnClickListener(new com.telralor.game.ui.faxian.LuckyDrawManageClickListener(this));

        View btn = this.rootView.findViewById(R.id.luck_draw_instruction);
        btn.setOnClickListener(new PrizeHtmlClickListener(this));

        View noFocusView = this.rootView.findViewById(R.id.no_focus);
        // Sends initial focus to this view.
        noFocusView.requestFocus();

        this.creditPanel.setExpanded(true);
    }

    void requestLuckyDraw(boolean bServer)
    {
        // true starts the server check shown by the loading view; false goes straight to opening
        // the selected game's draw.
        if (bServer) {
            this.showLoading(true, false);

            String strUrl = String.format("%s/mall/index.php/Prize/is_can_lucky_prize", ApiConfig.BASE_URL);
            HttpRequest req = new HttpRequest(strUrl, true, HttpRequest.METHOD_GET);
            req.setListener(new LuckyDrawResultCallback(this));
            req.send();
        } else {
            LuckyDrawManager.LuckyDrawTask prize = this.creditPanel.getSelectedPrize();
            if (prize == null) {
                showLoading(false, false);
                ToastUtil.show(getActivity(), "选择的游戏有误");
            } else if (prize.resourceUrl.length() == 0) {
                showLoading(false, false);
                openLuckyDrawPage(prize);
            } else {
                LuckyDrawManager.getInstance().loadResources(prize, new LuckyDrawListenerImpl(this, prize));
            }
        }
    }

    void openLuckyDrawPage(LuckyDrawManager.LuckyDrawTask prize)
    {
        LuckyDrawFragment f = new LuckyDrawFragment();
        // Set before the fragment is added, because its createView reads the task.
        f.setPrizeInfo(prize);

        FragmentNavigator.addFragment(LuckyDrawManageFrag.this, f, FragmentNavigator.ANIM_NONE, false);
    }

    @Override
	public void onRefresh(int position)
	{
		setupTitleBar();
	}
	
	void setupTitleBar()
	{
		TitleBar title = new TitleBar(getActivity());
        title.showBackButton();
        title.setTitle("选择抽奖类型");
        title.showRightButton(false);
	}


    class CreditPanel extends ExpandablePanel {
        /**
         * prizeEntries and prizeNames are parallel: the name at index i belongs to the task at
         * index i.
         */
        ArrayList<LuckyDrawManager.LuckyDrawTask> prizeEntries = new ArrayList<LuckyDrawManager.LuckyDrawTask>();
        ArrayList<String> prizeNames = new ArrayList<String>();
        View panelView;

        public CreditPanel(View fgtView)
        {
            this.panelView = fgtView.findViewById(R.id.credit_lucky_draw_panel);

            LinearLayout ctrlLayout = (LinearLayout)this.panelView.findViewById(R.id.credit_lucky_draw_ctrl_ll);
            LinearLayout contentLayout = (LinearLayout)this.panelView.findViewById(R.id.credit_lucky_draw_info_ll);

            super.bindViews(this.panelView, ctrlLayout, contentLayout);
        }

        public void populateRolePicker()
        {
            ArrayList<LuckyDrawManager.LuckyDrawTask> fullPrizeList = LuckyDrawManager.getInstance().getPrizeList();

            int count = fullPrizeList == null ? 0 : fullPrizeList.size();
            for (int i=0; i<count; ++i) {
                LuckyDrawManager.LuckyDrawTask prize = fullPrizeList.get(i);
                // Excluded tasks get no entry in either list, so indexes stay aligned.
                if (LuckyDrawManager.isExcluded(prize)) {
                    continue;
                }

                HomeDataManager ins = HomeDataManager.getInstance();
                String strGameName = ins.getGameName(prize.gameCode);
                this.prizeNames.add(strGameName);
                this.prizeEntries.add(prize);
            }

            SuperAutoComplete cmbGame = (SuperAutoComplete) this.panelView.findViewById(R.id.role_game);
            cmbGame.setShowAllListAlways(true);
            if (prizeNames.size() > 0) {
                cmbGame.setSuggestionLists(prizeNames, null);

                // Removing the key listener stops typing, so the text can only come from the
                // suggestion list; the first game is preselected.
                cmbGame.setKeyListener(null);
                cmbGame.setText(prizeNames.get(0));
            }
        }

        public LuckyDrawManager.LuckyDrawTask getSelectedPrize() {
            SuperAutoComplete cmbGame = (SuperAutoComplete) this.panelView.findViewById(R.id.role_game);
            String strGame = cmbGame.getText().toString();

            // Matches by displayed name and returns the first equal entry, so with duplicate names
            // the earlier task wins; no match, such as an empty list, gives null.
            int count = prizeNames.size();
            for (int i=0; i<count; ++i) {
                if (this.prizeNames.get(i).equals(strGame)) {
                    return this.prizeEntries.get(i);
                }
            }

            return null;
        }

    }

    class RegisterPanel extends ExpandablePanel {
        public RegisterPanel(View fgtView)
        {
            View panelView = fgtView.findViewById(R.id.register_lucky_draw_panel);
            LinearLayout ctrlCtrl = (LinearLayout)panelView.findViewById(R.id.register_lucky_draw_ctrl_ll);

            // This panel has a control area but no content layout, so null is passed for it.
            super.bindViews(panelView, ctrlCtrl, null);
        }
    }
}
