/*
 * Opens the shared Account database at schema version 1 and creates its User table; an upgrade
 * re-runs that same create statement, which keeps any existing table.
 */
package com.um.papa.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.um.papa.PaPaApp;

public class AccountOpenHelper extends SQLiteOpenHelper {

    public AccountOpenHelper() {
        super(PaPaApp.getInstance(), "Account", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(UserDao.createTableSql());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }
}
