package com.rsa.mfasecuridlib.internal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.rsa.securidlib.android.log.AuditLogEntry;

import java.util.Date;

/**
 * Class for storing audit logs
 */
public class AuditLogStore {

    public LogDatabaseHelper database;

    public AuditLogStore(Context context) {
        database = LogDatabaseHelper.getInstance(context);
    }

    public final int countLogs(SQLiteDatabase db) {
        Cursor cursor = null;
        try {
            // count(*) always yields exactly one row, so moveToFirst succeeds even on an empty
            // table; the count is then 0.
            cursor = db.rawQuery("SELECT count(*)  from logs", null);
            cursor.moveToFirst();
            return cursor.getInt(0);
        } finally {
            // The cursor is closed even if the query or the read throws.
            closeCursor(cursor);
        }
    }

    /**
     * A null or already closed cursor is ignored.
     */
    public final void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

    }

    /**
     * Insert a new audit log message into the data store.
     *
     * @param db      the database to write to
     * @param message the message content
     * @param level   the message level
     */
    public final void insertLog(SQLiteDatabase db, String message, int level) {
        // insert a new log entry
        ContentValues values = new ContentValues();
        // Milliseconds since the epoch; readLogEntry turns column 3 back into a Date.
        Long createdOn = System.currentTimeMillis();
        values.put("MESSAGE", message);
        values.put("LEVEL", level);
        values.put("CREATED_ON", createdOn);

        // insert returns -1 on error. Any non-positive row id is turned into an SQLException.
        long rowId = db.insert("logs", "_ID", values);
        if (rowId <= 0) {
            throw new SQLException("Failed to insert row into logs");
        }

        SharedInstances.getInstance();
        SharedInstances.getInstance();

    }

    public final AuditLogEntry readLogEntry(Cursor cursor) {
        // check position of the cursor
        if (cursor.getCount() == 0 || cursor.isBeforeFirst() || cursor.isAfterLast()) {
            throw new SQLException("Invalid cursor retrieved from logs");
        }

        AuditLogEntry entry = new AuditLogEntry();

        // read the message
        if (!cursor.isNull(1))
            entry.setMessage(cursor.getString(1));

        // read the log level
        if (!cursor.isNull(2))
            entry.setLevel(cursor.getInt(2));

        // read the created date
        if (!cursor.isNull(3)) {
            long dateLong = cursor.getLong(3);
            entry.setCreatedOn(new Date(dateLong));
        }

        return entry;
    }
}
