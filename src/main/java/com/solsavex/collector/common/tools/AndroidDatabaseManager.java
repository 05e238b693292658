/*
 * Lists the tables of the app's database in a ListView and, when one is tapped, fills a TextView
 * with that table's rows. getTables reads the table names from sqlite_master in name order. The
 * click listener passes the chosen name to getRows, which reads every column of every row and
 * turns each line into text with join. Both static readers open the shared helper's readable
 * database and close their cursors before returning.
 */
package com.solsavex.collector.common.tools;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppDatabaseHelper;
import unnamed.LayoutIds;
import unnamed.ViewIds;

/**
 * Database tool: lists the tables of the app's database and shows the rows of the chosen one.
 */
public class AndroidDatabaseManager extends Activity {

    public TextView rowsView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.database_manager);
        rowsView = (TextView) findViewById(ViewIds.db_rows);
        // The list is final so the click listener can index it by the tapped position; the adapter
        // shows this same list, so a position picks the table shown at that place.
        final List<String> tables = getTables();
        ListView tablesView = (ListView) findViewById(ViewIds.db_tables);
        tablesView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, tables));
        tablesView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                rowsView.setText(getRows(tables.get(position)));
            }
        });
    }

    public static List<String> getTables() {
        SQLiteDatabase db = AppDatabaseHelper.getInstance().getReadableDatabase();
        // The type is bound as a query argument, and ORDER BY name keeps the list alphabetical.
        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type=? ORDER BY name",
                new String[]{ "table" });
        List<String> tables = new ArrayList<String>();
        while (cursor.moveToNext()) {
            tables.add(cursor.getString(0));
        }
        cursor.close();
        return tables;
    }

    /**
     * The table's rows as text: a line of column names, then one line per row.
     */
    public static String getRows(String table) {
        SQLiteDatabase db = AppDatabaseHelper.getInstance().getReadableDatabase();
        Cursor cursor = db.query(table, null, null, null, null, null, null);
        // The header line is written first, so an empty table still yields its column names.
        StringBuilder text = new StringBuilder(join(cursor.getColumnNames()));
        // One array serves every row, and each pass overwrites all of its slots before join reads
        // them.
        String[] values = new String[cursor.getColumnCount()];
        while (cursor.moveToNext()) {
            for (int i = 0; i < values.length; i++) {
                // Blob columns print as (blob) instead of being read as text.
                values[i] = cursor.getType(i) == Cursor.FIELD_TYPE_BLOB ? "(blob)" : cursor.getString(i);
            }
            text.append('\n').append(join(values));
        }
        cursor.close();
        return text.toString();
    }

    public static String join(String[] values) {
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            // The separator goes before every value but the first, so {"a", "b"} becomes "a | b",
            // and an empty array gives an empty string.
            line.append(i == 0 ? "" : " | ").append(values[i]);
        }
        return line.toString();
    }
}
