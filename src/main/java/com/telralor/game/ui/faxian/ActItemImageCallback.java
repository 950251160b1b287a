/*
 * Reacts to an activity banner image finishing its load. The first successful load fixes the row
 * height that every row then uses, and any result, success or failure, hides the panel's waiting
 * hint.
 */
package com.telralor.game.ui.faxian;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telralor.game.ui.main.BidDetailRenderer;
import com.telralor.game.wow.R;

class ActItemImageCallback implements PlatformActPanel.ImageLoadCallback {
    final PlatformActPanel.ActItemAdapter adapter;
    final  ImageView imageView;

    ActItemImageCallback(PlatformActPanel.ActItemAdapter adapter, ImageView imageView) {
        this.adapter = adapter;
        this.imageView = imageView;
    }

    @Override
    public void onImageLoaded(View view, boolean bSuccess) {
        // Only the first success measures, because itemHeight stays nonzero afterwards.
        // notifyDataSetChanged makes the adapter rebind its rows, so they pick up the measured
        // height and FIT_XY scaling.
        if (bSuccess && adapter.itemHeight == 0) {
            BidDetailRenderer.ImageSize size = BidDetailRenderer.getImageSize(imageView);
            adapter.itemHeight = size.height;
            imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, adapter.itemHeight));

            adapter.notifyDataSetChanged();
        }
        adapter.panel.contentView.findViewById(R.id.waitting_hint).setVisibility(View.GONE);
    }
}
