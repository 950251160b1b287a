/*
 * Copies the role's name to the system clipboard when its view is clicked and confirms the copy
 * with a short toast.
 */
package com.telralor.game.ui.user.player;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;

import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.logic.user.role.RoleInfo;
import com.telralor.game.chongnengbase.ToastUtil;

final class CopyTextClickListener implements View.OnClickListener {
    final FragmentRoot root;
    final RoleInfo role;

    CopyTextClickListener(FragmentRoot root, RoleInfo role) {
        this.root = root;
        this.role = role;
    }

    @Override
    public void onClick(View v) {
        // This is the text-only ClipboardManager from android.text, so setText stores plain text
        // rather than a clip.
        ClipboardManager cbm = (ClipboardManager)root.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        cbm.setText(this.role.roleName);
        ToastUtil.show(root.getActivity(), "已复制到剪切板");

    }
}
