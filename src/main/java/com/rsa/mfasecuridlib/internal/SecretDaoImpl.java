/*
 * Implements EncryptedEnrolledDeviceDao with Room against one table of two columns: an integer key
 * bound from DefaultSession.length and a blob bound from DefaultSession.data. The constructor
 * prepares the insert, delete, update and clear-all statements. Each write method runs its
 * statement in a transaction that commits only once setTransactionSuccessful is reached, so a
 * thrown exception makes endTransaction roll it back.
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

public final class SecretDaoImpl implements EncryptedEnrolledDeviceDao {
    public final RoomDatabase database;

    public final EntityInsertionAdapter<DefaultSession> insertAdapter;

    public final EntityDeletionOrUpdateAdapter<DefaultSession> deleteAdapter;

    public final EntityDeletionOrUpdateAdapter<DefaultSession> updateAdapter;

    public final SharedSQLiteStatement clearAdapter;

    public SecretDaoImpl(RoomDatabase db) {
        this.database = db;
        this.insertAdapter = new EntityInsertionAdapter<DefaultSession>(db) {
            @Override
            public String createQuery() {
                // nullif stores a key of 0 as NULL, which SQLite replaces with a fresh rowid when
                // the column is an INTEGER PRIMARY KEY; OR ABORT makes a clashing key fail the
                // statement instead of replacing the row.
                return "INSERT OR ABORT INTO `ibdvjcwzgq` (`pcwwrzakww`,`cxojxetduk`) VALUES (nullif(?, 0),?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, DefaultSession entity) {
                statement.bindLong(1, entity.length);
                // A null data array is bound explicitly as SQL NULL because Android's SQLite
                // binding rejects a null array passed to bindBlob.
                if (entity.data == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindBlob(2, entity.data);
                }
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<DefaultSession>(db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `ibdvjcwzgq` WHERE `pcwwrzakww` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, DefaultSession entity) {
                // Only the key is bound, so a row is deleted by its key alone, whatever its data
                // holds.
                statement.bindLong(1, entity.length);
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<DefaultSession>(db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `ibdvjcwzgq` SET `pcwwrzakww` = ?,`cxojxetduk` = ? WHERE `pcwwrzakww` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, DefaultSession entity) {
                statement.bindLong(1, entity.length);
                if (entity.data == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindBlob(2, entity.data);
                }
                // The key is bound both as the new value and as the WHERE match, so an update
                // rewrites data but never moves a row to another key.
                statement.bindLong(3, entity.length);
            }
        };
        this.clearAdapter = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                return "DELETE FROM ibdvjcwzgq";
            }
        };
    }

    @Override
    public long insert(DefaultSession defaultSession) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            long result = this.insertAdapter.insertAndReturnId(defaultSession);
            this.database.setTransactionSuccessful();
            return result;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public List<Long> insertAll(DefaultSession... defaultSessionArr) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Ids come back in array order, and the whole batch commits or rolls back together.
            List<Long> result = this.insertAdapter.insertAndReturnIdsList(defaultSessionArr);
            this.database.setTransactionSuccessful();
            return result;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public int delete(DefaultSession... defaultSessionArr) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // handleMultiple runs the delete once per session and sums the affected rows, so keys
            // that match nothing add 0.
            int result = this.deleteAdapter.handleMultiple(defaultSessionArr);
            this.database.setTransactionSuccessful();
            return result;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public List<DefaultSession> getAll() {
        // The query comes from a pool and takes no arguments; it is released back to the pool in
        // finally, after the cursor is closed.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM ibdvjcwzgq", 0);
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            int idColumn = CursorUtil.getColumnIndexOrThrow(cursor, "pcwwrzakww");
            int dataColumn = CursorUtil.getColumnIndexOrThrow(cursor, "cxojxetduk");
            ArrayList sessions = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                DefaultSession session = new DefaultSession();
                // The key is read back as an int, and a NULL blob stays null rather than becoming
                // an empty array.
                session.length = cursor.getInt(idColumn);
                session.data = cursor.isNull(dataColumn) ? null : cursor.getBlob(dataColumn);
                sessions.add(session);
            }
            return sessions;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public void deleteAll() {
        this.database.assertNotSuspendingTransaction();
        // The shared statement is acquired before the transaction starts and released only after
        // it ends, so no other caller reuses it mid-execution.
        SupportSQLiteStatement statement = this.clearAdapter.acquire();
        this.database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.clearAdapter.release(statement);
        }
    }

    @Override
    public void update(DefaultSession... sessionArr) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // The count of updated rows is dropped, and keys that match nothing are skipped
            // without error.
            this.updateAdapter.handleMultiple(sessionArr);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }
}
