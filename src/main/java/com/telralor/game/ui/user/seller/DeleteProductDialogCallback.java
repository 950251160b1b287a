/*
 * Confirm-dialog callback that deletes the fragment's current product. On confirm it posts the
 * product's dbno to the delete endpoint and hands the reply to DeleteProductResponseHandler, which
 * reaches the fragment back through this object. Cancel does nothing.
 */
package com.telralor.game.ui.user.seller;

import com.telralor.game.GameApp;
import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.ui.common.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

    class DeleteProductDialogCallback implements ConfirmDialog.ConfirmCallback {

        final ProductDatailFgt fragment;

        DeleteProductDialogCallback(final  ProductDatailFgt parent) {
            fragment = parent;
        }

        @Override
        public void onConfirm() {
            String  url = ApiConfig.BASE_URL + "/mall/index.php/product/del_product";
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // productItem must be set on the fragment before confirm fires, or reading dbno
            // throws.
            params.add(new BasicNameValuePair("dbno", fragment.productItem.dbno));

            GameApp.getHttpClient(fragment.getActivity()).post(url, params, true, new DeleteProductResponseHandler(this));
        }

        @Override
        public void onCancel() {
        }
    }
