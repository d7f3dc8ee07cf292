/*
 * Wraps a DataBaseModel with insert, update, delete and select helpers that take a table name, a
 * raw where clause and ContentValues. While each write runs it sets a volatile busy flag, and
 * waitSQL polls those flags so a caller can block until no insert, update or delete is in
 * progress. Each method first logs a readable pseudo-SQL string built from its arguments, then
 * calls the matching SQLiteDatabase method. All of them return -1, or null for selects, when DB is
 * null. Where clauses go through with no bind arguments, so any values must already be written
 * into the clause text.
 */
package com.valdano.music_ringtones.Model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class SQLModel {
    /**
     * Volatile so that a flag set by a writing thread is seen by another thread looping in
     * waitSQL.
     */
    private volatile boolean isInserting = false;
    private volatile boolean isDeleting = false;
    private volatile boolean isUpdating = false;
    public DataBaseModel DB = null;


    private boolean isWorking() {
        return isInserting || isDeleting || isUpdating;
    }

    /**
     * Returns at once if nothing is running; otherwise it sleeps millis between checks. An
     * interrupt is printed and the loop keeps waiting.
     */
    public void waitSQL(long millis) {
        while (isWorking()) {
            try {
                Thread.sleep(millis);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public SQLModel(Context context) {

        DB = DataBaseModel.newInstance(context);
    }


    public long insert(String table, ContentValues contentValues) throws SQLException {
        if (DB == null) return -1;
        isInserting = true;
        SQLiteDatabase db = DB.getWritableDatabase();
        // Built only for the log line; the real insert uses ContentValues below.
        String query = "Insert into " + table;
        for (String key : contentValues.keySet()) {
            query += " " + key + "=" + contentValues.get(key);
        }
        Log.d("SQL", query);

        // Returns the new row id; a constraint or other failure throws SQLException to the caller.
        long id = db.insertOrThrow(table, "", contentValues);

        isInserting = false;
        return id;

    }

    public int update(String table, String whereClause, ContentValues contentValues) {
        if (DB == null) return -1;
        isUpdating = true;

        SQLiteDatabase db = DB.getWritableDatabase();
        String query = "Update into " + table + " where " + whereClause;
        for (String key : contentValues.keySet()) {
            query += " " + key + "=" + contentValues.get(key);
        }
        Log.d("SQL", query);

        // Returns the number of rows changed; a null whereClause updates every row.
        int response = db.update(table, contentValues, whereClause, null);

        isUpdating = false;
        return response;

    }

    public int delete(String table, String whereClause) {
        if (DB == null) return -1;
        isDeleting = true;

        SQLiteDatabase db = DB.getWritableDatabase();
        String query = "Delete into " + table + " where " + whereClause;
        Log.d("SQL", query);

        // Returns the number of rows removed; a null whereClause empties the table.
        int response = db.delete(table, whereClause, null);

        isDeleting = false;
        return response;
    }

    /**
     * A null fields array selects all columns and a null selection all rows. The caller owns the
     * returned cursor and must close it.
     */
    public Cursor select(String table,String[] fields, String selection, String orderBy) {
        if (DB == null) return null;

        SQLiteDatabase db = DB.getReadableDatabase();
        String query = "Select into " + table + " where " + selection;
        if (fields != null) {
            for (String field : fields) {
                query += " " + field;
            }
        }
        Log.d("SQL", query);

        return db.query (table,fields,selection,null,null,null,orderBy,null);

    }



    /**
     * Both short overloads log and then delegate, so each call writes two log lines.
     */
    public Cursor select(String table, String selection) {

        Log.d("SQL", "Select into " + table + " where " + selection);

        return select(table,null,selection,null);

    }

    public Cursor select(String table, String selection, String orderBy) {

        Log.d("SQL", "Select into " + table + " where " + selection);

        return select(table,null,selection,orderBy);

    }
}
