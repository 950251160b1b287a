/*
 * Sent flags live in a per-user SharedPreferences file, keyed by order number followed by type. A
 * send runs showSmsConfirm, then SmsSendAction on confirm, then SmsSendCallback, which calls
 * setMsgSent only on code 1, so isMsgSent turns true only after such a success or a direct
 * setMsgSent.
 */
package com.telralor.game.ui.user.player;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.telralor.game.GameApp;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.common.ConfirmDialog;

/**
 * 订单短信提醒：使用 {@link #showSmsConfirm} 弹出确认框，确认后发送，发送成功后会写入已发送标记。
 */
public class OrderMsgHelper {

    /**
     * Gets true after a successful send, and false after a failed send or a cancelled dialog.
     */
    public interface SmsResultCallback {
        void onResult(boolean success);
    }
    /** 短信 type 常量 */
    public static final int TYPE_ASK_SELLER_TO_SEND = 3;
    public static final int TYPE_NOTIFY_BUYER = 4;
    public static final int TYPE_UPDATE_ACCOUNT = 6;
    public static final int TYPE_REMOVE_ACCOUNT_PROTECTION = 10;

    /** 判断指定订单与 type 是否已发送过短信（键为 orderno+type） */
    public static boolean isMsgSent(Context context, int type, String orderno) {
        SharedPreferences prefs = context.getSharedPreferences(getPrefsName(context), Context.MODE_PRIVATE);
        // A missing key reads as false; for example, order "A12" with type 3 reads key "A123".
        return prefs.getBoolean(orderno + type, false);
    }

    /**
     * 弹出确认框，用户确认后请求接口发送短信，发送成功后写入已发送标记。
     * @param root 用于获取 Activity
     * @param contentView 用于显示 ConfirmDialog 的 View
     * @param type 短信类型 TYPE_ASK_SELLER_TO_SEND / TYPE_NOTIFY_BUYER / TYPE_UPDATE_ACCOUNT / TYPE_REMOVE_ACCOUNT_PROTECTION
     * @param orderno 订单号
     * @param callback 结果回调，可为 null
     */
    public static void showSmsConfirm(final FragmentRoot root, View contentView, final int type, final String orderno,
                                      final SmsResultCallback callback) {
        ConfirmDialog dialog = new ConfirmDialog(root.getActivity(), "确定发送短信?", new SmsSendAction(type, orderno, root, callback));
        dialog.show(contentView);
    }

    static String buildSign(int type, String orderno) {
        // Hashes the order number, then the type, then a fixed salt string; for example, order
        // "A12" with type 3 hashes "A123" followed by the salt.
        String signContent = orderno + type + "YOUR_SIGN_SALT";
        return com.telralor.game.chongnengbase.HashUtil.digest(signContent);
    }

    static void setMsgSent(Context context, int type, String orderno, boolean sent) {
        // Uses the same file and key as isMsgSent; commit writes synchronously before returning.
        SharedPreferences.Editor editor = context.getSharedPreferences(getPrefsName(context), Context.MODE_PRIVATE).edit();
        editor.putBoolean(orderno + type, sent);
        editor.commit();
    }

    static String getPrefsName(Context context) {
        // When logged in, the user id fills %s, so id 42 gives "personal_order_msg_Info42". When
        // logged out, the literal "%s" stays, so all logged-out use shares one file.
        if (GameApp.getAccountManager(context).isLoggedIn()) {
            return String.format("personal_order_msg_Info%s", GameApp.getShopManager(context).getUserInfo().getUserId());
        }
        return "personal_order_msg_Info%s";
    }
}
