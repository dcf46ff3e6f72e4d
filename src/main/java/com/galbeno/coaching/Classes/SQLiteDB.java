/*
 * Wraps the app's SQLite file with two tables of text columns. Child rows are added one at a time,
 * and assignment rows are swapped wholesale by replaceAssignments on each fetch. Reads return raw
 * Cursors, which the caller must close. onUpgrade drops and recreates both tables.
 */
package com.galbeno.coaching.Classes;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local database: the parent's children, and the selected child's assignments.
 */
public class SQLiteDB extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "coaching.db";
    /**
     * Raising this runs onUpgrade on existing installs, which discards all stored children and
     * assignments.
     */
    private static final int DATABASE_VERSION = 1;

    // HomeActivity.setChilds reads childid, childfirstname and childimage by position (0, 1, 10).
    private static final String CREATE_CHILD = "create table child (childid text, childfirstname text, "
            + "childmiddlename text, childlastname text, childgender text, childemailaddress text, childdob text, "
            + "childstandard text, childsection text, childrollno text, childimage text, childstandard_id text, "
            + "childsection_id text)";
    /**
     * These column names are also the JSON keys AssignmentFragment reads, one for one.
     */
    private static final String CREATE_ASSIGNMENT = "create table assignment (assignment_date text, "
            + "assignment_title text, subject_name text, teacher_name text, assignment_detail text, img_url text, "
            + "img_url_one text, img_url_two text)";

    public SQLiteDB(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_CHILD);
        db.execSQL(CREATE_ASSIGNMENT);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("drop table if exists child");
        db.execSQL("drop table if exists assignment");
        onCreate(db);
    }

    public void insertIntoChild(ContentValues values) {
        getWritableDatabase().insert("child", null, values);
    }

    public Cursor getSelectedChild(String childid) {
        // The id is bound as a parameter; select * returns columns in CREATE_CHILD order.
        return getReadableDatabase().rawQuery("select * from child where childid = ?", new String[]{childid});
    }

    /**
     * Replaces the stored assignments with those of the child just fetched.
     */
    public void replaceAssignments(Iterable<ContentValues> assignments) {
        SQLiteDatabase db = getWritableDatabase();
        // The delete and inserts form one transaction: if anything throws before
        // setTransactionSuccessful, endTransaction rolls back and the old rows remain. An empty
        // iterable leaves the table empty.
        db.beginTransaction();
        try {
            db.delete("assignment", null, null);
            for (ContentValues values : assignments) {
                db.insert("assignment", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public Cursor getAssignmentDates() {
        // Dates are text, so the order is by characters: newest-first only holds if the date
        // strings sort in time order, as year-month-day text does.
        return getReadableDatabase().rawQuery("select distinct assignment_date from assignment order by assignment_date desc", null);
    }

    public Cursor getAssignmentsOnDate(String date) {
        return getReadableDatabase().rawQuery("select * from assignment where assignment_date = ?", new String[]{date});
    }

    /**
     * Empties both tables but keeps them; the two deletes are not in one transaction.
     */
    public void clearDB() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("child", null, null);
        db.delete("assignment", null, null);
    }
}
