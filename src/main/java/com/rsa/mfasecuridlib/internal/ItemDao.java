/*
 * Room data-access code for CachedTokenRecord rows in a table with two columns: an integer held in
 * the record's length field, which is used to match rows, and a nullable blob held in data. Each
 * write runs in its own transaction that is marked successful only if the adapter call returns, so
 * one failing record rolls back the whole batch. The constructor builds the insert, delete, update
 * and clear statements once; the public methods only bind records to them and run them. getAll
 * reads the rows back into new records.
 */
package com.rsa.mfasecuridlib.internal;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import android.database.Cursor;


import java.util.ArrayList;
import java.util.List;

public final class ItemDao implements EncryptedUserDao {
    public final RoomDatabase database;
    public final EntityInsertionAdapter<CachedTokenRecord> insertionAdapter;
    public final EntityDeletionOrUpdateAdapter<CachedTokenRecord> deletionAdapter;
    public final EntityDeletionOrUpdateAdapter<CachedTokenRecord> updateAdapter;
    public final SharedSQLiteStatement clearStatement;

    /**
     * Rows are matched by the length value alone; the returned count is the number of rows the
     * delete statements removed, or 0 when none match.
     */
    @Override
    public int delete(CachedTokenRecord... records) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        int deleted;
        try {
            deleted = deletionAdapter.handleMultiple(records);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return deleted;
    }

    @Override
    public List<Long> insertAll(CachedTokenRecord... records) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        List<Long> ids;
        try {
            ids = insertionAdapter.insertAndReturnIdsList(records);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return ids;
    }

    @Override
    public long insert(CachedTokenRecord record) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        long id;
        try {
            id = insertionAdapter.insertAndReturnId(record);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return id;
    }

    @Override
    public void deleteAll() {
        database.assertNotSuspendingTransaction();
        // The shared statement is acquired before the transaction and released in finally, so it
        // goes back for reuse even when the delete throws.
        SupportSQLiteStatement statement = clearStatement.acquire();
        database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            clearStatement.release(statement);
        }
    }

    @Override
    public List<CachedTokenRecord> getAll() {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM ujligpxqfb", 0);
        database.assertNotSuspendingTransaction();
        // The cursor and the pooled query are both freed in finally, which also covers the case
        // where a column lookup throws.
        Cursor cursor = DBUtil.query(database, query, false, null);
        ArrayList<CachedTokenRecord> list;
        try {
            // Columns are found by name, so their order in the table does not matter; a missing
            // column throws before any row is read.
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "pcwwrzakww");
            int payloadIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cxojxetduk");
            list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                CachedTokenRecord record = new CachedTokenRecord();
                record.length = cursor.getInt(idIndex);
                // A NULL blob stays null in the record instead of becoming an empty array.
                if (cursor.isNull(payloadIndex)) {
                    record.data = null;
                } else {
                    record.data = cursor.getBlob(payloadIndex);
                }
                list.add(record);
            }
        } finally {
            cursor.close();
            query.release();
        }
        return list;
    }

    public ItemDao(RoomDatabase database) {
        this.database = database;
        insertionAdapter = new EntityInsertionAdapter(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, Object item) {
                CachedTokenRecord record = (CachedTokenRecord) item;
                statement.bindLong(1, record.length);
                byte[] payload = record.data;
                if (payload == null) {
                    statement.bindNull(2);
                    return;
                }
                statement.bindBlob(2, payload);
            }

            @Override
            public String createQuery() {
                // nullif turns a length of 0 into NULL, so a new record left at 0 is inserted
                // without a value of its own in that column.
                return "INSERT OR ABORT INTO `ujligpxqfb` (`pcwwrzakww`,`cxojxetduk`) VALUES (nullif(?, 0),?)";
            }
        };
        deletionAdapter = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, Object item) {
                statement.bindLong(1, ((CachedTokenRecord) item).length);
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `ujligpxqfb` WHERE `pcwwrzakww` = ?";
            }
        };
        updateAdapter = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, Object item) {
                CachedTokenRecord record = (CachedTokenRecord) item;
                statement.bindLong(1, record.length);
                byte[] payload = record.data;
                if (payload == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindBlob(2, payload);
                }
                // The third parameter repeats the same length, so the WHERE clause finds the row
                // by its current value and an update can change only the blob, never the matching
                // column.
                statement.bindLong(3, record.length);
            }

            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `ujligpxqfb` SET `pcwwrzakww` = ?,`cxojxetduk` = ? WHERE `pcwwrzakww` = ?";
            }
        };
        clearStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM ujligpxqfb";
            }
        };
    }

    @Override
    public void updateAll(CachedTokenRecord... records) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            updateAdapter.handleMultiple(records);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
