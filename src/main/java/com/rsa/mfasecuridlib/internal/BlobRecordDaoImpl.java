/*
 * Implements AccountDao against the Room table `jundcuwucp`, storing each PlainRecord's length
 * field in column `pcwwrzakww` and its data bytes in the blob column `cxojxetduk`. The constructor
 * compiles the insert, delete and update statement adapters and one shared delete-all statement,
 * and every method reuses them. Each write method opens its own transaction and marks it
 * successful only after the statement returns. It ends the transaction in a finally block, so an
 * exception rolls the write back. getAll reads through a pooled query and a cursor, and closes and
 * releases both in a finally block.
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

public final class BlobRecordDaoImpl implements AccountDao {
    public final RoomDatabase database;
    public final EntityInsertionAdapter<com.rsa.mfasecuridlib.internal.PlainRecord> insertionAdapter;
    public final EntityDeletionOrUpdateAdapter<com.rsa.mfasecuridlib.internal.PlainRecord> deleteAdapter;
    public final EntityDeletionOrUpdateAdapter<com.rsa.mfasecuridlib.internal.PlainRecord> updateAdapter;
    public final SharedSQLiteStatement deleteAllStatement;

    public BlobRecordDaoImpl(final RoomDatabase database) {
        this.database = database;
        // Binds length to the first placeholder, where nullif turns a 0 into NULL, and binds data
        // as a blob or SQL NULL. OR ABORT makes a constraint conflict throw rather than replace an
        // existing row.
        this.insertionAdapter = new EntityInsertionAdapter<PlainRecord>(database) {
            public void bind(final SupportSQLiteStatement statement, final com.rsa.mfasecuridlib.internal.PlainRecord plainRecord) {
                statement.bindLong(1, (long)plainRecord.length);
                final byte[] data = plainRecord.data;
                if (data == null) {
                    statement.bindNull(2);
                }
                else {
                    statement.bindBlob(2, data);
                }
            }

            public String createQuery() {
                return "INSERT OR ABORT INTO `jundcuwucp` (`pcwwrzakww`,`cxojxetduk`) VALUES (nullif(?, 0),?)";
            }
        };
        // Only length is bound, because deletion matches rows on `pcwwrzakww` alone; the record's
        // data plays no part.
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<PlainRecord>(database) {
            public void bind(final SupportSQLiteStatement statement, final com.rsa.mfasecuridlib.internal.PlainRecord plainRecord) {
                statement.bindLong(1, (long)plainRecord.length);
            }

            public String createQuery() {
                return "DELETE FROM `jundcuwucp` WHERE `pcwwrzakww` = ?";
            }
        };
        // Binds three placeholders: the key and blob to set, then the same length again for the
        // WHERE clause, so the key column is rewritten with its own value. A record whose length
        // matches no row changes nothing.
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<PlainRecord>(database) {
            public void bind(final SupportSQLiteStatement statement, final com.rsa.mfasecuridlib.internal.PlainRecord plainRecord) {
                statement.bindLong(1, (long)plainRecord.length);
                final byte[] data = plainRecord.data;
                if (data == null) {
                    statement.bindNull(2);
                }
                else {
                    statement.bindBlob(2, data);
                }
                statement.bindLong(3, (long)plainRecord.length);
            }

            public String createQuery() {
                return "UPDATE OR ABORT `jundcuwucp` SET `pcwwrzakww` = ?,`cxojxetduk` = ? WHERE `pcwwrzakww` = ?";
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            public String createQuery() {
                return "DELETE FROM jundcuwucp";
            }
        };
    }

    @Override
    public void deleteAll() {
        this.database.assertNotSuspendingTransaction();
        // The shared statement is acquired before the transaction and released in finally after
        // the transaction ends, so the compiled statement is handed back for reuse even when the
        // delete throws.
        final SupportSQLiteStatement acquire = this.deleteAllStatement.acquire();
        this.database.beginTransaction();
        try {
            acquire.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        }
        finally {
            this.database.endTransaction();
            this.deleteAllStatement.release(acquire);
        }
    }

    @Override
    public int delete(final com.rsa.mfasecuridlib.internal.PlainRecord... array) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // handleMultiple runs the DELETE once per record and returns the summed affected-row
            // count. For example, three records of which one matches no row give 2, and an empty
            // array gives 0.
            final int handleMultiple = this.deleteAdapter.handleMultiple(array);
            this.database.setTransactionSuccessful();
            return handleMultiple;
        }
        finally {
            this.database.endTransaction();
        }
    }

    @Override
    public List<com.rsa.mfasecuridlib.internal.PlainRecord> getAll() {
        // Pooled query with zero bind arguments; it must be released after the cursor closes,
        // which the finally block does.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM jundcuwucp", 0);
        this.database.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            // Both column lookups throw if a name is absent, before any row is read.
            final int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "pcwwrzakww");
            final int dataIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cxojxetduk");
            // Presized to the row count so the loop below never grows the list.
            final ArrayList<PlainRecord> list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                final PlainRecord blobListRawRecord = new PlainRecord();
                blobListRawRecord.length = cursor.getInt(idIndex);
                if (cursor.isNull(dataIndex)) {
                    blobListRawRecord.data = null;
                }
                else {
                    blobListRawRecord.data = cursor.getBlob(dataIndex);
                }
                list.add(blobListRawRecord);
            }
            return list;
        }
        finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public long insert(final com.rsa.mfasecuridlib.internal.PlainRecord plainRecord) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Returns the new row id. A conflicting key throws under OR ABORT,
            // setTransactionSuccessful is skipped, and the transaction rolls back.
            final long insertAndReturnId = this.insertionAdapter.insertAndReturnId(plainRecord);
            this.database.setTransactionSuccessful();
            return insertAndReturnId;
        }
        finally {
            this.database.endTransaction();
        }
    }

    @Override
    public List<Long> insertAll(final com.rsa.mfasecuridlib.internal.PlainRecord... array) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // All records go in one transaction, so a failure on any of them also rolls back the
            // ones already inserted.
            final List<Long> ids = this.insertionAdapter.insertAndReturnIdsList(array);
            this.database.setTransactionSuccessful();
            return ids;
        }
        finally {
            this.database.endTransaction();
        }
    }

    @Override
    public int update(final com.rsa.mfasecuridlib.internal.PlainRecord... array) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Counts as delete does: the number of rows changed, summed across all records.
            final int handleMultiple = this.updateAdapter.handleMultiple(array);
            this.database.setTransactionSuccessful();
            return handleMultiple;
        }
        finally {
            this.database.endTransaction();
        }
    }
}
