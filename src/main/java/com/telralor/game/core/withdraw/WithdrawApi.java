/*
 * Lists the user's withdraw accounts and whether withdrawing is open, and sends withdraw,
 * add-account and delete-account requests. load fetches the account list and parse rebuilds items
 * from it, keeping the earlier selection by account id or else selecting the first account. Only
 * load changes items; the other requests just pass the server's answer to their callback, so the
 * caller calls load again to see changes.
 */
package com.telralor.game.core.withdraw;

import android.content.Context;

import com.telralor.game.GameApp;
import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.util.JsonUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The withdraw accounts of the user and the open state of withdrawing. */
public class WithdrawApi {
    /** Account types: 1 = bank card, 4 = Alipay. */
    public static final int TYPE_BANK = 1;
    /**
     * Any type other than 4 is labelled by its bank name in getLabel.
     */
    public static final int TYPE_ALIPAY = 4;

    public interface WithdrawStateCallback {
        void onStateChanged(boolean open);
    }

    public static class WithdrawItem {
        /**
         * After parse, at most one item is selected, and the first one is selected when there are
         * items but none matched.
         */
        public boolean selected;
        public String accountId = "";
        public int accountType = TYPE_BANK;
        public String accountName = "";
        public String accountNo = "";
        public String bankName = "";

        public String getAccountId() {
            return accountId;
        }

        /** "bank name  ****1234", or "支付宝  account" for an Alipay account. */
        public String getLabel() {
            String no = accountNo;
            // Only bank numbers longer than four characters are masked: "6222001234" becomes
            // "****1234". Shorter numbers and Alipay accounts are shown whole.
            if (accountType == TYPE_BANK && no.length() > 4) {
                no = "****" + no.substring(no.length() - 4);
            }
            return (accountType == TYPE_ALIPAY ? "支付宝" : bankName) + "  " + no;
        }
    }

    /** A withdraw account being added. */
    public static class WithdrawInfo {
        public int accountType = TYPE_BANK;
        public String accountName = "";
        public String accountNo = "";
        public String bankName = "";
        public String bankBranch = "";

        public void setAccountType(int accountType) {
            this.accountType = accountType;
        }
    }

    private final Context context;
    private final List<WithdrawItem> items = new ArrayList<>();
    private boolean open;
    /**
     * Keeps the value from the last reply with status 1; failures and replies with another status
     * leave it as it was.
     */
    private String openTip = "";

    public WithdrawApi(Context context) {
        this.context = context;
    }

    public List<WithdrawItem> getItems() {
        return items;
    }

    public boolean isOpen() {
        return open;
    }

    public String getOpenTip() {
        return openTip;
    }

    /**
     * Loads the accounts and the open state, keeping the selected account selected; the callback
     * gets the state (false on failure too).
     */
    public void load(final WithdrawStateCallback callback) {
        // The selected id is taken before the request because parse clears items.
        WithdrawItem selected = getSelected();
        final String selectedId = selected == null ? "" : selected.accountId;
        String url = ApiConfig.BASE_URL + "/mall/index.php/money/get_withdraw_info";
        GameApp.getHttpClient(context).request(url, null, true, new ApiConfig.ApiCallback() {
            @Override
            public void onSuccess(String body) {
                parse(body, selectedId);
                // Even on success, open is false when the reply's status isn't 1.
                callback.onStateChanged(open);
            }

            @Override
            public void onFailure(int code, String msg) {
                // Unlike parse, a network failure leaves the old items in place.
                open = false;
                callback.onStateChanged(false);
            }
        });
    }

    void parse(String body, String selectedId) {
        // Clears first, so a reply with a bad status leaves an empty list and a closed state.
        items.clear();
        open = false;
        try {
            JSONObject json = new JSONObject(body);
            if (JsonUtils.getIntOr(json, "status", 0) != 1) {
                return;
            }
            open = JsonUtils.getIntOr(json, "open", 0) == 1;
            openTip = JsonUtils.getStringOr(json, "open_tip", "");
            JSONArray array = json.optJSONArray("items");
            // A missing items array gives an empty list, while open and openTip are still taken
            // from the reply.
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject entry = array.getJSONObject(i);
                WithdrawItem item = new WithdrawItem();
                item.accountId = JsonUtils.getStringOr(entry, "account_id", "");
                // A missing account_type counts as a bank card.
                item.accountType = JsonUtils.getIntOr(entry, "account_type", TYPE_BANK);
                item.accountName = JsonUtils.getStringOr(entry, "account_name", "");
                item.accountNo = JsonUtils.getStringOr(entry, "account_no", "");
                item.bankName = JsonUtils.getStringOr(entry, "bank_name", "");
                // Matches the id that was selected before the reload, so the user's choice
                // survives a refresh.
                item.selected = item.accountId.equals(selectedId);
                items.add(item);
            }
            if (!items.isEmpty() && getSelected() == null) {
                items.get(0).selected = true;
            }
        } catch (JSONException e) {
            // A bad entry anywhere drops every item, while open and openTip keep the values
            // already read.
            items.clear();
        }
    }

    public WithdrawItem getSelected() {
        for (WithdrawItem item : items) {
            if (item.selected) {
                return item;
            }
        }
        return null;
    }

    /** Asks for amount (yuan) to be paid out to the account, checked by the pay password. */
    public void withdraw(String accountId, String amount, String payPassword, ApiConfig.ApiResultCallback callback) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("account_id", accountId));
        params.add(new BasicNameValuePair("amount", amount));
        params.add(new BasicNameValuePair("pay_password", payPassword));
        // amount is sent as the given string, with no formatting or checks here.
        GameApp.getHttpClient(context).post(ApiConfig.BASE_URL + "/mall/index.php/money/withdraw", params, true, callback);
    }

    public void deleteAccount(String accountId, ApiConfig.ApiResultCallback callback) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("account_id", accountId));
        GameApp.getHttpClient(context).post(ApiConfig.BASE_URL + "/mall/index.php/money/delete_withdraw_account", params, true, callback);
    }

    public void addAccount(WithdrawInfo info, ApiConfig.ApiResultCallback callback) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("account_type", String.valueOf(info.accountType)));
        params.add(new BasicNameValuePair("account_name", info.accountName));
        params.add(new BasicNameValuePair("account_no", info.accountNo));
        params.add(new BasicNameValuePair("bank_name", info.bankName));
        params.add(new BasicNameValuePair("bank_branch", info.bankBranch));
        GameApp.getHttpClient(context).post(ApiConfig.BASE_URL + "/mall/index.php/money/add_withdraw_account", params, true, callback);
    }
}
