/*
 * A lazily created singleton that wraps one ControllerDatabaseHelper built from
 * YtlAppliction.getInstance(), so the application's onCreate must run before the first getInstance
 * call. Each method fetches the database from the helper again and stores it in the field that
 * getDatabase returns, so getDatabase gives null until one of them has run. executeSql and
 * rawQuery report failure through their return value, while execSqlNoArgs lets SQLException
 * propagate.
 */
package com.belvira.icontrol.utilities;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class DatabaseManager {
    private ControllerDatabaseHelper dbHelper = null;

    private static DatabaseManager instance;

    private SQLiteDatabase database = null;

    private DatabaseManager() {
        dbHelper = new ControllerDatabaseHelper(YtlAppliction.getInstance());
    }

    public static DatabaseManager getInstance() {
        if (instance == null) {
            instance = new DatabaseManager();
        }
        return instance;
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    public boolean executeSql(String sql, Object[] objects) {
        boolean res = false;
        try {
            database = dbHelper.getWritableDatabase();
            // A null argument array runs the statement unbound, while an empty array runs nothing
            // and returns false.
            if (objects == null && database != null) {
                database.execSQL(sql);

            } else if (objects.length > 0 && database != null) {
                database.execSQL(sql, objects);
            } else {
                return res;
            }
            res = true;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return res;
    }

    public Cursor rawQuery(String sql, String[] objects) {
        Cursor mCursor = null;
        try {
            database = dbHelper.getReadableDatabase();
            // Null and empty arrays both run without bindings. Any exception yields null, and a
            // returned cursor belongs to the caller to close.
            if (objects == null || objects.length <= 0) {
                mCursor = database.rawQuery(sql, null);
            } else {
                mCursor = database.rawQuery(sql, objects);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mCursor;
    }

    public boolean execSqlNoArgs(String sql) {
        // There is no catch here, so an SQLException reaches the caller.
        this.database = dbHelper.getWritableDatabase();
        if (database != null) {
            database.execSQL(sql);
            return true;
        }
        return false;
    }

}
