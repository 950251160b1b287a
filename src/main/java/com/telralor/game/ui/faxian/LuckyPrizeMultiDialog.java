/*
 * Variant of the prize dialog that lists every prize in a ListView instead of showing one prize
 * over a background. It replaces the parent's content creation entirely, so no background or prize
 * image is loaded and the parent's image callback path stays idle. The confirm and close buttons
 * both just close the dialog. An empty prize list hides the list and shows an error view instead.
 */
package com.telralor.game.ui.faxian;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telralor.game.logic.act.LuckyPrize;
import com.telralor.game.ui.main.ResourceUtil;
import com.telralor.game.wow.R;

public class LuckyPrizeMultiDialog extends LuckyPrizeDetailDialog {
    View multiContentView;
    ListView prizeListView;

    public LuckyPrizeMultiDialog(Context context) {
        super(context);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        multiContentView = inflater.inflate(R.layout.luckyprize_detailwnd_multi, null,
                false);
        Button okBtn = (Button) multiContentView.findViewById(R.id.confirm_ok);
        okBtn.setOnClickListener(new MultiDialogConfirmListener(this));

        View closeBtn = multiContentView.findViewById(R.id.close_btn);
        closeBtn.setOnClickListener(new MultiDialogCloseListener(this));

        // Needs prizeList set beforehand, because setupPrizeList reads its size directly.
        setupPrizeList();
        return multiContentView;
    }

    private void setupPrizeList() {
        prizeListView = (ListView) multiContentView.findViewById(R.id.prize_lv);
        // An empty list shows the error_info view in place of the list, and no adapter is
        // attached.
        if (prizeList.size() == 0) {
            prizeListView.setVisibility(View.GONE);
            multiContentView.findViewById(R.id.error_info).setVisibility(
                    View.VISIBLE);
        } else {
            PrizeListAdapter adapter = new PrizeListAdapter();
            prizeListView.setAdapter(adapter);
        }
    }

    /**
     * Adapter that reads the dialog's prizeList on every call rather than copying it.
     */
    private class PrizeListAdapter extends BaseAdapter {
        public PrizeListAdapter() {
        }

        @Override
        public int getCount() {
            // Reports zero rows when no list is set.
            return prizeList != null ? prizeList.size() : 0;
        }

        public LuckyPrize getPrize(int index) {
            return prizeList.get(index);
        }

        @Override
        public Object getItem(int position) {
            return getPrize(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private View inflatePrizeItem(int position) {
            return LayoutInflater.from(context).inflate(
                    R.layout.listview_common_one_item, null);
        }

        public void bindPrizeItem(View view, int position) {
            LuckyPrize prize = getPrize(position);
            TextView titleView = (TextView) view.findViewById(R.id.lv_item_title);
            titleView.setText(prize.name);

            TextView subtitleView = (TextView) view.findViewById(R.id.lv_item_subtitle);
            subtitleView.setTextColor(Color.RED);
            // The count is shown in red as a multiplication sign followed by the number; for
            // example, count 3 shows as ×3.
            subtitleView.setText("×" + prize.count);
            subtitleView.setVisibility(View.VISIBLE);

            ImageView gameImage = (ImageView) view.findViewById(R.id.game_image);
            // -1 means no icon. A non-empty game name picks the drawable game_<game>; otherwise
            // type 2 uses the coupon drawable. Any other prize, and any lookup that yields -1,
            // gets its icon hidden.
            int res = -1;
            if (prize.game.length() > 0) {
                res = ResourceUtil.getResourceId(context, "drawable", "game_" + prize.game);
            } else if (prize.type == 2) {
                res = ResourceUtil.getResourceId(context, "drawable", "coupon");
            }
            if (res != -1) {
                gameImage.setImageResource(res);
                gameImage.setVisibility(View.VISIBLE);
            } else {
                gameImage.setVisibility(View.GONE);
            }

            // The shared row layout's arrow is hidden on every prize row.
            view.findViewById(R.id.lv_item_arrow).setVisibility(View.GONE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are rebound in full, including the visibility of the icon and
            // subtitle, so nothing carries over from the prize the row showed before.
            if (convertView == null) {
                convertView = inflatePrizeItem(position);
            }
            bindPrizeItem(convertView, position);
            return convertView;
        }
    }

    View.OnClickListener itemClickListener;
}
