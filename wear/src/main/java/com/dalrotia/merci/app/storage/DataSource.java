/*
 * Wraps one SQLite key-value table reached through a DatabaseHandler. open obtains the writable
 * database, and createTable names the table on the handler and runs its onCreate. setData, getData
 * and the delete methods then work on that database until close. Calls must follow this order,
 * because every query uses the database field that open sets.
 */
package com.dalrotia.merci.app.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

/**
 * Storage class for Watch
 */
public class DataSource {

    private DatabaseHandler dbHandler;
    private SQLiteDatabase database;

    /**
     * Column order matters: getData reads the value by index 1.
     */
    private String[] allColumns = {"key", "value"};


    public DataSource(Context context, String dbName, int dbVersion) {
        dbHandler = new DatabaseHandler(context, dbName, dbVersion);
    }

    public void open() throws SQLException {
        database = dbHandler.getWritableDatabase();
    }

    public void close() {
        dbHandler.close();

    }

    public void createTable(String tableName) {
        dbHandler.setTABLE_NAME(tableName);
        dbHandler.onCreate(database);
    }

    public String getDBName() {
        return dbHandler.getDATABASE_NAME();
    }

    public int getDBVersion() {
        return dbHandler.getDATABASE_VERSION();
    }

    public String getTableName() {
        return dbHandler.getTABLE_NAME();
    }

    // [CUSTOM LOGIC - common function for setting data]
    public boolean setData(String key, String value) {
        // Keys are upper-cased on both write and read, so "Language" and "LANGUAGE" name the same
        // row.
        key = key.toUpperCase();

        ContentValues values = new ContentValues();
        String tableName = getTableName();
        values.put("key", key);
        values.put("value", value);

        Cursor cursor = database.query(tableName, allColumns, "key = ?",
                new String[]{key}, null, null, null);

        cursor.moveToFirst();

        // if key exists
        if (cursor.getCount() > 0)
        {
            database.delete(tableName, "key = ?", new String[]{key});
            database.insert(tableName, null, values);
        }
        else
        {
            database.insert(tableName, null, values);
        }

        cursor.close();
        return true;
    }

    // [CUSTOM LOGIC - common function for getting data]
    public String getData(String key) {
        key = key.toUpperCase();

        String tableName = getTableName();

        Cursor cursor = database.query(tableName, allColumns, "key = ?",
                new String[]{key}, null, null, null);

        cursor.moveToFirst();

        // A missing key yields the empty string, never null.
        String result = "";

        if (cursor.getCount() > 0) {
            result = cursor.getString(1);
        }

        cursor.close();

        return result;
    }

    // [CUSTOM LOGIC - common function for delete data]
    public boolean deleteData(String value, String tableName) {
        // Removes every row whose value matches, in the table passed in rather than the handler's
        // current table.
        database.delete(tableName, "value = ?", new String[]{String.valueOf(value)});
        return true;
    }

    public boolean deleteTable(String tableName) {
        // A null where clause deletes all rows but keeps the table itself.
        database.delete(tableName, null, null);
        return true;
    }

}
