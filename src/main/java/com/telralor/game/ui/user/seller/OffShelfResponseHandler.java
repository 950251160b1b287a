/*
 * Handles the off-shelf reply. While the fragment reached through the dialog callback is still
 * active, it shows a two-second result toast. On result 1 it also pops the root back to the detail
 * fragment and triggers back navigation.
 */
package com.telralor.game.ui.user.seller;

import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.core.net.ApiConfig;

    class OffShelfResponseHandler implements ApiConfig.ApiResultCallback {

        final ProductOffShelfDialogCallback dialogCallback;

        OffShelfResponseHandler(ProductOffShelfDialogCallback parent) {
            dialogCallback = parent;
        }

        @Override
        public void onResult(int result, String sMessage) {
            // Replies that arrive after the fragment is no longer active are dropped, since both
            // branches below use its activity.
            if( dialogCallback.fragment.isActive() == false ) {
                return;
            }
            if (result != 1) {
                ToastUtil.show(dialogCallback.fragment.getActivity(), "下架失败!", 2000);
            }
            else {
                ToastUtil.show(dialogCallback.fragment.getActivity(), "下架成功!", 2000);
                if( dialogCallback.fragment.root  != null ) {
                    dialogCallback.fragment.root.popTo(ProductDatailFgt.class);
                }
                dialogCallback.fragment.getActivity().onBackPressed();
            }
        }
    }
