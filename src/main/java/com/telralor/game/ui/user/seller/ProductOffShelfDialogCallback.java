/*
 * Confirm-dialog callback that takes the fragment's product off the shelf. On confirm it shows the
 * loading indicator and posts the product's dbno to the off-shelf endpoint.
 * OffShelfResponseHandler holds this object and reaches the fragment through its fragment field.
 * Cancel does nothing.
 */
package com.telralor.game.ui.user.seller;

import com.telralor.game.GameApp;
import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.ui.common.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

    class ProductOffShelfDialogCallback implements ConfirmDialog.ConfirmCallback {

        final ProductDatailFgt fragment;

        ProductOffShelfDialogCallback(ProductDatailFgt parent) {
            fragment = parent;
        }

        @Override
        public void onConfirm() {
            String  url = ApiConfig.BASE_URL + "/mall/index.php/product/off_product";
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // productItem must be non-null when confirm fires, since its dbno names the product in
            // the request.
            params.add(new BasicNameValuePair("dbno", fragment.productItem.dbno));

            // Loading is turned on here; the reply handler ends it (isActive).
            fragment.showLoading(true, false);
            GameApp.getHttpClient(fragment.getActivity()).post(url, params, true, new OffShelfResponseHandler(this));
        }

        @Override
        public void onCancel() {
        }
    }
