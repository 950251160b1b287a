/*
 * Runs one lucky-draw screen for the task passed in through setPrizeInfo, which must be set before
 * createView. createView loads three images from the resource directory; onDrawResult counts their
 * outcomes and, once all are counted, picks between the prize grid layout and a plain draw button,
 * fixing drawTrigger and remainCountText. A draw disables the trigger and asks the model for a
 * result; onDataLoaded then calls refreshDrawState, which re-enables the trigger, clears the
 * highlight and shows a result dialog. A highlight marker can be moved across a nine-cell grid by
 * updateGlitter.
 */
package com.telralor.game.ui.faxian;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telralor.game.listing.DataLoadListener;
import com.telralor.game.core.model.LuckyDrawManager;
import com.telralor.game.core.model.LuckyPrizeList;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.main.BidDetailRenderer;
import com.telralor.game.ui.main.TitleBar;
import com.telralor.game.util.TimerScheduler;
import com.telralor.game.wow.R;

import java.io.File;

public class LuckyDrawFragment extends FragmentRoot implements DataLoadListener {
    View rootView;
    ImageView bgImage;
    ImageView prizesBgImage;
    ImageView prizesImage;
    LinearLayout prizeContainer;
    Button drawButton;
    TextView remainCountText;
    ImageView glitterImage;

    /**
     * Number of image outcomes to wait for; it matches the three loadImage calls in initViews.
     */
    int drawCount = 3;
    int winCount = 0;
    int failCount = 0;

    /**
     * Index of the grid cell holding the highlight, 0 to 8, or -1 when no cell has it.
     */
    int highlightIndex = -1;
    long startTime = 0;

    LuckyDrawManager.LuckyDrawTask prizeInfo;
    LuckyPrizeList drawModel;
    TimerScheduler animator;
    /**
     * Cleared by startDraw and set when the model reports a result.
     */
    boolean resultReady = false;
    public void setPrizeInfo(LuckyDrawManager.LuckyDrawTask prizeInfo)
    {
        this.prizeInfo = prizeInfo;
    }

    View drawTrigger;
    PlatformActPanel.ImageLoadCallback animHelper;
    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        this.rootView = inflater.inflate(R.layout.lucky_draw, container, false);
        // Created before initViews because every loadImage call there passes it.
        animHelper = new LuckyDrawAnimationListener(this);
        setupTitleBar();

