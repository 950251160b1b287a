/*
 * Handles the delete reply for the product detail screen. It reaches the fragment through the
 * dialog callback that created it and shows a failure or success toast. On success it pops the
 * fragment root back to the detail fragment, if a root exists, and then triggers back navigation.
 */
package com.telralor.game.ui.user.seller;

import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.core.net.ApiConfig;

    /**
     * Delete reply handler. It returns without acting when the fragment no longer has an
     * activity.
     */
    class DeleteProductResponseHandler implements ApiConfig.ApiResultCallback {

        final DeleteProductDialogCallback dialogCallback;

        DeleteProductResponseHandler(final DeleteProductDialogCallback parent) {
            dialogCallback = parent;
        }

        @Override
        public void onResult(int result, String sMessage) {
            if (dialogCallback.fragment.getActivity() == null) {
                return;
            }
            // Only a result of 1 counts as success; any other code, including 0 or a negative one,
            // shows the failure toast.
            if( result != 1 ) {
                ToastUtil.show(dialogCallback.fragment.getActivity(), "删除失败！");
            }
            else {
                ToastUtil.show(dialogCallback.fragment.getActivity(), "删除成功");
                if (dialogCallback.fragment.root != null) {
                    dialogCallback.fragment.root.popTo(ProductDatailFgt.class);
                }
                dialogCallback.fragment.getActivity().onBackPressed();
            }
        }
    }
