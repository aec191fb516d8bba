/*
 * A Room DAO over one table whose rows hold an integer key column and a blob column, mapped to the
 * length and data fields of PlaceholderSubclass. Each write method runs its adapter or shared
 * statement in its own transaction and marks it successful only after the statement returns, so an
 * exception rolls back the whole batch. getAll reads every row into a new list. Every method
 * asserts that no suspending transaction is active, so none of them runs inside a coroutine
 * transaction.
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

public final class RecordDaoImpl implements RecordDao {
    public final RoomDatabase database;
    public final EntityInsertionAdapter<PlaceholderSubclass> insertAdapter;
    public final EntityDeletionOrUpdateAdapter<PlaceholderSubclass> deleteAdapter;
    public final EntityDeletionOrUpdateAdapter<PlaceholderSubclass> updateAdapter;
    public final SharedSQLiteStatement deleteAllStatement;

    public RecordDaoImpl(RoomDatabase roomDatabase) {
        super();
        this.database = roomDatabase;
        // length is bound as the key and data as the blob; null data is stored as SQL NULL.
        this.insertAdapter = new EntityInsertionAdapter<PlaceholderSubclass>(roomDatabase) {
            @Override
            public void bind(SupportSQLiteStatement statement, PlaceholderSubclass value) {
                statement.bindLong(1, value.length);
                if (value.data == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindBlob(2, value.data);
                }
            }

            @Override
            public String createQuery() {
                // nullif turns a bound key of 0 into NULL, so a record whose length is still 0 is
                // inserted without an explicit key. OR ABORT makes a key conflict fail the
                // statement, and through the surrounding transaction, the whole call.
                return "INSERT OR ABORT INTO `rmoonqnxkk` (`pcwwrzakww`,`cxojxetduk`) VALUES (nullif(?, 0),?)";
            }
        };
        // Rows are matched on the key column only; the blob is not compared.
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<PlaceholderSubclass>(roomDatabase) {
            @Override
            public void bind(SupportSQLiteStatement statement, PlaceholderSubclass value) {
                statement.bindLong(1, value.length);
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `rmoonqnxkk` WHERE `pcwwrzakww` = ?";
            }
        };
        // Binds the key and blob to the SET clause and the same key again to WHERE, so an update
        // rewrites the blob but leaves the row under its key.
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<PlaceholderSubclass>(roomDatabase) {
            @Override
            public void bind(SupportSQLiteStatement statement, PlaceholderSubclass value) {
                statement.bindLong(1, value.length);
                if (value.data == null) {
                statement.bindNull(2);
                } else {
                    statement.bindBlob(2, value.data);
                }
                statement.bindLong(3, value.length);
            }

            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `rmoonqnxkk` SET `pcwwrzakww` = ?,`cxojxetduk` = ? WHERE `pcwwrzakww` = ?";
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM rmoonqnxkk";
            }
        };
    }

    @Override
    public long insert(PlaceholderSubclass record) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Returns the row id the database reports for the insert; the record object itself is
            // not changed here.
            long id = this.insertAdapter.insertAndReturnId(record);
            this.database.setTransactionSuccessful();
            return id;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public List<Long> insertAll(PlaceholderSubclass... records) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Ids come back in the order of the records argument, and a failure on any record
            // undoes all of them because they share one transaction.
            List<Long> result = this.insertAdapter.insertAndReturnIdsList(records);
            this.database.setTransactionSuccessful();
            return result;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public List<PlaceholderSubclass> getAll() {
        // The query takes no bind arguments and is released in finally together with the cursor.
        RoomSQLiteQuery prepared = RoomSQLiteQuery.acquire("SELECT * FROM rmoonqnxkk", 0);
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, prepared, false, null);
        try {
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "pcwwrzakww");
            int dataIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cxojxetduk");
            // getCount sizes the list up front; an empty table gives an empty list, never null.
            List<PlaceholderSubclass> records = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                PlaceholderSubclass record = new PlaceholderSubclass();
                record.length = cursor.getInt(idIndex);
                if (cursor.isNull(dataIndex)) {
                    record.data = null;
                } else {
                    record.data = cursor.getBlob(dataIndex);
                }
                records.add(record);
            }
            return records;
        } finally {
            cursor.close();
            prepared.release();
        }
    }

    @Override
    public void deleteAll() {
        this.database.assertNotSuspendingTransaction();
        // The shared statement is taken before the transaction begins and released only after it
        // ends, so it is not handed to another caller mid-use.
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
    public void update(PlaceholderSubclass... records) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // handleMultiple runs the UPDATE once per record; a key that matches no row changes
            // nothing and raises no error.
            this.updateAdapter.handleMultiple(records);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public int delete(PlaceholderSubclass... records) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Total rows removed across all records; a record whose key matches nothing adds 0.
            int deleted = this.deleteAdapter.handleMultiple(records);
            this.database.setTransactionSuccessful();
            return deleted;
        } finally {
            this.database.endTransaction();
        }
    }
}
