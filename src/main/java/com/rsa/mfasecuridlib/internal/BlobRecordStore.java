/*
 * Stores TokenDatabase records in one Room table through hand-written statements, where each
 * record is a long key held in its length field plus a nullable byte blob. The constructor builds
 * four statements: an insert adapter, a delete-by-key adapter, an update-by-key adapter and a
 * shared delete-all statement, and the public methods run them. Each write method first checks
 * that it is not inside a suspending transaction. It then wraps the work in beginTransaction,
 * setTransactionSuccessful and endTransaction, so a throw from an adapter ends the transaction
 * without marking it successful and the whole batch is rolled back. getAll reads every row back
 * into new records.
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

public final class BlobRecordStore implements AuthenticatorDao {
    public final RoomDatabase database;
    public final EntityInsertionAdapter<TokenDatabase> insertionAdapter;
    public final EntityDeletionOrUpdateAdapter<TokenDatabase> deletionAdapter;
    public final EntityDeletionOrUpdateAdapter<TokenDatabase> updateAdapter;
    public final SharedSQLiteStatement deleteAllStatement;

    public BlobRecordStore(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter(database) {

            @Override
            public String createQuery() {
                // nullif(?, 0) binds a key of 0 as NULL, so a record whose length is still 0
                // leaves the key to the table's own definition. With OR ABORT a conflicting key
                // fails the statement, and the surrounding transaction is not committed.
                return "INSERT OR ABORT INTO `uayzgpynmx` (`pcwwrzakww`,`cxojxetduk`) VALUES (nullif(?, 0),?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object entity) {
                TokenDatabase record = (TokenDatabase) entity;
                statement.bindLong(1, record.length);
                byte[] data = record.data;
                // Null data is bound as SQL NULL rather than passed to bindBlob, and getAll maps a
                // NULL column back to null.
                if (data == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindBlob(2, data);
                }
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter(database) {

            @Override
            public String createQuery() {
                return "DELETE FROM `uayzgpynmx` WHERE `pcwwrzakww` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object entity) {
                statement.bindLong(1, ((TokenDatabase) entity).length);
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter(database) {

            @Override
            public String createQuery() {
                // The key is bound both as the new value and in the WHERE clause, so an update
                // rewrites only the blob of the row with the same key. A record whose key matches
                // no row changes nothing.
                return "UPDATE OR ABORT `uayzgpynmx` SET `pcwwrzakww` = ?,`cxojxetduk` = ? WHERE `pcwwrzakww` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object entity) {
                TokenDatabase record = (TokenDatabase) entity;
                statement.bindLong(1, record.length);
                byte[] data = record.data;
                if (data == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindBlob(2, data);
                }
                statement.bindLong(3, record.length);
            }
        };
        // The compiled statement is shared so it can be reused; deleteAll acquires it and must
        // hand it back with release.
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM uayzgpynmx";
            }
        };
    }

    @Override
    public List<Long> insertAll(TokenDatabase... authTokenRecords) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Returns the row ids in the order of the records passed; an empty array inserts
            // nothing and returns an empty list.
            List<Long> ids = this.insertionAdapter.insertAndReturnIdsList(authTokenRecords);
            this.database.setTransactionSuccessful();
            return ids;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void update(TokenDatabase... tokens) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.updateAdapter.handleMultiple(tokens);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public List<TokenDatabase> getAll() {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM uayzgpynmx", 0);
        this.database.assertNotSuspendingTransaction();
        // Reads outside a transaction with no cancellation signal. The query object comes from a
        // pool and is released together with the cursor in the finally block.
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            // Throws if either column is absent from the result, so a schema mismatch surfaces
            // here rather than as silently missing values.
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "pcwwrzakww");
            int dataIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cxojxetduk");

            ArrayList<TokenDatabase> list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                TokenDatabase record = new TokenDatabase();
                // The key column is read with getInt and widened into the long field.
                record.length = cursor.getInt(idIndex);
                if (cursor.isNull(dataIndex)) {
                    record.data = null;
                } else {
                    record.data = cursor.getBlob(dataIndex);
                }
                list.add(record);
            }
            return list;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public int delete(TokenDatabase... tokens) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // handleMultiple returns the total number of rows removed, so a key that matches no
            // row adds 0 to the count.
            int count = this.deletionAdapter.handleMultiple(tokens);
            this.database.setTransactionSuccessful();
            return count;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        this.database.assertNotSuspendingTransaction();
        // Acquired before the transaction and released in the finally block even when the delete
        // throws, so the shared statement is never left held.
        SupportSQLiteStatement statement = this.deleteAllStatement.acquire();
        this.database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteAllStatement.release(statement);
        }
    }


    @Override
    public long insert(TokenDatabase token) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            long id = this.insertionAdapter.insertAndReturnId(token);
            this.database.setTransactionSuccessful();
            return id;
        } finally {
            this.database.endTransaction();
        }
    }
}
