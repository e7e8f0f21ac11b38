/*
 * Opens the app's SQLite database at version one and defines a single Jobs table; callers pass an
 * open database into each insert, delete and query method.
 */
package com.beltania;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class dataBaseHelper extends SQLiteOpenHelper {
    Context ct;

    public dataBaseHelper(Context context) {
        super(context, "JobsAdv_2.3", null, 1);
        this.ct = context;
    }

    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created; SQLite fills in _id on each insert.
        db.execSQL("create table Jobs (_id integer primary key autoincrement,dayNumber integer,month integer,year integer,image text);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {


    }

    public void insertToJobs(SQLiteDatabase db, Integer dayNumber, Integer month, Integer year, String image) {

        ContentValues cv = new ContentValues();
        cv.put("dayNumber", dayNumber);
        cv.put("month", month);
        cv.put("image", image);
        cv.put("year", year);

        db.insert("Jobs", null, cv);
    }

    public void deleteJobs(SQLiteDatabase db) {
        // A null where clause removes every row.
        db.delete("Jobs", null, null);
    }


    // Queries the Jobs table.
    public Cursor readJobs(SQLiteDatabase db, String[] select, String where, String groupby, String orderby) {
        // where is passed without arguments, so its values must be written into it; having is
        // always null.
        return db.query("Jobs", select, where, null, groupby, null, orderby);
    }
}
