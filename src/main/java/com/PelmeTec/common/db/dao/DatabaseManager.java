/*
 * Lazily creates one shared manager holding a DatabaseHelper on the application context and runs
 * SQL through it. execute runs statements that return no rows, and query returns cursors; each
 * call obtains the database from the helper and keeps it in the database field.
 */
package com.PelmeTec.common.db.dao;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.belvira.icontrol.utilities.YtlAppliction;

/**
 * app数据库管理类
 * 
 */
public class DatabaseManager {
	private DatabaseHelper helper = null;
	private SQLiteDatabase database = null;

	private static DatabaseManager instance = null;

	private DatabaseManager() {
		helper = new DatabaseHelper(YtlAppliction.getInstance());
	}

	public static DatabaseManager getInstance() {
		if (null == instance) {
			instance = new DatabaseManager();
		}

		return instance;
	}

	/*
	 * 用于执行insert、update、delete等操作
	 */
	public boolean execute(String sql, Object[] bindArgs) {
		boolean result = false;

		try {
			database = helper.getWritableDatabase();
			if (null == bindArgs && database != null) {
				database.execSQL(sql);
				result = true;
			} else if (bindArgs.length > 0 && database != null) {
				database.execSQL(sql, bindArgs);
				result = true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

	/*
	 * 用于执行select查询等
	 */
	public Cursor query(String sql, String[] selectionArgs) {
		Cursor cursor = null;

		try {
			database = helper.getReadableDatabase();
			if (null != selectionArgs && selectionArgs.length > 0) {
				cursor = database.rawQuery(sql, selectionArgs);
			} else {
				cursor = database.rawQuery(sql, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return cursor;
	}

}
