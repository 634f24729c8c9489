/*
 * Keeps three local SQLite tables in one database file: defaulters and messages, each with an
 * integer id key, and area. Rows go in as a map keyed by column name, through the shared insert
 * helper, and come back as cursors ordered by id, or, for messages, as a list of maps. Each delete
 * method empties a whole table at once.
 */
package com.ixnoria.openloansglobal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The app's SQLite cache: the defaulters found by Defaulters, the messages synced by MyMessages and
 * the areas read by the post screens.
 */
public class DBController extends SQLiteOpenHelper {

    /**
     * This order is the column order of the cursor readDefaulters returns, and these are the only
     * keys insertDefaulters reads from its map.
     */
    private static final String[] DEFAULTER_COLUMNS = {"date", "name", "email", "telephone", "amount", "lendername", "lenderemail"};
    // Read in this order by MyMessages.BuildTable: 0 sender name, 1 recipient name, 2 date,
    // 3 message, 5 sender email.
    private static final String[] MESSAGE_COLUMNS = {"fromname", "toname", "date", "message", "tox", "fromx"};

    public DBController(Context applicationcontext) {
        // Version 1. Raising it runs onUpgrade, which drops all three tables and their rows.
        super(applicationcontext, "openloans.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // An INTEGER PRIMARY KEY id aliases SQLite's rowid. Because insert never sets it, SQLite
        // assigns it, and reads ordered by id come back in insertion order.
        database.execSQL("CREATE TABLE defaulters (id INTEGER PRIMARY KEY, date TEXT, name TEXT, email TEXT, telephone TEXT, amount TEXT, lendername TEXT, lenderemail TEXT)");
        database.execSQL("CREATE TABLE messages (id INTEGER PRIMARY KEY, fromname TEXT, toname TEXT, date TEXT, message TEXT, tox TEXT, fromx TEXT)");
        // area has no id, so readArea returns its rows in no set order, with columns as declared
        // here.
        database.execSQL("CREATE TABLE area (name TEXT, code TEXT, updatestatus TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int version_old, int current_version) {
        // Upgrading discards every cached row rather than migrating it.
        database.execSQL("DROP TABLE IF EXISTS defaulters");
        database.execSQL("DROP TABLE IF EXISTS messages");
        database.execSQL("DROP TABLE IF EXISTS area");
        onCreate(database);
    }

    public void insertDefaulters(HashMap<String, String> queryValues) {
        insert("defaulters", DEFAULTER_COLUMNS, queryValues);
    }

    public void deleteDefaulters() {
        // A null where clause deletes every row.
        getWritableDatabase().delete("defaulters", null, null);
    }

    /**
     * The caller owns the returned cursor and must close it.
     */
    public Cursor readDefaulters() {
        return getReadableDatabase().query("defaulters", DEFAULTER_COLUMNS, null, null, null, null, "id");
    }

    public void insertMessage(HashMap<String, String> queryValues) {
        insert("messages", MESSAGE_COLUMNS, queryValues);
    }

    public void deleteMessages() {
        getWritableDatabase().delete("messages", null, null);
    }

    public Cursor readMessage() {
        return getReadableDatabase().query("messages", MESSAGE_COLUMNS, null, null, null, null, "id");
    }

    public ArrayList<HashMap<String, String>> getAllMessages() {
        ArrayList<HashMap<String, String>> messageList = new ArrayList<HashMap<String, String>>();
        Cursor cursor = readMessage();
        // Each row becomes a map from column name to text, indexed as in MESSAGE_COLUMNS. The
        // cursor is closed here, so callers get no open cursor.
        while (cursor.moveToNext()) {
            HashMap<String, String> map = new HashMap<String, String>();
            for (int i = 0; i < MESSAGE_COLUMNS.length; i++) {
                map.put(MESSAGE_COLUMNS[i], cursor.getString(i));
            }
            messageList.add(map);
        }
        cursor.close();
        return messageList;
    }

    public Cursor readArea() {
        return getReadableDatabase().query("area", null, null, null, null, null, null);
    }

    private void insert(String table, String[] columns, HashMap<String, String> queryValues) {
        ContentValues values = new ContentValues();
        for (String column : columns) {
            // A column missing from the map is stored as SQL NULL; keys outside the column list
            // are ignored.
            values.put(column, queryValues.get(column));
        }
        // SQLiteDatabase.insert signals failure by returning -1 rather than throwing, and the
        // result is not checked.
        getWritableDatabase().insert(table, null, values);
    }
}
