package com.ixnoria.openloansglobal.activity;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * SQLite cache of the loan schedule that ViewReferrals lists (table loanschedule). The same helper
 * as MessageDatabase, on its own database and table.
 */
public class DBControllerTwo extends MessageDatabase {

    public DBControllerTwo(Context context) {
        super(context, "loanschedule.db", "loanschedule", "date", "credits", "earlydate");
    }

    public Cursor queryTable(String tableName) {
        return getTable(tableName);
    }

    public ArrayList<HashMap<String, String>> getRows() {
        return getAllEntries();
    }

    public void insertRow(HashMap<String, String> values, String tableName) {
        insertEntry(values, tableName);
    }
}
