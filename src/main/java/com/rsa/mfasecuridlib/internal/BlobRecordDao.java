/*
 * Room data-access code for encrypted server records, in the shape of a Room-generated DAO. The
 * constructor prepares one insert, delete and update adapter plus a shared delete-all statement,
 * all bound to the same database. Each write method first asserts it is not inside a suspending
 * transaction and ends the transaction in finally, so an exception before setTransactionSuccessful
 * rolls the work back. getAll reads every row through a cursor and maps the columns by hand.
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

/**
 * Keeps ServerEntityEncrypted rows in table pycxrfkxhr, with length as the key column pcwwrzakww and data
 * as the blob column cxojxetduk. Each write method runs in its own transaction.
 */
public final class BlobRecordDao implements EncryptedServerDao {
    /**
     * Every adapter and query below runs against this database, so all of them share its
     * transactions.
     */
    public final RoomDatabase database;
    public final EntityInsertionAdapter<ServerEntityEncrypted> insertAdapter;
    public final EntityDeletionOrUpdateAdapter<ServerEntityEncrypted> deleteAdapter;
    public final EntityDeletionOrUpdateAdapter<ServerEntityEncrypted> updateAdapter;
    public final SharedSQLiteStatement deleteAllAdapter;

    public BlobRecordDao(final RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<ServerEntityEncrypted>(database) {
            @Override
            public String createQuery() {
                // nullif binds a key of 0 as NULL. With OR ABORT, a conflicting key makes the
                // statement throw and undoes only that statement.
                return "INSERT OR ABORT INTO `pycxrfkxhr` (`pcwwrzakww`,`cxojxetduk`) VALUES (nullif(?, 0),?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final ServerEntityEncrypted record) {
                // Parameter 1 is the key and parameter 2 the blob, in the column order of the
                // query. A null data field is stored as SQL NULL.
                statement.bindLong(1, record.length);
                if (record.data == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindBlob(2, record.data);
                }
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<ServerEntityEncrypted>(database) {
            @Override
            public String createQuery() {
                // Rows are matched on the key alone and data is ignored, so callers can pass
                // records that hold only a length.
                return "DELETE FROM `pycxrfkxhr` WHERE `pcwwrzakww` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final ServerEntityEncrypted record) {
                statement.bindLong(1, record.length);
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<ServerEntityEncrypted>(database) {
            @Override
            public String createQuery() {
                // The key is bound both as the new value and in WHERE, so an update rewrites data
                // in place and never moves a row to another key.
                return "UPDATE OR ABORT `pycxrfkxhr` SET `pcwwrzakww` = ?,`cxojxetduk` = ? WHERE `pcwwrzakww` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final ServerEntityEncrypted record) {
                statement.bindLong(1, record.length);
                if (record.data == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindBlob(2, record.data);
                }
                // The third parameter is the WHERE key and must equal the first.
                statement.bindLong(3, record.length);
            }
        };
        this.deleteAllAdapter = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM pycxrfkxhr";
            }
        };
    }

    @Override
    public long insert(final ServerEntityEncrypted record) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Returns the row id SQLite reports for the new row.
            final long insertAndReturnId = this.insertAdapter.insertAndReturnId(record);
            this.database.setTransactionSuccessful();
            return insertAndReturnId;
        } finally {
            // If the insert threw, setTransactionSuccessful was skipped, so ending here rolls the
            // insert back.
            this.database.endTransaction();
        }
    }

    @Override
    public List<Long> insertAll(final ServerEntityEncrypted... array) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Ids come back one per record in array order. A failure on any record rolls back the
            // whole batch.
            final List<Long> insertAndReturnIdsList = this.insertAdapter.insertAndReturnIdsList(array);
            this.database.setTransactionSuccessful();
            return insertAndReturnIdsList;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public int removeTokens(final ServerEntityEncrypted... array) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // The result is the total number of rows removed. A key with no matching row adds 0.
            final int handleMultiple = this.deleteAdapter.handleMultiple(array);
            this.database.setTransactionSuccessful();
            return handleMultiple;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public List<ServerEntityEncrypted> getAll() {
        // The query has no bind arguments, hence size 0. It comes from a pool and is released in
        // finally.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM pycxrfkxhr", 0);
        this.database.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            // Both column indexes are looked up by name once and throw if the table lacks either
            // column.
            final int idColumn = CursorUtil.getColumnIndexOrThrow(cursor, "pcwwrzakww");
            final int dataColumn = CursorUtil.getColumnIndexOrThrow(cursor, "cxojxetduk");
            final ArrayList<ServerEntityEncrypted> list = new ArrayList<ServerEntityEncrypted>(cursor.getCount());
            // The outer loop returns on its first pass, once the inner loop has read every row.
            while (true) {
                while (cursor.moveToNext()) {
                    final ServerEntityEncrypted record = new ServerEntityEncrypted();
                    record.length = cursor.getInt(idColumn);
                    ServerEntityEncrypted value;
                    // A NULL blob maps back to a null data field, mirroring how bind stores it.
                    if (cursor.isNull(dataColumn)) {
                        value = record;
                        record.data = null;
                    } else {
                        value = record;
                        record.data = cursor.getBlob(dataColumn);
                    }
                    list.add(value);
                }
                return list;
            }
        }
        finally {
            // The cursor is closed and the pooled query released even when reading throws.
            cursor.close();
            query.release();
        }
    }

    @Override
    public void clear() {
        this.database.assertNotSuspendingTransaction();
        // The shared statement is returned to its pool only after the transaction has ended.
        final SupportSQLiteStatement statement = this.deleteAllAdapter.acquire();
        this.database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteAllAdapter.release(statement);
        }
    }

    @Override
    public void update(final ServerEntityEncrypted... array) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // A record whose key has no row changes nothing. The row count from handleMultiple is
            // not returned.
            this.updateAdapter.handleMultiple(array);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }
}
