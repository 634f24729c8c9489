package com.ixnoria.openloansglobal.activity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * SQLite cache of the payments list that ViewPayments shows (table myownpayments). One table of
 * text columns, created with the database; DBControllerTwo builds on it for the loan schedule.
 */
public class MessageDatabase extends SQLiteOpenHelper {

    private final String table;
    private final String[] columns;

    public MessageDatabase(Context context) {
        this(context, "myownpayments.db", "myownpayments",
                "date", "message", "tox", "fromx", "toname", "fromname", "image");
    }

    protected MessageDatabase(Context context, String databaseName, String table, String... columns) {
        super(context, databaseName, null, 1);
        this.table = table;
        this.columns = columns;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE " + table + " (" + TextUtils.join(" TEXT, ", columns) + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        database.execSQL("DROP TABLE IF EXISTS " + table);
        onCreate(database);
    }

    /**
     * Every row of the table, columns in the order they were created.
     */
    public Cursor getTable(String tableName) {
        return getReadableDatabase().query(tableName, null, null, null, null, null, null);
    }

    /**
     * Every row of this helper's table, as column name to value.
     */
    public ArrayList<HashMap<String, String>> getAllEntries() {
        ArrayList<HashMap<String, String>> entries = new ArrayList<>();
        Cursor cursor = getTable(table);
        while (cursor.moveToNext()) {
            HashMap<String, String> entry = new HashMap<>();
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                entry.put(cursor.getColumnName(i), cursor.getString(i));
            }
            entries.add(entry);
        }
        cursor.close();
        return entries;
    }

    public void clearTable(String tableName) {
        getWritableDatabase().delete(tableName, null, null);
    }

    /**
     * Inserts one row; each key of the map names a column.
     */
    public void insertEntry(HashMap<String, String> values, String tableName) {
        ContentValues row = new ContentValues();
        for (Map.Entry<String, String> value : values.entrySet()) {
            row.put(value.getKey(), value.getValue());
        }
        getWritableDatabase().insert(tableName, null, row);
    }
}
