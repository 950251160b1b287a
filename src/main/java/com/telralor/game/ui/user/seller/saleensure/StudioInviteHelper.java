/*
 * Drives the studio invitation flow for one fragment. Construction asks the server about an
 * invitation; then InviteCheckCallback opens a confirm dialog, InviteDialogListener sends accept
 * or refuse, and InvitationResponseCallback plus the join callbacks refresh user info. Each
 * callback holds this helper, and the helper holds the fragment whose activity, view and loading
 * indicator every step uses.
 */
package com.telralor.game.ui.user.seller.saleensure;

import com.telralor.game.GameApp;
import com.telralor.game.core.user.UserInfo;
import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.common.ConfirmDialog;

/**
 * 关于工作室邀请的辅助类。
 * 检测加入请求等
 */
public class StudioInviteHelper {
    FragmentRoot fragment;

    public StudioInviteHelper(FragmentRoot frg) {
        fragment = frg;
        // Checking starts inside the constructor, so creating a helper immediately sends the
        // request.
        checkInvite();
    }

    /**
     * 启动对工作室邀请的监测
     * @param f 当前fragment
     */
    static public void launch(FragmentRoot f) {
        // The local is never read; the helper stays reachable only through the callbacks it
        // creates.
        StudioInviteHelper helper = new StudioInviteHelper(f);
    }

    public void checkInvite() {
        UserInfo userInfo = GameApp.getShopManager(fragment.getActivity()).getUserInfo();
        // Only logged-in users who are not already in a studio are checked; for everyone else
        // there is no request and no dialog.
        if(GameApp.getAccountManager(fragment.getActivity()).isLoggedIn() && !userInfo.isStudio()) {
            String url = ApiConfig.BASE_URL + "/mall/index.php/mallvip/is_invited";
            GameApp.getHttpClient(fragment.getActivity()).request(url, null, null,
                    true, new InviteCheckCallback(this));
        }
    }

    void showInviteDialog(String studioName) {
        // The studio name is prefixed to a fixed message; a null name prints as "null".
        String content = studioName + "工作室邀请您加入；加入以后所有的销售额归工作室所有";
        ConfirmDialog dlg = new ConfirmDialog(fragment.getActivity(), content, new InviteDialogListener(this));
        dlg.show(fragment.getView());
    }

    void respondInvitation(boolean accept) {
        String url = null;
        if(accept) {
            url = ApiConfig.BASE_URL + "/mall/index.php/mallvip/accept_invitation";
        } else {
            url = ApiConfig.BASE_URL + "/mall/index.php/mallvip/refuse_invitation";
        }

        // The loading indicator is turned on here; the answer's callbacks end it (isActive).
        fragment.showLoading(true, false);

        // Unlike the check request, this one uses the four-argument request overload, which has no
        // parameter list.
        GameApp.getHttpClient(fragment.getActivity()).request(url, null,
                true, new InvitationResponseCallback(this, accept));
    }
}
