/*
 * Maps one row of login_accountinfo through OrmLite annotations. OrmLite builds rows it reads with
 * the implicit no-argument constructor, then overwrites every column field, including the
 * timestamp default, with the stored values.
 */
package com.telralor.game.db.model.account;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One saved log-in account of the table login_accountinfo; the newest saves are listed first.
 */
@DatabaseTable(tableName = "login_accountinfo")
public class AccountRecord {

    /**
     * The account id is the primary key, so the table holds at most one row per account.
     */
    @DatabaseField(columnName = "accountid", id = true)
    private String accountId;

    @DatabaseField(columnName = "password")
    private String password;

    @DatabaseField(columnName = "userheader")
    private String userHeader;

    /**
     * Integer rather than int, so the column may be null when no length was set.
     */
    @DatabaseField(columnName = "password_length")
    private Integer passwordLength;

    // A record is built right before it is saved, so this is the time of the save.
    @DatabaseField(columnName = "timestamp")
    private long timestamp = System.currentTimeMillis();

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUserHeader() {
        return userHeader;
    }

    public void setUserHeader(String userHeader) {
        this.userHeader = userHeader;
    }

    public void setPasswordLength(Integer passwordLength) {
        this.passwordLength = passwordLength;
    }
}