        initViews();
        bindDrawButton();
        initDrawModel();
        return this.rootView;
    }

    @Override
    public void onDestroyView()
    {
        if(this.animator != null) {
            this.animator.cancel(1);
        }

        super.onDestroyView();
    }

    private void initDrawModel()
    {
        this.drawModel = new LuckyPrizeList();
        this.drawModel.setType(2);
        // Reads prizeInfo, so setPrizeInfo must have been called before createView.
        this.drawModel.setGameCode(this.prizeInfo.gameCode);
        this.drawModel.setListener(this);
    }

    void initViews()
    {
        this.bgImage = (ImageView)this.rootView.findViewById(R.id.luck_draw_bk);
        this.prizesBgImage = (ImageView)this.rootView.findViewById(R.id.luck_draw_prizes_bk);
        this.prizeContainer = (LinearLayout)this.rootView.findViewById(R.id.dynamic_ll);
        this.prizesImage = (ImageView)this.rootView.findViewById(R.id.luck_draw_prizes);
        this.drawButton = (Button)this.rootView.findViewById(R.id.luck_draw_btn);

        this.drawCount = 3;
        this.winCount = 0;
        this.failCount = 0;

        String imgPath = getPrizeImagePath("background");
        PlatformActPanel.loadImage(this.bgImage, imgPath, this.animHelper);

        imgPath = getPrizeImagePath("prizes_bk");
        PlatformActPanel.loadImage(this.prizesBgImage, imgPath, this.animHelper);

        // The prize image name is built from the game code plus "_prizes".
        String imgName = this.prizeInfo.gameCode + "_prizes";
        imgPath = getPrizeImagePath(imgName);
        PlatformActPanel.loadImage(this.prizesImage, imgPath, this.animHelper);
    }

    static String getPrizeImagePath(String imgName)
    {
        String strPath = LuckyDrawManager.getResourceDir();
        strPath += imgName;
        String ret = strPath + ".png";
        File file = new File(ret);
        if (!file.exists()) {
            ret = strPath + ".jpg";
            file = new File(ret);
        }
        if (!file.exists()) {
            ret = "";
        } else {
            ret = "file://" + ret;
        }

        return ret;
    }

    @Override
    public void onDataLoaded(Object sender, boolean bSuccess)
    {
        this.resultReady = true;
        // While an animator exists, this only records that a result has arrived via resultReady.
        if (this.animator == null) {
            refreshDrawState();
        }
    }

    public void onDrawResult(View btn, boolean bSuccess)
    {
        // Only a successful load of the prizes background adds the grid, since the grid is sized
        // from that image.
        if (btn == this.prizesBgImage && bSuccess) {
            addPrizeGrid();
        }

        if (bSuccess) {
            this.winCount += 1;
        } else {
            this.failCount += 1;
        }

        // Acts only when every expected outcome has been counted; earlier calls just increase the
        // counters.
        boolean bLoadSuccess = (this.winCount + this.failCount == this.drawCount);
        if (bLoadSuccess) {
            // All images loaded: the grid layout is used, with its own remaining-count text. Any
            // failure hides it and falls back to the plain draw button and a second count text.
            if (this.failCount == 0) {
                this.rootView.findViewById(R.id.luck_draw_ll).setVisibility(View.VISIBLE);
                this.remainCountText = (TextView)this.rootView.findViewById(R.id.remain_count_info);
            } else {
                this.rootView.findViewById(R.id.luck_draw_ll).setVisibility(View.GONE);
                this.drawTrigger = this.drawButton;

                this.rootView.findViewById(R.id.luck_draw_info).setVisibility(View.VISIBLE);
                this.remainCountText = (TextView)this.rootView.findViewById(R.id.remain_count_info2);
            }
        }
    }

    private void addPrizeGrid()
    {
        // The grid and the start image take their size from the displayed prizes background.
        BidDetailRenderer.ImageSize size = BidDetailRenderer.getImageSize(this.prizesBgImage);

        View prize_grids = createPrizeLayout(size.width, size.height);
        this.prizeContainer.addView(prize_grids);

        ImageView prizeImg = createPrizeImage(size.width, size.height);
        LinearLayout start_btn_ll = (LinearLayout)this.rootView.findViewById(R.id.start_btn_ll);
        start_btn_ll.addView(prizeImg);

        // The start image replaces the draw button as the control that begins a spin.
        this.drawTrigger = prizeImg;
        this.drawTrigger.setOnClickListener(new LuckyDrawSpinListener(this));
    }

    void updateGlitter(View container, int newIdx)
    {
        // Nine cells, indices 0 to 8; any other index except -1 is outside this array.
        int[] idsLayout = new int[]{R.id.image_0, R.id.image_1, R.id.image_2, R.id.image_3, R.id.image_4, R.id.image_5, R.id.image_6, R.id.image_7, R.id.image_8};
        if (this.highlightIndex != -1) {
            LinearLayout layout = (LinearLayout)container.findViewById(idsLayout[this.highlightIndex]);
            // Removing the marker from its old cell first is needed because one ImageView is
            // reused and Android refuses to add a view that still has a parent.
            layout.removeAllViews();
        }

        this.highlightIndex = newIdx;
        if (this.highlightIndex != -1) {
            // The marker view is created and its image loaded only once, then moved between cells.
            if (this.glitterImage == null) {
                this.glitterImage = new ImageView(getActivity());
                this.glitterImage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                PlatformActPanel.loadImage(this.glitterImage, getPrizeImagePath("glitter"), this.animHelper);
                this.glitterImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                this.glitterImage.setVisibility(View.VISIBLE);
            }
            LinearLayout layout = (LinearLayout)container.findViewById(idsLayout[newIdx]);
            layout.addView(this.glitterImage);
        }
    }

    View createPrizeLayout(int width, int height)
    {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        layout.setOrientation(LinearLayout.HORIZONTAL);

        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        View gridView = layoutInflater.inflate(R.layout.luckyprize_grids, null);
        gridView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        layout.addView(gridView);

        return layout;
    }

    ImageView createPrizeImage(int imgWidth, int imgHeight)
    {
        // The start image is one cell of a three-by-three split of the prize image; for a 600 by
        // 450 image that is 200 by 150.
        int totalWidth = imgWidth / 3;
        int totalHeight = imgHeight / 3;

        ImageView img = new ImageView(getActivity());

        img.setLayoutParams(new ViewGroup.LayoutParams(totalWidth, totalHeight));
        img.setScaleType(ImageView.ScaleType.FIT_XY);
        img.setVisibility(View.VISIBLE);

        return img;
    }

    private void bindDrawButton()
    {
        this.drawButton.setOnClickListener(new LuckyDrawRefreshClickListener(this));
    }

    @Override
    public void onRefresh(int postion)
    {
        setupTitleBar();
    }

    void setupTitleBar()
    {
        TitleBar title = new TitleBar(getActivity());
        title.setBackgroundColor(Color.rgb(251, 140, 62));
        title.setTitleColor(Color.WHITE);
        title.setDividerVisible(false);
        title.showBackButton();
        title.setTitle("抽奖活动");
        title.setRightButton(R.drawable.award, new MyPrizesClickListener(this));
    }

    final void startDraw()
    {
        this.resultReady = false;
        // Disabled so repeated taps cannot start another draw until refreshDrawState enables it
        // again.
        this.drawTrigger.setEnabled(false);
        spin();
    }

    private void spin()
    {
        this.drawModel.requestDraw();
    }

    public void refreshDrawState()
    {
        // Needs remainCountText and drawTrigger, which are set only after onDrawResult has counted
        // all image outcomes.
        this.remainCountText.setText(String.format("您还可以抽奖%d次", drawModel.getRemainCount()));
        this.drawTrigger.setEnabled(true);
        if (this.animator != null) {
            this.animator.cancel(1);
            this.animator = null;

            // Passing -1 removes the highlight from whichever cell holds it.
            updateGlitter(this.prizeContainer, -1);
        }

        LuckyPrizeDetailDialog dialog = null;
        // Exactly one result shows the detail dialog; none or several show the multi-prize dialog.
        if (this.drawModel.getResultCount() != 1) {
            dialog = new LuckyPrizeMultiDialog(getActivity());
        } else {
            dialog = new LuckyPrizeDetailDialog(getActivity());
        }
        dialog.setPrizeList(this.drawModel);
        dialog.show(this.rootView);
    }

}
