/*
 * Room data-access object for the `eeahplkzow` table, storing each LegacyCommand as a row with its
 * length in `pcwwrzakww` and its data blob in `cxojxetduk`. Insert, delete and update adapters are
 * built once in the constructor and shared by all calls. Each write method wraps its adapter in a
 * single transaction, committing only if every record succeeds. getAll copies the whole table into
 * new LegacyCommand objects through a cursor.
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

public final class EncryptedOptionProtectedDaoImpl implements EncryptedOptionProtectedDao {
    public final RoomDatabase database;
    
    public final EntityInsertionAdapter<LegacyCommand> insertAdapter;
    
    public final EntityDeletionOrUpdateAdapter<LegacyCommand> deleteAdapter;
    
    public final EntityDeletionOrUpdateAdapter<LegacyCommand> updateAdapter;
    
    public EncryptedOptionProtectedDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<LegacyCommand>(database) {
            public void bind(SupportSQLiteStatement statement, LegacyCommand record) {
                // Because of nullif in the query, a length of 0 is stored as NULL rather than 0.
                statement.bindLong(1, record.length);
                byte[] data = record.data;
                // Null data is bound as SQL NULL and comes back as null from getAll.
                if (data == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindBlob(2, data);
                }
            }
            
            public String createQuery() {
                return "INSERT OR ABORT INTO `eeahplkzow` (`pcwwrzakww`,`cxojxetduk`) VALUES (nullif(?, 0),?)";
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<LegacyCommand>(database) {
            public void bind(SupportSQLiteStatement statement, LegacyCommand record) {
                // Only the key column is bound; the record's data is ignored when deleting.
                statement.bindLong(1, record.length);
            }
            
            public String createQuery() {
                return "DELETE FROM `eeahplkzow` WHERE `pcwwrzakww` = ?";
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<LegacyCommand>(database) {
            public void bind(SupportSQLiteStatement statement, LegacyCommand record) {
                statement.bindLong(1, record.length);
                byte[] data = record.data;
                if (data == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindBlob(2, data);
                }
                // Binding the length for both SET and WHERE keeps the key unchanged, so an update
                // only replaces the blob of the matching row.
                statement.bindLong(3, record.length);
            }
            
            public String createQuery() {
                return "UPDATE OR ABORT `eeahplkzow` SET `pcwwrzakww` = ?,`cxojxetduk` = ? WHERE `pcwwrzakww` = ?";
            }
        };
        // delete-all statement, created but not kept
        new SharedSQLiteStatement(database) {
            public String createQuery() {
                return "DELETE FROM eeahplkzow";
            }
        };
    }
    
    /**
     * Removes only the rows whose key matches one of the given records and returns how many were
     * removed; with no arguments nothing is deleted and 0 is returned.
     */
    public int deleteAll(LegacyCommand... records) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            int i = this.deleteAdapter.handleMultiple(records);
            // Reached only when every delete succeeded; otherwise endTransaction in the finally
            // block rolls all of them back.
            this.database.setTransactionSuccessful();
            return i;
        } finally {
            this.database.endTransaction();
        } 
    }
    
    public long insert(LegacyCommand record) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Returns the id the database assigns to the new row.
            long l = this.insertAdapter.insertAndReturnId(record);
            this.database.setTransactionSuccessful();
            return l;
        } finally {
            this.database.endTransaction();
        } 
    }
    
    public List<LegacyCommand> getAll() {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM eeahplkzow", 0);
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            int i = CursorUtil.getColumnIndexOrThrow(cursor, "pcwwrzakww");
            int j = CursorUtil.getColumnIndexOrThrow(cursor, "cxojxetduk");
            // An empty table gives an empty list.
            ArrayList<LegacyCommand> arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                LegacyCommand record = new LegacyCommand();
                record.length = cursor.getInt(i);
                if (cursor.isNull(j)) {
                    record.data = null;
                } else {
                    record.data = cursor.getBlob(j);
                } 
                arrayList.add(record);
            } 
            return arrayList;
        } finally {
            // The cursor and the pooled query are freed even if a column lookup throws.
            cursor.close();
            query.release();
        } 
    }
    
    public void update(LegacyCommand... records) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // The returned row count is discarded; a record whose key matches no row changes
            // nothing and raises no error.
            this.updateAdapter.handleMultiple(records);
            this.database.setTransactionSuccessful();
            return;
        } finally {
            this.database.endTransaction();
        } 
    }
    
    public List<Long> insertAll(LegacyCommand... records) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Ids follow argument order; a conflict on any record aborts and rolls back the whole
            // batch.
            List<Long> list = this.insertAdapter.insertAndReturnIdsList(records);
            this.database.setTransactionSuccessful();
            return list;
        } finally {
            this.database.endTransaction();
        } 
    }
}
