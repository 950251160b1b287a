/*
 * Handles the relist reply directly against the detail fragment. Replies to an inactive fragment
 * are ignored, and a result other than 1 shows a failure toast. Result 1 shows a two-second
 * success toast, pops the root to the detail fragment if a root exists, and then triggers back
 * navigation.
 */
package com.telralor.game.ui.user.seller;

import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.core.net.ApiConfig;

    class RelistResponseHandler implements ApiConfig.ApiResultCallback {

        final ProductDatailFgt fragment;

        RelistResponseHandler(final ProductDatailFgt parent) {
            fragment = parent;
        }

        @Override
        public void onResult(int result, String sMessage) {
            if( fragment.isActive() == false ) {
                return;
            }
            if (result != 1) {
                ToastUtil.show(fragment.getActivity(), "重新上架失败!");
                // 失败
            }
            else {
                ToastUtil.show(fragment.getActivity(), "重新上架成功!", 2000);
                if( fragment.root  != null ) {
                    fragment.root.popTo(ProductDatailFgt.class);
                }
                fragment.getActivity().onBackPressed();
            }
        }
    }
