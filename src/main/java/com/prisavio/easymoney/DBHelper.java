/*
 * Stores a per-day count of ad clicks and games and a rewards record in SQLite, with each table
 * seeded with one row whose id is 1 when the database is first created. getTodayData reads the
 * today row. When its stored day of the month differs from the current one, it resets clicks and
 * games through updateTodayClicks and reads the row again. updateTodayClicks finds the row by its
 * old day rather than its id, so callers pass the day currently stored. getAllData and
 * updateRewards read and write the rewards row by id, and every read goes through firstRow, which
 * returns the column values as strings in select order.
 */
package com.prisavio.easymoney;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Today's ad clicks and games, and the reward points, each a table of one row.
 */
public class DBHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "easymoney.db";
    /**
     * SQLiteOpenHelper calls onCreate only when no database file exists yet, so the tables and
     * their seed rows are built once and later opens reuse them.
     */
    private static final int DATABASE_VERSION = 1;

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // day holds only the day of the month, 1 to 31, as Date.getDate returns it, and the daily
        // reset compares just that number.
        db.execSQL("CREATE TABLE today (id INTEGER PRIMARY KEY, clicks INTEGER, day INTEGER, games INTEGER)");
        db.execSQL("CREATE TABLE rewards (id INTEGER PRIMARY KEY, ad_points INTEGER, int_value INTEGER, text_value TEXT)");
        ContentValues today = new ContentValues();
        today.put("id", 1);
        today.put("clicks", 0);
        today.put("day", new Date().getDate());
        today.put("games", 0);
        // The row with id 1 is what every later read and update of today works on; nothing else
        // inserts into this table.
        db.insert("today", null, today);
        ContentValues rewards = new ContentValues();
        rewards.put("id", 1);
        rewards.put("ad_points", 0);
        rewards.put("int_value", 0);
        rewards.put("text_value", "");
        db.insert("rewards", null, rewards);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * [id, clicks, day, games] of today's row; on a new day the counts start again at 0.
     */
    public List<String> getTodayData() {
        List<String> data = firstRow("SELECT id, clicks, day, games FROM today");
        int day = new Date().getDate();
        // Relies on the seeded row: on an empty table data is empty and get(2) throws.
        if (Integer.parseInt(data.get(2)) != day) {
            // The stored day is passed as oldDay so the update's day match hits the row, e.g.
            // stored 14 and today 15 makes the row day 15 with clicks 0 and games 0.
            updateTodayClicks(Integer.parseInt(data.get(2)), day, 0, 0);
            // Reads again so the caller gets the reset values, e.g. ["1", "0", "15", "0"].
            data = firstRow("SELECT id, clicks, day, games FROM today");
        }
        return data;
    }

    public void updateTodayClicks(int oldDay, int day, int clicks, int games) {
        ContentValues values = new ContentValues();
        values.put("day", day);
        values.put("clicks", clicks);
        values.put("games", games);
        // Matches on the stored day, not the id: if oldDay differs from what is stored, no row
        // changes.
        getWritableDatabase().update("today", values, "day = ?", new String[]{String.valueOf(oldDay)});
    }

    /**
     * [ad points, the integer, the text] of the rewards row, or an empty list when there is none.
     */
    public ArrayList<String> getAllData() {
        // Index 0 is ad_points, which the game-screen test reads as the point total.
        return firstRow("SELECT ad_points, int_value, text_value FROM rewards");
    }

    public void updateRewards(int id, int adPoints, int intValue, String textValue) {
        ContentValues values = new ContentValues();
        values.put("ad_points", adPoints);
        values.put("int_value", intValue);
        values.put("text_value", textValue);
        // With no row of that id the update changes nothing; only id 1 is seeded.
        getWritableDatabase().update("rewards", values, "id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Reads only the first row; an empty result gives an empty list.
     */
    private ArrayList<String> firstRow(String query) {
        ArrayList<String> row = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery(query, null);
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                row.add(cursor.getString(i));
            }
        }
        // The values are already copied out as strings, so closing here loses nothing the caller
        // needs.
        cursor.close();
        return row;
    }
}
