package com.beltania;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class dataBaseHelperTest {

    @Test
    public void fillsQueriesAndEmptiesJobs() {
        dataBaseHelper helper = new dataBaseHelper(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = helper.getWritableDatabase();
        helper.insertToJobs(db, 11, 3, 2026, "a");
        helper.insertToJobs(db, 12, 3, 2026, "b");
        helper.insertToJobs(db, 12, 3, 2026, null);

        Cursor c = helper.readJobs(db, new String[]{"dayNumber", "count(*)"}, "month = 3", "dayNumber", "dayNumber DESC");
        c.moveToFirst();
        assertEquals(12, c.getInt(0));
        assertEquals(2, c.getInt(1));
        assertEquals(2, c.getCount());

        helper.deleteJobs(db);
        assertEquals(0, helper.readJobs(db, null, null, null, null).getCount());
    }
}
