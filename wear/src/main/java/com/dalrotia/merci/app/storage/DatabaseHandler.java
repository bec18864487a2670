package com.dalrotia.merci.app.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the watch database and makes its key/value table, named by DataSource.createTable.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    private String DATABASE_NAME;
    private int DATABASE_VERSION;
    private String TABLE_NAME;

    public DatabaseHandler(Context context, String dbName, int dbVersion) {
        super(context, dbName, null, dbVersion);
        DATABASE_NAME = dbName;
        DATABASE_VERSION = dbVersion;
    }

    /**
     * Runs on every DataSource.createTable, and once when the database file is new, before the
     * table is named; the table is made once it has a name.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        if (TABLE_NAME != null) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (key TEXT, value TEXT)");
        }
    }

    /** The key/value table keeps its shape across versions. */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public String getDATABASE_NAME() {
        return DATABASE_NAME;
    }

    public int getDATABASE_VERSION() {
        return DATABASE_VERSION;
    }

    public String getTABLE_NAME() {
        return TABLE_NAME;
    }

    public void setTABLE_NAME(String tableName) {
        TABLE_NAME = tableName;
    }
}
