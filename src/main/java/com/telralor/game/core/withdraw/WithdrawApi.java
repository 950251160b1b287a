package com.telralor.game.core.withdraw;

/** The withdraw accounts of the user and the open state of withdrawing. */
public class WithdrawApi {
    public interface WithdrawStateCallback {
        void onStateChanged(boolean open);
    }

    public static class WithdrawItem {
        public boolean selected;
        public String accountId = "";

        public String getAccountId() {
            return accountId;
        }
    }
}
