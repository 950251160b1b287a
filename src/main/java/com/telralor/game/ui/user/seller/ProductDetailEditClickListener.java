/*
 * Edit-button handler for the product detail screen. It opens the editor only when the fragment
 * holds product data; otherwise it shows a toast saying the game data is outdated and cannot be
 * edited.
 */
package com.telralor.game.ui.user.seller;

import android.view.View;

import com.telralor.game.chongnengbase.ToastUtil;

    class ProductDetailEditClickListener implements View.OnClickListener {

        final ProductDatailFgt fragment;

        ProductDetailEditClickListener(final ProductDatailFgt parent) {
            fragment = parent;
        }

        @Override
        public void onClick(View v) {
            if (fragment.product != null) {
                fragment.openEditor();
            }
            else {
                ToastUtil.show(fragment.getActivity(), "游戏数据已过时, 不能编辑");
            }
        }
    }
