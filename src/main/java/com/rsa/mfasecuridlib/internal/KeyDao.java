/*
 * Room data-access code that stores SyncTokenRecord objects in a table of their own, in the same
 * way as the cached-record DAO: the record's length field fills the column used to find rows, and
 * its data field fills the nullable blob column. The constructor prepares one insert, one delete
 * and one update adapter, plus a shared clear statement. Each public write wraps its adapter call
 * in a transaction that commits only if the call completes. getAll maps every row back to a fresh
 * record.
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

public final class KeyDao implements EntryStore {
    public final RoomDatabase database;
    public final EntityInsertionAdapter<SyncTokenRecord> insertionAdapter;
    public final EntityDeletionOrUpdateAdapter<SyncTokenRecord> deletionAdapter;
    public final EntityDeletionOrUpdateAdapter<SyncTokenRecord> updateAdapter;
    public final SharedSQLiteStatement clearStatement;

    @Override
    public long insert(SyncTokenRecord record) {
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
    public int delete(SyncTokenRecord... records) {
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
    public List<SyncTokenRecord> getAll() {
        // RoomSQLiteQuery.acquire with 0 bind arguments takes a pooled query object, which release
        // in the finally block hands back.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM keeuoijayy", 0);
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, query, false, null);
        ArrayList<SyncTokenRecord> list;
        try {
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "pcwwrzakww");
            // Both column indices are looked up by name once, before the loop, and
            // getColumnIndexOrThrow fails at once if the table lacks either.
            int payloadIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cxojxetduk");
            list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                SyncTokenRecord record = new SyncTokenRecord();
                record.length = cursor.getInt(idIndex);
                // isNull is tested first so that an absent blob is kept as null rather than read
                // as an empty array.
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

    @Override
    public void deleteAll() {
        database.assertNotSuspendingTransaction();
        // Acquiring before beginTransaction and releasing after endTransaction pairs the shared
        // statement with exactly one use per call.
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
    public void update(SyncTokenRecord... records) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // Unlike delete, the count of updated rows is discarded, so callers cannot tell
            // whether any record matched.
            updateAdapter.handleMultiple(records);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public KeyDao(RoomDatabase database) {
        this.database = database;
        insertionAdapter = new EntityInsertionAdapter(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, Object item) {
                SyncTokenRecord record = (SyncTokenRecord) item;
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
                // nullif(?, 0) stores NULL instead of 0 in the matching column, so a record whose
                // length is still 0 does not supply a value there.
                return "INSERT OR ABORT INTO `keeuoijayy` (`pcwwrzakww`,`cxojxetduk`) VALUES (nullif(?, 0),?)";
            }
        };
        deletionAdapter = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, Object item) {
                statement.bindLong(1, ((SyncTokenRecord) item).length);
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `keeuoijayy` WHERE `pcwwrzakww` = ?";
            }
        };
        updateAdapter = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, Object item) {
                SyncTokenRecord record = (SyncTokenRecord) item;
                statement.bindLong(1, record.length);
                byte[] payload = record.data;
                if (payload == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindBlob(2, payload);
                }
                // Binding length again as the WHERE value means rows are found by the value they
                // already hold, so an update rewrites only the blob.
                statement.bindLong(3, record.length);
            }

            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `keeuoijayy` SET `pcwwrzakww` = ?,`cxojxetduk` = ? WHERE `pcwwrzakww` = ?";
            }
        };
        clearStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM keeuoijayy";
            }
        };
    }

    @Override
    public List<Long> insertAll(SyncTokenRecord... records) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        List<Long> ids;
        try {
            // Returns ids in the same order as the records; all inserts of one call commit
            // together or not at all.
            ids = insertionAdapter.insertAndReturnIdsList(records);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return ids;
    }
}
