/*
 * Room data-access object for the `jidgnmwtwr` table, mapping each DefaultStore to a row. The
 * record's length field goes in `pcwwrzakww` and its data blob in `cxojxetduk`. The constructor
 * builds one insert, delete and update adapter plus a shared delete-all statement against the
 * given RoomDatabase. Each write method runs its adapter inside its own transaction, so a failure
 * part way through a batch rolls the whole batch back. getAll reads the table through a cursor
 * into new DefaultStore objects.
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

public final class BlobEntryDao implements TokenRecordDao {
    public final RoomDatabase database;
    
    public final EntityInsertionAdapter<DefaultStore> insertAdapter;
    
    public final EntityDeletionOrUpdateAdapter<DefaultStore> deleteAdapter;
    
    public final EntityDeletionOrUpdateAdapter<DefaultStore> updateAdapter;
    
    public final SharedSQLiteStatement deleteAllStatement;
    
    public BlobEntryDao(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<DefaultStore>(database) {
            public void bind(SupportSQLiteStatement statement, DefaultStore defaultStore) {
                // Through nullif in the query, a length of 0 is stored as NULL in `pcwwrzakww`
                // rather than 0; any other value is stored as given.
                statement.bindLong(1, defaultStore.length);
                byte[] data = defaultStore.data;
                // A null data array is bound as SQL NULL, which getAll reads back as null.
                if (data == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindBlob(2, data);
                }
            }
            
            public String createQuery() {
                // OR ABORT makes a constraint conflict throw, and the caller's transaction is then
                // rolled back.
                return "INSERT OR ABORT INTO `jidgnmwtwr` (`pcwwrzakww`,`cxojxetduk`) VALUES (nullif(?, 0),?)";
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<DefaultStore>(database) {
            public void bind(SupportSQLiteStatement statement, DefaultStore defaultStore) {
                // Rows are matched only by `pcwwrzakww`; the data field plays no part in a delete.
                statement.bindLong(1, defaultStore.length);
            }
            
            public String createQuery() {
                return "DELETE FROM `jidgnmwtwr` WHERE `pcwwrzakww` = ?";
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<DefaultStore>(database) {
            public void bind(SupportSQLiteStatement statement, DefaultStore defaultStore) {
                statement.bindLong(1, defaultStore.length);
                byte[] data = defaultStore.data;
                if (data == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindBlob(2, data);
                }
                // The same length is bound for both the SET and the WHERE clause, so an update
                // rewrites the blob of the row keyed by that length and never moves a row to a new
                // key.
                statement.bindLong(3, defaultStore.length);
            }
            
            public String createQuery() {
                return "UPDATE OR ABORT `jidgnmwtwr` SET `pcwwrzakww` = ?,`cxojxetduk` = ? WHERE `pcwwrzakww` = ?";
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            public String createQuery() {
                return "DELETE FROM jidgnmwtwr";
            }
        };
    }
    
    public long insert(DefaultStore defaultStore) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Returns the new row id; if the adapter throws, setTransactionSuccessful is skipped
            // and endTransaction rolls the insert back.
            long l = this.insertAdapter.insertAndReturnId(defaultStore);
            this.database.setTransactionSuccessful();
            return l;
        } finally {
            this.database.endTransaction();
        } 
    }
    
    public void clear() {
        this.database.assertNotSuspendingTransaction();
        // The shared statement is acquired before the transaction and released only after
        // endTransaction, so it is handed back on both success and failure.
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
    
    public List<DefaultStore> getAll() {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM jidgnmwtwr", 0);
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            int i = CursorUtil.getColumnIndexOrThrow(cursor, "pcwwrzakww");
            int j = CursorUtil.getColumnIndexOrThrow(cursor, "cxojxetduk");
            // The list is sized by the row count; an empty table yields an empty list, never null.
            ArrayList<DefaultStore> arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                DefaultStore defaultStore = new DefaultStore();
                defaultStore.length = cursor.getInt(i);
                if (cursor.isNull(j)) {
                    defaultStore.data = null;
                } else {
                    defaultStore.data = cursor.getBlob(j);
                } 
                arrayList.add(defaultStore);
            } 
            return arrayList;
        } finally {
            // The cursor is closed and the pooled query released even when getColumnIndexOrThrow
            // throws for a missing column.
            cursor.close();
            query.release();
        } 
    }
    
    public void update(DefaultStore... stores) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // The affected-row count is dropped, so a record whose key matches no row changes
            // nothing and raises no error.
            this.updateAdapter.handleMultiple(stores);
            this.database.setTransactionSuccessful();
            return;
        } finally {
            this.database.endTransaction();
        } 
    }
    
    public List<Long> insertAll(DefaultStore... stores) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Ids come back in argument order; one conflicting record aborts the transaction, so
            // none of the batch is kept.
            List<Long> list = this.insertAdapter.insertAndReturnIdsList(stores);
            this.database.setTransactionSuccessful();
            return list;
        } finally {
            this.database.endTransaction();
        } 
    }
    
    public int delete(DefaultStore... stores) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Returns the total number of rows removed across all given records; an empty argument
            // list gives 0.
            int i = this.deleteAdapter.handleMultiple(stores);
            this.database.setTransactionSuccessful();
            return i;
        } finally {
            this.database.endTransaction();
        } 
    }
}
