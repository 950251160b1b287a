/*
 * Handles the server result of a like request for one item, updating its count label on success
 * and showing a toast either way.
 */
package com.telralor.game.ui.main.ModelMatch;

import android.widget.TextView;

import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.core.net.ApiConfig;

class ModelMatchLikeCallback implements ApiConfig.ApiResultCallback {
    final ModelMatchFgt.ModelMatchAdapter adapter;
    final ModelMatchFgt.ModelMatchItem item;
    final TextView textView;

    ModelMatchLikeCallback(ModelMatchFgt.ModelMatchAdapter adapter, ModelMatchFgt.ModelMatchItem item, TextView view) {
        this.adapter = adapter;
        this.item = item;
        this.textView = view;
    }

    @Override
    public void onResult(int code, String message) {
        // Any code other than 1 counts as failure: the uuid leaves likedUuids and likeCount is
        // decremented, so the local like state no longer counts this attempt, and the label keeps
        // its old text.
        if (code != 1) {
            adapter.fragment.likedUuids.remove(item.uuid);
            ModelMatchFgt.ModelMatchItem modelMatchItem = item;
            modelMatchItem.likeCount--;
            ToastUtil.show(adapter.fragment.getActivity(), "\u8d5e\u5931\u8d25\u4e86\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\uff01");
            return;
        }
        // On success the label shows the item's current likeCount, so a count of 4 is formatted
        // into the label pattern as 4.
        textView.setText(String.format("\u8d5e(%d)", new Object[]{Integer.valueOf(item.likeCount)}));
        ToastUtil.show(adapter.fragment.getActivity(), "\u8d5e\u6210\u529f\uff01");
    }
}
