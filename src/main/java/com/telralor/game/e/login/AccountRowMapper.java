/*
 * Maps one row of LoginManager's raw account query to an AccountRecord, reading the values by
 * column position rather than by column name.
 */
package com.telralor.game.e.login;

import com.telralor.game.db.model.account.AccountRecord;
import com.j256.ormlite.dao.RawRowMapper;

import java.sql.SQLException;

class AccountRowMapper implements RawRowMapper<AccountRecord> {

  /**
   * Stored from the task that created the mapper; mapping never reads it.
   */
  final LoginManager.LoadAccountsTask loadTask;

  AccountRowMapper(LoginManager.LoadAccountsTask loadTask) {
    this.loadTask = loadTask;
  }

  @Override
  public AccountRecord mapRow(String[] columnNames, String[] resultColumns) throws SQLException {
    return mapAccount(columnNames, resultColumns);
  }

  /**
   * raw查询结果只包含(accountid, password, userheader, password_length)部分字段
   *
   * @param columnNames   字段名
   * @param resultColumns 字段值
   * @return AccountRecord
   * @throws SQLException sql
   */
  public AccountRecord mapAccount(String[] columnNames, String[] resultColumns) throws SQLException {
    AccountRecord accountInfo = new AccountRecord();

    // The positions follow the SELECT order accountid, password, userheader, password_length. The
    // fourth column is not read, so the record's password length stays unset.
    String accountId = resultColumns[0];
    accountInfo.setAccountId(accountId);
    String password = resultColumns[1];
    accountInfo.setPassword(password);
    String userHeader = resultColumns[2];
    accountInfo.setUserHeader(userHeader);
    return accountInfo;
  }
}
