/*
 * Stores audit messages as rows of a SQLite "logs" table through AuditLogStore and keeps the row
 * count capped. Each public database method locks on AuditLog.class, opens the store's database,
 * does its work and closes the database in a finally block. log inserts a row and trims inside one
 * transaction, so the cap holds after every write; trimLogs removes the oldest rows in batches of
 * batchDeleteCount until the count is at or under the limit. getAll reads rows oldest first.
 */
package com.rsa.securidlib.android.log;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import com.rsa.mfasecuridlib.internal.AuditLogStore;
import com.rsa.mfasecuridlib.internal.SharedInstances;
import com.rsa.securidlib.exceptions.InvalidParameterException;

import java.util.ArrayList;
import java.util.List;

public class AuditLog
{
    public static final int LEVEL_SUCCESS = 1;

    public static final int LEVEL_FAILURE = 2;

    public static final int LEVEL_INFO = 3;

    public AuditLogStore logStore = null;

    /**
     * Cap applied by log and deleteOldLogs; setMaxCount only stores the value, so a lowered cap
     * removes rows at the next of those calls.
     */
    public int maxCount = 21;

    /**
     * Rows fetched per trim pass; with 0 the batch query returns nothing and trimming stops at
     * once.
     */
    public int batchDeleteCount = 4;

    public AuditLog(Context context) {
        logStore = new AuditLogStore(context);
    }

    /**
     * maxLogCount is stored as given, with no range check.
     */
    public AuditLog(Context context, int maxLogCount) throws InvalidParameterException {
        logStore = new AuditLogStore(context);
        maxCount = maxLogCount;
    }

    public final void fail(String message)
    {
        log(message, LEVEL_FAILURE);
    }

    public final int deleteOldLogs()
    {
        int result = 0;
        // The lock is on the class, not the instance, so all AuditLog objects share it.
        synchronized(AuditLog.class)
        {
            SQLiteDatabase database = logStore.database.getWritableDatabase();
            try
            {
                database.beginTransaction();
                result = trimLogs(database, maxCount);
                database.setTransactionSuccessful();
            }
            finally
            {
                database.endTransaction();
                database.close();
            }
        }
        return result;
    }

    public final List<AuditLogEntry> getAll() {
        synchronized(AuditLog.class) {
        SQLiteDatabase database = logStore.database.getReadableDatabase();
        Cursor cursor = null;
        List<AuditLogEntry> result = null;

        try
        {
            SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
            builder.setTables("logs");
            // oldest entries first
            cursor = builder.query(database, null, null, null, null, null, "CREATED_ON");
            // An empty table yields null rather than an empty list, so callers must check for
            // null.
            if (cursor.getCount() == 0) {
                return null;
            }
            cursor.moveToFirst();
            result = new ArrayList<AuditLogEntry>();
            do {
                result.add(logStore.readLogEntry(cursor));
            } while (cursor.moveToNext());
            return result;
        }
        finally
        {
            // Runs also on the early null return, so the cursor and database are closed on every
            // path.
            logStore.closeCursor(cursor); // Clean up
            if (database != null)
            {
                database.close();
            }
        }
        }
    }

    public int getBatchDeleteCount()
    {
        return batchDeleteCount;
    }

    public final int getCount()
    {
        int result = 0;

        synchronized(AuditLog.class) {
        SQLiteDatabase db = logStore.database.getReadableDatabase();
        try
        {
            result = logStore.countLogs(db);
        }
        finally
        {
            if (db != null)
            {
                db.close();
            }
        }
        }

        return result;
    }

    public final int getMaxCount()
    {
        return maxCount;
    }

    public final void info(String message)
    {
        log(message, LEVEL_INFO);
    }

    public final void log(String message, int level)
    {
        synchronized(AuditLog.class)
        {
            SQLiteDatabase database = logStore.database.getWritableDatabase();
            try
            {
                database.beginTransaction();

                {
                    // Insert and trim share one transaction; if either throws, the exception is
                    // caught, setTransactionSuccessful is skipped and endTransaction rolls both
                    // back, so the message is dropped without error.
                    logStore.insertLog(database, message, level);

                    trimLogs(database, maxCount);

                    database.setTransactionSuccessful();
                }
            }
            catch (Exception exception)
            {
                SharedInstances.getInstance();
            }
            finally
            {
                database.endTransaction();
                database.close();
            }
        }
    }

    public void setBatchDeleteCount(int batchDeleteCount)
    {
        this.batchDeleteCount = batchDeleteCount;
    }

    public final void setMaxCount(int value)
    {
        maxCount = value;
    }

    public final void success(String message)
    {
        log(message, LEVEL_SUCCESS);
    }

    /**
     * Works on the caller's open database and neither begins, ends nor closes it; returns the
     * total rows deleted across all passes.
     */
    public final int trimLogs(SQLiteDatabase database, int maxLogCount) {
        int result = 0;

        // keep deleting the oldest logs in batches until the number of records is at or under maxLogCount
        int logCount = logStore.countLogs(database);

        while (logCount > maxLogCount) {
            AuditLogStore store = logStore;
            // Ascending CREATED_ON picks the oldest rows; a full batch may overshoot, e.g. 23
            // rows, cap 21, batch 4 deletes 4 and leaves 19.
            String query = "SELECT _ID FROM logs ORDER BY CREATED_ON LIMIT " + batchDeleteCount;
            ArrayList<String> ids = new ArrayList<>();
            Cursor cursor = null;
            try
            {
                cursor = database.rawQuery(query, null);
                cursor.moveToFirst();
                if (cursor.getCount() == 0)
                {
                    ids = null;
                }
                else
                {
                    do
                    {
                        ids.add(cursor.getString(0));
                        SharedInstances.getInstance();
                        SharedInstances.getInstance();
                    } while (cursor.moveToNext());
                }
            }
            finally
            {
                store.closeCursor(cursor);
            }

            int deletedCount;
            if (ids != null && ids.size() != 0)
            {
                String[] idArray = new String[ids.size()];
                StringBuilder whereClause = new StringBuilder().append("_ID").append(" in (");
                int size = ids.size();
                if (size < 1)
                {
                    throw new RuntimeException("No placeholders");
                }
                // one "?" per id, separated by commas
                StringBuilder placeholders = new StringBuilder(size * 2 - 1);
                placeholders.append("?");
                for (int index = 1; index < size; index++)
                {
                    placeholders.append(",?");
                }
                deletedCount = database.delete("logs",
                        whereClause.append(placeholders.toString()).append(")").toString(),
                        ids.toArray(idArray));
            }
            else
            {
                deletedCount = 0;
            }

            // Stopping when a pass deletes nothing keeps the loop from spinning if rows cannot be
            // removed.
            if (deletedCount == 0) {
                break;
            }
            result += deletedCount;
            // The count is read again after each batch instead of subtracting, so the loop follows
            // the table's real size.
            logCount = logStore.countLogs(database);
            SharedInstances.getInstance();
            SharedInstances.getInstance();
        }

        return result;
    }
}
