/*
 * Stores account profiles in the User table of the Account database. createTableSql supplies the
 * statement that AccountOpenHelper runs. saveUser replaces the row for a umID, and findUserByUmId
 * and loadAllUsers turn rows back into UMUserInfo objects. Each method gets its connection from
 * DatabaseManager.openAccountDatabase, which reuses one cached helper, and none of them closes
 * that connection.
 */
package com.um.papa.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.um.account.UMUserInfo;
import com.um.util.LogUtils;

import java.util.ArrayList;

public class UserDao {

    /**
     * Builds " create table if not exists User ( _id INTEGER primary key autoincrement , umID TEXT
     * , … , mFlags INTEGER ) ". Because of "if not exists", AccountOpenHelper.onUpgrade can run it
     * again on an existing table without error.
     */
    public static final String createTableSql() {
        StringBuilder builder = new StringBuilder();
        builder.append(" create table if not exists ");
        builder.append("User");
        builder.append(" ( ");
        // _id is assigned by SQLite and is never read back by the loaders below.
        builder.append("_id").append(" ").append("INTEGER").append(" primary key autoincrement ").append(" , ");
        builder.append("umID").append(" ").append("TEXT").append(" , ");
        builder.append("Email").append(" ").append("TEXT").append(" , ");
        builder.append("Phone").append(" ").append("TEXT").append(" , ");
        builder.append("NickName").append(" ").append("TEXT").append(" , ");
        builder.append("HeadPortrait").append(" ").append("TEXT").append(" , ");
        builder.append("LoginPsd").append(" ").append("TEXT").append(" , ");
        builder.append("mUserType").append(" ").append("INTEGER").append(" , ");
        builder.append("LastLoginType").append(" ").append("INTEGER").append(" , ");
        builder.append("mFlags").append(" ").append("INTEGER");
        builder.append(" ) ");
        return builder.toString();
    }

    /**
     * Returns null when umId is null or when no row has that umID; if several rows match, only the
     * first is used.
     */
    public UMUserInfo findUserByUmId(String umId) {
        UMUserInfo user = null;
        SQLiteDatabase db = DatabaseManager.getInstance().openAccountDatabase();
        // a null umId can never match a row
        if (db != null && umId != null) {
            // umId is bound as a query argument, while the table and column names are formatted
            // into the SQL text.
            Cursor cursor = db.rawQuery(String.format("select * from %s where %s = ? ", "User", "umID"),
                    new String[]{umId});
            // moveToFirst returns false on an empty result, so user stays null.
            if (cursor != null && cursor.moveToFirst()) {
                String umIdTmp = cursor.getString(cursor.getColumnIndexOrThrow("umID"));
                String email = cursor.getString(cursor.getColumnIndexOrThrow("Email"));
                String phone = cursor.getString(cursor.getColumnIndexOrThrow("Phone"));
                String nickName = cursor.getString(cursor.getColumnIndexOrThrow("NickName"));
                String headPortrait = cursor.getString(cursor.getColumnIndexOrThrow("HeadPortrait"));
                String loginPsd = cursor.getString(cursor.getColumnIndexOrThrow("LoginPsd"));
                // A NULL integer column reads as 0 from an SQLite cursor.
                int userType = cursor.getInt(cursor.getColumnIndexOrThrow("mUserType"));
                int lastLoginType = cursor.getInt(cursor.getColumnIndexOrThrow("LastLoginType"));
                int flags = cursor.getInt(cursor.getColumnIndexOrThrow("mFlags"));

                // UMUserInfo.create takes phone before email, so the values are passed in that
                // order.
                user = UMUserInfo.create(umIdTmp, phone, email, nickName, headPortrait, loginPsd, userType,
                        lastLoginType, flags);
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return user;
    }

    /**
     * userInfo must be non-null. The old row for its umID is deleted before the new one is
     * inserted, so saving through this method leaves one row per umID.
     */
    public void saveUser(UMUserInfo userInfo) {
        SQLiteDatabase db = DatabaseManager.getInstance().openAccountDatabase();
        if (db != null) {
            db.execSQL(String.format("delete from %s where %s = ?", "User", "umID"), new Object[]{userInfo.getUmId()});
            ContentValues contentValues = new ContentValues();
            contentValues.put("umID", userInfo.getUmId());
            contentValues.put("Email", userInfo.getEmail());
            contentValues.put("Phone", userInfo.getPhone());
            contentValues.put("NickName", userInfo.getNickName());
            contentValues.put("HeadPortrait", userInfo.getHeadPortrait());
            contentValues.put("LoginPsd", userInfo.getLoginPsd());
            contentValues.put("mUserType", userInfo.getUserType());
            contentValues.put("LastLoginType", userInfo.getLastLoginType());
            contentValues.put("mFlags", userInfo.getFlags());
            // insert returns the new row id, or -1 on failure; the result is only logged.
            LogUtils.logVerbose("MapDao insert() id: ", String.valueOf(db.insert("User", null, contentValues)));
        }
    }
    
    /**
     * Returns a raw list of UMUserInfo in the order SQLite returns the rows, or an empty list when
     * the table has no rows.
     */
    public ArrayList loadAllUsers() {
        ArrayList users = new ArrayList();
        SQLiteDatabase db = DatabaseManager.getInstance().openAccountDatabase();
        if (db != null) {
            Cursor cursor = db.rawQuery(String.format("select * from %s", "User"), null);
            // On an empty cursor, moveToFirst leaves it after the last row, so the loop body never
            // runs.
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                String umId = cursor.getString(cursor.getColumnIndexOrThrow("umID"));
                String email = cursor.getString(cursor.getColumnIndexOrThrow("Email"));
                String phone = cursor.getString(cursor.getColumnIndexOrThrow("Phone"));
                String nickName = cursor.getString(cursor.getColumnIndexOrThrow("NickName"));
                String headPortrait = cursor.getString(cursor.getColumnIndexOrThrow("HeadPortrait"));
                String loginPsd = cursor.getString(cursor.getColumnIndexOrThrow("LoginPsd"));
                int userType = cursor.getInt(cursor.getColumnIndexOrThrow("mUserType"));
                int lastLoginType = cursor.getInt(cursor.getColumnIndexOrThrow("LastLoginType"));
                int flags = cursor.getInt(cursor.getColumnIndexOrThrow("mFlags"));
                // Arguments follow the same phone-before-email order as findUserByUmId.
                users.add(UMUserInfo.create(umId, phone, email, nickName, headPortrait, loginPsd, userType,
                        lastLoginType, flags));
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return users;
    }
}
