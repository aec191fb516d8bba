/*
 * Room data-access object for EmptyTokenRecord rows in one table. The key column is filled from
 * the record's length field, and the second column holds the data blob. Insert, update and delete
 * use adapters built once in the constructor. Each runs inside its own transaction that commits
 * only when the adapter call returns normally. getAll() reads every row back into new records.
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
 * EncryptedPinPolicyDaoImpl - to get access to database
 */
public final class EncryptedPinPolicyDaoImpl implements EntityDao {
    public final RoomDatabase database;
    public final EntityInsertionAdapter<EmptyTokenRecord> insertionAdapter;
    public final EntityDeletionOrUpdateAdapter<EmptyTokenRecord> deletionAdapter;
    public final EntityDeletionOrUpdateAdapter<EmptyTokenRecord> updateAdapter;

    public EncryptedPinPolicyDaoImpl(RoomDatabase database) {
        this.database = database;
        insertionAdapter = new EntityInsertionAdapter<EmptyTokenRecord>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, EmptyTokenRecord record) {
                // A length of 0 becomes NULL through nullif in the query; any other value is
                // stored as given. INSERT OR ABORT makes a key clash throw, and insert() then ends
                // its transaction without marking it successful.
                statement.bindLong(1, record.length);
                byte[] data = record.data;
                // A null blob has to be bound with bindNull; the early return skips bindBlob for
                // that case.
                if (data == null) {
                    statement.bindNull(2);
                    return;
                }
                statement.bindBlob(2, data);
            }

            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `yhuyzcrcqi` (`pcwwrzakww`,`cxojxetduk`) VALUES (nullif(?, 0),?)";
            }
        };
        deletionAdapter = new EntityDeletionOrUpdateAdapter<EmptyTokenRecord>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, EmptyTokenRecord record) {
                // Rows are matched by key only, so the blob content plays no part in deletion.
                statement.bindLong(1, record.length);
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `yhuyzcrcqi` WHERE `pcwwrzakww` = ?";
            }
        };
        // Parameters 1 and 3 both come from record.length. The key is rewritten to its own value, and
        // the row is matched by that same id.
        updateAdapter = new EntityDeletionOrUpdateAdapter<EmptyTokenRecord>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, EmptyTokenRecord record) {
                statement.bindLong(1, record.length);
                byte[] data = record.data;
                if (data == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindBlob(2, data);
                }
                statement.bindLong(3, record.length);
            }

            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `yhuyzcrcqi` SET `pcwwrzakww` = ?,`cxojxetduk` = ? WHERE `pcwwrzakww` = ?";
            }
        };
        new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM yhuyzcrcqi";
            }
        };
    }

    @Override
    public long insert(EmptyTokenRecord c) {
        // Room rejects this blocking call inside a suspending transaction. The try/finally always
        // reaches endTransaction, which rolls back unless setTransactionSuccessful was reached.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        long insertedId;
        try {
            insertedId = insertionAdapter.insertAndReturnId(c);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return insertedId;
    }

    @Override
    public List<Long> insertAll(EmptyTokenRecord... c) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        List<Long> insertedIds;
        try {
            // All records go in one transaction, so a failure on any of them rolls back the
            // earlier ones; ids come back in argument order.
            insertedIds = insertionAdapter.insertAndReturnIdsList(c);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return insertedIds;
    }

    /**
     * Removes the given records and returns the number of deleted rows.
     */
    @Override
    public int update(EmptyTokenRecord... c) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        int deletedRows;
        try {
            // Runs the UPDATE statement for each record and returns the total of rows changed; a
            // record whose key matches no row adds nothing.
            deletedRows = updateAdapter.handleMultiple(c);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return deletedRows;
    }

    /**
     * Writes the given records back to the table.
     */
    @Override
    public void delete(EmptyTokenRecord... c) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // Runs the DELETE statement for each record by key; the row count from handleMultiple
            // is discarded.
            deletionAdapter.handleMultiple(c);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public List<EmptyTokenRecord> getAll() {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM yhuyzcrcqi", 0);
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, query, false, null);
        List<EmptyTokenRecord> list;
        try {
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "pcwwrzakww");
            int dataIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cxojxetduk");
            // The list is sized from the row count; an empty table yields an empty list, never
            // null.
            list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                EmptyTokenRecord record = new EmptyTokenRecord();
                // The key column is read back into length, and a NULL blob stays null rather than
                // becoming an empty array.
                record.length = cursor.getInt(idIndex);
                if (cursor.isNull(dataIndex)) {
                    record.data = null;
                } else {
                    record.data = cursor.getBlob(dataIndex);
                }
                list.add(record);
            }
        } finally {
            // The cursor is closed and the pooled query released even when a column lookup throws.
            cursor.close();
            query.release();
        }
        return list;
    }
}
