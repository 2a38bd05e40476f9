/*
 * Opens the app's SQLite database as soon as it is constructed and keeps a writable handle in
 * mSQLiteDB for subclasses to query. When the database file is first created, onCreate runs
 * table-creation SQL read from a string resource. VERSION stays at 1 and onUpgrade does nothing,
 * so raising the version alone leaves existing tables unchanged.
 */
package com.app.snackcalendar.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.app.snackcalendar.R;

public class CalendarDB extends SQLiteOpenHelper {

    public final static String DATABASE_NAME = "SnackCalendar";

    public final static int VERSION = 1;

    public SQLiteDatabase mSQLiteDB;

    public Context context;

    public CalendarDB(Context cxt) {
        super(cxt, DATABASE_NAME, null, VERSION);
        // The context must be set before getWritableDatabase, because a first open calls onCreate,
        // which reads its SQL through getStringValue and this context.
        this.context = cxt;
        mSQLiteDB = this.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        String sql_secret_diary = "";
        try {
            sql_secret_diary = getStringValue(R.string.secret_diary_sql);

            db.execSQL(sql_secret_diary);

            mSQLiteDB = db;

        } catch (Exception e) {
            e.toString();
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public SQLiteDatabase getSQDatabase() {
        return mSQLiteDB;
    }

    public String getStringValue(int reId) {
        return context.getResources().getString(reId);
    }

}
