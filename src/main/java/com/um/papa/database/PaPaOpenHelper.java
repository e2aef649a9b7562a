/*
 * Opens a per-account database whose file name the caller supplies, at schema version 3, and
 * creates the t_p and t_p_voice tables from DiaryDatabase's statements.
 */
package com.um.papa.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.um.papa.PaPaApp;

public final class PaPaOpenHelper extends SQLiteOpenHelper {

    public PaPaOpenHelper(String name) {
        super(PaPaApp.getInstance(), name, null, 3);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DiaryDatabase.getCreateSql("t_p"));
        db.execSQL(DiaryDatabase.getCreateSql("t_p_voice"));
    }
    
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
        if (oldVersion < 4) {
            // When the TimeLine table is absent, the drop throws; the exception is printed and the
            // upgrade carries on.
            try {
                db.execSQL("drop table TimeLine");
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
