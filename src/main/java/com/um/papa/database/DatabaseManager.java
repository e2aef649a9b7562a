/*
 * Keeps one SQLiteOpenHelper per database name in a map. The shared Account database uses
 * AccountOpenHelper, and each account's own database, named after the current user's umId, uses
 * PaPaOpenHelper. An open reuses the cached helper and returns its getWritableDatabase.
 * closeDatabase closes a helper but keeps it cached, while closeAllDatabases closes and removes
 * every entry. release closes everything and drops the singleton, so the next getInstance starts
 * with an empty map.
 */
package com.um.papa.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.um.papa.PaPaApp;
import com.um.util.LogUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 数据库对象管理类，管理数据库的连接、关闭。
 */
public final class DatabaseManager {
    private static DatabaseManager instance = null;
    
    /**
     * Keys are "Account" or a umId, and values are the helpers; the map is a plain HashMap, so
     * only closeDatabase's lookup is guarded.
     */
    private HashMap helpers = new HashMap(1);
    
    /**
     * 获取DatabaseManager实例
     */
    public static DatabaseManager getInstance() {
        // The class lock is taken only while no instance exists yet, so later calls return without
        // locking.
        if (instance == null) {
            synchronized (DatabaseManager.class) {
                if (instance == null) {
                    instance = new DatabaseManager();
                }
            }
        }
        return instance;
    }
    
    /**
     * 释放DatabaseManager实例
     */
    public static void release() {
        if (instance != null) {
            instance.closeAllDatabases();
        }
        // With the instance cleared, the next getInstance builds a manager with an empty helper
        // map.
        instance = null;
    }
    
    public void closeDatabase(String databaseName) {
        LogUtils.logVerbose("---------closeDataBase()--------", "---databaseName:" + databaseName);
        // Same lock as DiaryDatabase's queries, so a close from a login thread cannot cut one short.
        synchronized (DatabaseManager.class) {
            // A name that was never opened has no helper, and the call does nothing.
            SQLiteOpenHelper helper = (SQLiteOpenHelper) helpers.get(databaseName);
            if (helper != null) {
                helper.close();
            }
        }
    }
    
    public SQLiteDatabase openDatabaseByUmNo() {
        String umId = "";
        // With no current account, umId stays empty and the method returns null instead of opening
        // anything.
        if(PaPaApp.getInstance().getCurrentAccount() != null){
            umId = PaPaApp.getInstance().getCurrentAccount().getUmId();
        }
        if (!TextUtils.isEmpty(umId)) {
            SQLiteOpenHelper helper = (SQLiteOpenHelper) helpers.get(umId);
            if (helper == null) {
                // The first open for an account builds its helper; later opens, including after
                // closeDatabase, reuse the cached one.
                helper = new PaPaOpenHelper(umId);
                helpers.put(umId, helper);
            }
            // The first open of a database file runs the helper's onCreate or onUpgrade before
            // returning.
            return helper.getWritableDatabase();
        }else{
            LogUtils.logVerbose("---------openDataBaseByUmNo()--------", "---:" + umId);
        }
        return null;
    }

    public SQLiteDatabase openAccountDatabase() {
        // The key "Account" matches the file name AccountOpenHelper passes to its superclass.
        SQLiteOpenHelper helper = (SQLiteOpenHelper) helpers.get("Account");
        if (helper == null) {
            helper = new AccountOpenHelper();
            helpers.put("Account", helper);
        }
        LogUtils.logVerbose("---------openDataBaseUser()--------", "---:Account");
        return helper.getWritableDatabase();
    }
    
    public void closeCurrentDatabase() {
        String umId = "";
        if(PaPaApp.getInstance().getCurrentAccount() != null){
            umId = PaPaApp.getInstance().getCurrentAccount().getUmId();
        }
        // Without a current account there is nothing to close, so the call does nothing.
        if (!TextUtils.isEmpty(umId)) {
            closeDatabase(umId);
        }
    }
    
    public void closeAllDatabases() {
        Iterator it = helpers.entrySet().iterator();
        while (it.hasNext()) {
            LogUtils.logVerbose("---------closeAllDataBase()--------", "---All:");
            closeDatabase((String) ((Map.Entry) it.next()).getKey());
            // Removing through the iterator keeps the loop valid, and the dropped helper means the
            // next open creates a fresh one.
            it.remove();
        }
    }
}
