/*
 * Centered, full-size password popup that limits wrong entries with a counter kept in GlobalPrefs
 * under a key the caller gives. The constructor inflates the layout and wires the OK and Cancel
 * listeners, which read this object's package fields. checkPassword should run before OK is used:
 * until it sets the key, every count read or write yields -1 and no attempts are counted. Outcomes
 * go to the PasswordConfirmListener passed in.
 */
package com.telralor.game.ui.user.seller;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telralor.game.GlobalPrefs;
import com.telralor.game.chongnengbase.ui.EditDelCtrl;
import com.telralor.game.util.NumberUtils;
import com.telralor.game.wow.R;

public class PasswordConfirmPopup {

    public interface PasswordConfirmListener {
        boolean validatePassword(String password);

        void onResult(boolean success, int remainingAttempts);

        void onCancel();
    }

    /**
     * Prefs key for the stored count; while it is empty, both reads and saves return -1.
     */
    private String lookupKey = "";
    /**
     * Attempt limit given to checkPassword, which the OK handler writes back after a correct
     * password; -1 until then.
     */
    int retryCount = -1;

    PasswordConfirmListener listener;

    PopupWindow popupWindow;
    EditDelCtrl passwordInput;
    View contentView;

    public PasswordConfirmPopup(Context context, PasswordConfirmListener listener) {
        this.listener = listener;
        contentView = View.inflate(context, R.layout.password_confirm_popwnd, null);
        passwordInput = (EditDelCtrl)contentView.findViewById(R.id.password_tv);

        // setFocusable(true) below lets the password field inside the window take keyboard input.
        popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, false);
        popupWindow.setContentView(contentView);
        popupWindow.setFocusable(true);
        bindButtons();
    }

    public void show(final View anchorView, boolean bShow) {
        setPopupVisible(anchorView, bShow);
    }

    /**
     * Looks up the same password control that the constructor stored and sets the hint on its
     * inner edit field.
     */
    public void setPasswordHint(String hint) {
        EditDelCtrl passwordCtrl = (EditDelCtrl)contentView.findViewById(R.id.password_tv);
        passwordCtrl.getEdit().setHint(hint);
    }

    private void bindButtons() {
        Button okBtn = (Button)contentView.findViewById(R.id.confirm_ok);
        Button cancelButton = (Button)contentView.findViewById(R.id.confirm_cancel);

        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);

        okBtn.setOnClickListener(new PasswordConfirmOkListener(this));
        cancelButton.setOnClickListener(new PasswordConfirmCancelListener(this));
    }

    /**
     * Chooses the message from the count. Above 0 it shows the attempts left; 0 shows the
     * too-many-attempts text and disables the input; a negative count keeps the plain
     * wrong-password text.
     */
    void showErrorMessage(int remainingAttempts) {
        String msg = "密码错误";
        if (remainingAttempts > 0) {
            msg = "密码错误，您还可以尝试" + remainingAttempts + "次";
        } else {
            if (remainingAttempts == 0) {
                msg = "您密码尝试次数过多，请明天再试!";
            }
        }
        TextView errorTextView = (TextView)contentView.findViewById(R.id.error_text);
        errorTextView.setText(msg);
        errorTextView.setVisibility(View.VISIBLE);

        if (remainingAttempts == 0) {
            passwordInput.setEnabled(false);
        }
    }

    /**
     * true shows the window at the screen center relative to the anchor's window; false dismisses
     * it only if it is showing.
     */
    void setPopupVisible(View anchorView, boolean bShow) {
        if (bShow) {
            // 弹在屏幕中心
            popupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
        } else {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
    }

    /**
     * A read of -1 means no valid value is under the key, so the limit is written as a fresh
     * count. A stored 0 shows the lockout message at once but leaves the popup open. Any other
     * stored value is kept, so passing a new limit does not reset a count already in progress.
     */
    public void checkPassword(String keyInGlobalPrefs, int validPswErrCount) {
        this.lookupKey = keyInGlobalPrefs;
        this.retryCount = validPswErrCount;

        int remainingCount = this.getRemainingTries();
        if (remainingCount == -1) { // Uninitialized
            this.saveRetryCount(validPswErrCount);
        } else if( remainingCount == 0 ) {
            showErrorMessage(0);
            // 如果没有次数则直接提示, 并不关闭窗口
        }
    }

    /**
     * Clamps and stores a count, and returns what was stored. With no key nothing is stored and -1
     * is returned; -1 passes through unsaved; other negatives become 0. For example,
     * saveRetryCount(-5) stores and returns 0, and saveRetryCount(2) stores "2".
     */
    final int saveRetryCount(int retryCount) {
        if (this.lookupKey.length() == 0) retryCount = -1;
        if (retryCount == -1) return retryCount;

        if (retryCount < 0) retryCount = 0;
        GlobalPrefs.put(this.lookupKey, "" + retryCount);

        return retryCount;
    }

    /**
     * Parses the stored string with NumberUtils.parseInt, or returns -1 when the key is empty or
     * getIfValid returns null.
     */
    public int getRemainingTries() {
        // -1 is uninitialized
        int remainingCount = -1;
        if (this.lookupKey.length() != 0) {
            String sCount = GlobalPrefs.getIfValid(this.lookupKey);
            if (sCount != null) {
                remainingCount = NumberUtils.parseInt(sCount);
            }
        }
        return remainingCount;
    }
}
