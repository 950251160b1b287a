/*
 * Dialog that shows one lucky draw prize over a background image. onCreateContentView inflates the
 * layout and starts the background load, plus the prize image load when the first prize has an
 * image name, with the dialog itself as the callback. Only the background's callback matters: it
 * builds a content area sized to the background, fills in the first prize's name and wires the
 * confirm button.
 */
package com.telralor.game.ui.faxian;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telralor.game.logic.act.LuckyPrize;
import com.telralor.game.core.model.LuckyPrizeList;
import com.telralor.game.ui.common.ContentDialog;
import com.telralor.game.ui.main.BidDetailRenderer;
import com.telralor.game.wow.R;

public class LuckyPrizeDetailDialog extends ContentDialog
        implements PlatformActPanel.ImageLoadCallback {
    LuckyPrizeList prizeList;
    ImageView prizeImageView;
    ImageView backgroundView;
    View rootView;
    LinearLayout dynamicLayout;
    LayoutInflater inflater;
    ListView listView;

    public LuckyPrizeDetailDialog(Context context) {
        super(context);
        initDialog();
    }

    /**
     * Must be called before the content view is created, because onCreateContentView and
     * setupPrizeInfo read this list without a null check.
     */
    public void setPrizeList(LuckyPrizeList list) {
        prizeList = list;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        // Kept so that createPrizeLayout can inflate the item layout later, when the background
        // callback arrives.
        this.inflater = inflater;
        prizeList.size();
        rootView = inflater.inflate(R.layout.luckyprize_detailwnd_single, null, false);

        backgroundView = (ImageView)rootView.findViewById(R.id.prize_alert_bk);
        prizeImageView = (ImageView)rootView.findViewById(R.id.prize);
        dynamicLayout = (LinearLayout)rootView.findViewById(R.id.dynamic_ll);

        // Both images load without disk caching, through the three-argument loadImage overload.
        loadPrizeImage(backgroundView, LuckyDrawFragment.getPrizeImagePath("prize_alert_bk"));
        if (prizeList.size() > 0) {
            LuckyPrize prize = prizeList.get(0);
            // An empty image name skips the prize image load; the background load alone still
            // drives content setup.
            if (prize.imageName.length() > 0) {
                String prizeImg = LuckyDrawFragment.getPrizeImagePath(prize.imageName);
                loadPrizeImage(prizeImageView, prizeImg);
            }
        }
        return rootView;
    }

    private void loadPrizeImage(ImageView imageView, String uri) {
        PlatformActPanel.loadImage(imageView, uri, this);
    }

    // 背景已加载完毕，现在动态添加内容
    private void setupPrizeInfo() {
        // Uses the background image's measured size, so the added content area matches the
        // background's size.
        BidDetailRenderer.ImageSize size = BidDetailRenderer.getImageSize(backgroundView);
        // 创建内容
        View itemView = createPrizeLayout(size.width, size.height);
        dynamicLayout.addView(itemView);

        View okBtn = dynamicLayout.findViewById(R.id.confirm_ok);
        okBtn.setOnClickListener(new LuckyPrizeConfirmListener(this));

        TextView prizeTitle = (TextView)dynamicLayout.findViewById(R.id.prize_title);
        LuckyPrize prize = prizeList.get(0);
        if (prize != null) {
            prizeTitle.setText(prize.name);
        }
    }

    private View createPrizeLayout(int width, int height) {
        LinearLayout layout = new LinearLayout(context);
        // If either dimension is zero, the layout fills its parent on both axes. For example,
        // 0x480 gives a full-parent layout rather than a zero-width one.
        if (width == 0 || height == 0) {
            layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        } else {
            // 定义一个浮层内容区域大小
            layout.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        }
        layout.setOrientation(LinearLayout.HORIZONTAL);

        View contentView = inflater.inflate(R.layout.luckyprize_detailwnd_items, null);
        contentView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        layout.addView(contentView);
        return layout;
    }

    @Override
    public void onImageLoaded(View view, boolean bSuccess) {
        // Prize image results are ignored. The background callback fires on failure as well, so
        // the content is added even when the background did not load.
        if (view == backgroundView) {
            setupPrizeInfo();
        }
    }

}
