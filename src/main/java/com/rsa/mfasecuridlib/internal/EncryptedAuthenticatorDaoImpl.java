/*
 * Room data-access implementation for one table of DefaultRecord rows: an integer key column bound
 * from the length field and a blob column bound from data. The constructor prepares insert,
 * delete, update and clear statements for the given RoomDatabase. Each write method wraps its
 * statement in a transaction that commits only if setTransactionSuccessful was reached, and
 * getAllTokens reads every row back into new DefaultRecord objects. Each method begins with Room's
 * assertNotSuspendingTransaction check.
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

public final class EncryptedAuthenticatorDaoImpl implements EncryptedAuthenticatorDao {
    public final EntityInsertionAdapter<DefaultRecord> insertAdapter;

    public final EntityDeletionOrUpdateAdapter<DefaultRecord> deleteAdapter;

    public final EntityDeletionOrUpdateAdapter<DefaultRecord> updateAdapter;

    public final SharedSQLiteStatement clearAdapter;

    public final RoomDatabase database;

    public EncryptedAuthenticatorDaoImpl(final RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<DefaultRecord>(database){
            @Override
            public void bind(final SupportSQLiteStatement statement, final DefaultRecord entity) {
                statement.bindLong(1,entity.length);
                // A null data array is written as SQL NULL instead of being passed to bindBlob.
                if(entity.data==null) {
                    statement.bindNull(2);
                } else {
                    statement.bindBlob(2,entity.data);
                }
            }

            @Override
            public String createQuery() {
                // nullif(?, 0) turns a length of 0 into NULL, so a new record with 0 does not
                // store 0 as its key; INSERT OR ABORT makes a key conflict throw, which leaves the
                // transaction unsuccessful and rolls it back.
                return "INSERT OR ABORT INTO `sxepdrxwmx` (`pcwwrzakww`,`cxojxetduk`) VALUES (nullif(?, 0),?)";
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<DefaultRecord>(database){
            @Override
            public void bind(final SupportSQLiteStatement statement, final DefaultRecord entity) {
                // Deletion matches on the key column only, so data may hold anything; a key with
                // no row deletes nothing and adds 0 to the count.
                statement.bindLong(1,entity.length);
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `sxepdrxwmx` WHERE `pcwwrzakww` = ?";
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<DefaultRecord>(database){
            @Override
            public void bind(final SupportSQLiteStatement statement, final DefaultRecord entity) {
                // Binds the key twice, as the new value and in the WHERE clause, so a row keeps
                // its key and only its blob is replaced; a record whose key has no row changes
                // nothing.
                statement.bindLong(1,entity.length);
                if(entity.data==null) {
                    statement.bindNull(2);
                } else {
                    statement.bindBlob(2,entity.data);
                }
                statement.bindLong(3,entity.length);
            }

            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `sxepdrxwmx` SET `pcwwrzakww` = ?,`cxojxetduk` = ? WHERE `pcwwrzakww` = ?";
            }
        };
        this.clearAdapter = new SharedSQLiteStatement(database){
            @Override
            public String createQuery() {
                return "DELETE FROM sxepdrxwmx";
            }
        };
    }

    @Override
    public long insertToken(final DefaultRecord token) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();

        try {
            // Returns the new row's id; an exception from the insert skips
            // setTransactionSuccessful, so endTransaction in the finally block rolls back.
            final long _result=this.insertAdapter.insertAndReturnId(token);
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public int delete(final DefaultRecord... entity) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();

        try {
            // handleMultiple runs the delete once per record and sums the affected row counts; for
            // example, deleting keys 3, 4 and 9 when only 3 and 4 exist returns 2.
            final int _result=this.deleteAdapter.handleMultiple(entity);
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void update(final DefaultRecord... token) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();

        try {
            // The affected-row count is discarded; all records are updated in one transaction, so
            // one failing record undoes the others.
            this.updateAdapter.handleMultiple(token);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public List<DefaultRecord> getAllTokens() {
        final RoomSQLiteQuery _statement=RoomSQLiteQuery.acquire("SELECT * FROM sxepdrxwmx",0);
        this.database.assertNotSuspendingTransaction();

        final Cursor _cursor=DBUtil.query(database,_statement,false,null);
        try {
            final int _cursorIndexOfId=CursorUtil.getColumnIndexOrThrow(_cursor,"pcwwrzakww");
            final int _cursorIndexOfContent=CursorUtil.getColumnIndexOrThrow(_cursor,"cxojxetduk");
            final List<DefaultRecord> _result=new ArrayList<DefaultRecord>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final DefaultRecord _item;
                _item=new DefaultRecord();
                _item.length=_cursor.getInt(_cursorIndexOfId);
                if(_cursor.isNull(_cursorIndexOfContent)) {
                    _item.data=null;
                } else {
                    _item.data=_cursor.getBlob(_cursorIndexOfContent);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void clear() {
        this.database.assertNotSuspendingTransaction();
        // The shared statement is acquired before the transaction and released only after
        // endTransaction, which hands it back for the next clear.
        final SupportSQLiteStatement _stmt=this.clearAdapter.acquire();
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.clearAdapter.release(_stmt);
        }
    }

    @Override
    public List<Long> insertTokens(final DefaultRecord... token) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();

        try {
            // All records go in under one transaction, and ids come back in argument order; a
            // conflict on any record aborts and rolls back the whole batch.
            final List<Long> _result=this.insertAdapter.insertAndReturnIdsList(token);
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
        }
    }
}
