/*
 * An OrmLite helper over one SQLite file holding the saved-account table. A single instance, bound
 * to the application context, is shared app-wide, and it hands out a cached DAO for AccountRecord
 * rows.
 */
package com.telralor.game.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.telralor.game.db.model.account.AccountRecord;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * The app's SQLite database: the saved log-in accounts.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "game.db";
    /**
     * Raising this makes SQLite call onUpgrade on existing installs.
     */
    private static final int DATABASE_VERSION = 1;

    private static DatabaseHelper helper;

    private Dao<AccountRecord, String> accountDao;

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Holding the application context rather than the caller's keeps a short-lived screen from
     * being tied to the shared instance.
     */
    public static synchronized DatabaseHelper getHelper(Context context) {
        if (helper == null) {
            helper = new DatabaseHelper(context.getApplicationContext());
        }
        return helper;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, AccountRecord.class);
        } catch (SQLException e) {
            // The override cannot throw SQLException, so a failed table creation surfaces as an
            // unchecked exception.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // An upgrade only creates tables that are missing. Existing tables and their rows are kept
        // and not altered.
        onCreate(database, connectionSource);
    }

    public Dao<AccountRecord, String> getAccountDao() throws SQLException {
        // The DAO is created on first call and reused afterwards.
        if (accountDao == null) {
            accountDao = getDao(AccountRecord.class);
        }
        return accountDao;
    }
}
