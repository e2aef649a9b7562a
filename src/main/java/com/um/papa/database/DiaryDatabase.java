package com.um.papa.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.um.papa.diary.model.RecordEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Diary cache of the current user: t_p (photos) and t_p_voice (voice), one column per RecordEntry
 * field. Unsent local diaries all carry id Integer.MAX_VALUE-1 and are told apart by durationMs
 * (their save time). With nobody logged in there is no database: reads return nothing and writes
 * are dropped.
 */
public class DiaryDatabase {

	/** Id shared by every diary saved locally and not yet uploaded. */
	static final int LOCAL_ID = Integer.MAX_VALUE - 1;

	/**
	 * Table of the given name; "if not exists" because onUpgrade runs it again.
	 */
	public static String getCreateSql(String table) {
		return "create table if not exists " + table
				+ " ( _id INTEGER primary key autoincrement , id INTEGER , name TEXT , path TEXT ,"
				+ " genre TEXT , album TEXT , trackNumber INTEGER , durationMs INTEGER ,"
				+ " scale REAL , ratio REAL , mimeType TEXT , width INTEGER , height INTEGER ,"
				+ " count INTEGER , tag TEXT , flags INTEGER ) ";
	}

	private SQLiteDatabase open() {
		return DatabaseManager.getInstance().openDatabaseByUmNo();
	}

	/**
	 * At most limit rows (after skipping offset) with id below the anchor, or above it when newer
	 * is true; ordered by id, descending when descending is true.
	 */
	public ArrayList query(String table, boolean descending, int anchorId, int offset, boolean newer,
			int limit) {
		synchronized (DatabaseManager.class) {
			ArrayList list = new ArrayList();
			SQLiteDatabase db = open();
			if (db == null) {
				return list;
			}
			String order = descending ? " desc" : " asc";
			Cursor cursor = db.query(table, null, newer ? "id > ?" : "id < ?",
					new String[] { String.valueOf(anchorId) }, null, null,
					"id" + order + ", durationMs" + order, offset + "," + limit);
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
				list.add(readEntry(cursor));
			}
			cursor.close();
			return list;
		}
	}

	/**
	 * Same as query from offset 0; with newer and anchor Integer.MAX_VALUE-2 it returns the local
	 * diaries still to upload.
	 */
	public ArrayList queryRecords(String table, boolean descending, int anchorId, boolean newer,
			int limit) {
		return query(table, descending, anchorId, 0, newer, limit);
	}

	/**
	 * The first row with this id, or null.
	 */
	public RecordEntry getRecord(String table, int id) {
		RecordEntry entry = null;
		SQLiteDatabase db = open();
		if (db != null) {
			Cursor cursor = db.query(table, null, "id = ?", new String[] { String.valueOf(id) },
					null, null, null, "1");
			if (cursor.moveToFirst()) {
				entry = readEntry(cursor);
			}
			cursor.close();
		}
		return entry;
	}

	/**
	 * Stores one row. A server row (any id but the local one) replaces the row with its id.
	 */
	public void save(String table, RecordEntry entry) {
		SQLiteDatabase db = open();
		if (db != null) {
			insert(db, table, entry);
		}
	}

	/**
	 * Deletes the local diary saved at durationMs.
	 */
	public void delete(String table, long durationMs) {
		SQLiteDatabase db = open();
		if (db != null) {
			db.delete(table, "id = ? and durationMs = ?",
					new String[] { String.valueOf(LOCAL_ID), String.valueOf(durationMs) });
		}
	}

	/**
	 * Deletes the rows with this id.
	 */
	public void deleteRecord(String table, int id) {
		SQLiteDatabase db = open();
		if (db != null) {
			db.delete(table, "id = ?", new String[] { String.valueOf(id) });
		}
	}

	/**
	 * Stores a page from the server in one transaction, replacing rows with the same ids.
	 */
	public void saveList(String table, List list) {
		SQLiteDatabase db = open();
		if (db == null) {
			return;
		}
		db.beginTransaction();
		try {
			for (int i = 0; i < list.size(); i++) {
				insert(db, table, (RecordEntry) list.get(i));
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Sets the genre (the platform ids shared to, e.g. "1,2,5") of the rows with this id.
	 */
	public void updateGenre(String table, int id, String genre) {
		SQLiteDatabase db = open();
		if (db != null) {
			ContentValues values = new ContentValues();
			values.put("genre", genre);
			db.update(table, values, "id = ?", new String[] { String.valueOf(id) });
		}
	}

	private static void insert(SQLiteDatabase db, String table, RecordEntry e) {
		if (e.id != LOCAL_ID) {
			db.delete(table, "id = ?", new String[] { String.valueOf(e.id) });
		}
		ContentValues values = new ContentValues();
		values.put("id", e.id);
		values.put("name", e.name);
		values.put("path", e.path);
		values.put("genre", e.genre);
		values.put("album", e.album);
		values.put("trackNumber", e.trackNumber);
		values.put("durationMs", e.durationMs);
		values.put("scale", e.scale);
		values.put("ratio", e.ratio);
		values.put("mimeType", e.mimeType);
		values.put("width", e.width);
		values.put("height", e.height);
		values.put("count", e.count);
		values.put("tag", e.tag);
		values.put("flags", e.flags);
		db.insert(table, null, values);
	}

	private static RecordEntry readEntry(Cursor c) {
		RecordEntry e = new RecordEntry();
		e.id = c.getInt(c.getColumnIndexOrThrow("id"));
		e.name = c.getString(c.getColumnIndexOrThrow("name"));
		e.path = c.getString(c.getColumnIndexOrThrow("path"));
		e.genre = c.getString(c.getColumnIndexOrThrow("genre"));
		e.album = c.getString(c.getColumnIndexOrThrow("album"));
		e.trackNumber = c.getInt(c.getColumnIndexOrThrow("trackNumber"));
		e.durationMs = c.getLong(c.getColumnIndexOrThrow("durationMs"));
		e.scale = c.getDouble(c.getColumnIndexOrThrow("scale"));
		e.ratio = c.getDouble(c.getColumnIndexOrThrow("ratio"));
		e.mimeType = c.getString(c.getColumnIndexOrThrow("mimeType"));
		e.width = c.getInt(c.getColumnIndexOrThrow("width"));
		e.height = c.getInt(c.getColumnIndexOrThrow("height"));
		e.count = c.getInt(c.getColumnIndexOrThrow("count"));
		e.tag = c.getString(c.getColumnIndexOrThrow("tag"));
		e.flags = c.getInt(c.getColumnIndexOrThrow("flags"));
		return e;
	}
}
