/*
 * Stores and reads ServerResponseRecord objects in the SQLite table authenticator through Room,
 * mapping code to id, message to uuid, url to friendly_name, retryCount to type and expiresAt to
 * pin_protected. The constructor builds four reusable statement holders against one RoomDatabase.
 * insert, insertAll, update, delete and deleteAll each run their statement in a transaction that
 * is committed only if no exception escapes. getAll and getById run a pooled query and copy cursor
 * rows into new records. Every method first asserts that the calling thread is not inside a
 * suspending transaction.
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

public final class AuthenticatorDaoImpl implements TenantDataAccess {
    /**
     * Shared by all adapters and queries; every write here goes through its beginTransaction and
     * endTransaction pair.
     */
    public final RoomDatabase __db;
    public final EntityInsertionAdapter<ServerResponseRecord> __insertionAdapterOfAuthenticatorRecord;
    public final EntityDeletionOrUpdateAdapter<ServerResponseRecord> __deletionAdapterOfAuthenticatorRecord;
    public final EntityDeletionOrUpdateAdapter<ServerResponseRecord> __updateAdapterOfAuthenticatorRecord;
    public final SharedSQLiteStatement __preparedStmtOfClearAll;

    public AuthenticatorDaoImpl(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfAuthenticatorRecord = new EntityInsertionAdapter<ServerResponseRecord>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `authenticator` (`id`,`uuid`,`friendly_name`,`type`,`pin_protected`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final ServerResponseRecord value) {
                // Indexes 1 to 5 follow the column order of the query above; message and url are
                // nullable, so they need bindNull rather than bindString.
                statement.bindLong(1, value.code);
                if (value.message == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.message);
                }
                if (value.url == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.url);
                }
                statement.bindLong(4, value.retryCount);
                statement.bindLong(5, value.expiresAt);
            }
        };
        // Deletion matches on id only, so only the record's code matters and its other fields are
        // ignored.
        this.__deletionAdapterOfAuthenticatorRecord = new EntityDeletionOrUpdateAdapter<ServerResponseRecord>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `authenticator` WHERE `id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final ServerResponseRecord value) {
                statement.bindLong(1, value.code);
            }
        };
        this.__updateAdapterOfAuthenticatorRecord = new EntityDeletionOrUpdateAdapter<ServerResponseRecord>(__db) {
            @Override
            public String createQuery() {
                // Parameter 6 in the WHERE clause selects the row by its current id, so a record
                // whose code matches no row changes nothing.
                return "UPDATE OR ABORT `authenticator` SET `id` = ?,`uuid` = ?,`friendly_name` = ?,`type` = ?,`pin_protected` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final ServerResponseRecord value) {
                statement.bindLong(1, value.code);
                if (value.message == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.message);
                }
                if (value.url == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.url);
                }
                statement.bindLong(4, value.retryCount);
                statement.bindLong(5, value.expiresAt);
                // code is bound both as the new id and as the match key, so an update never moves
                // a row to another id.
                statement.bindLong(6, value.code);
            }
        };
        this.__preparedStmtOfClearAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String query = "DELETE FROM authenticator";
                return query;
            }
        };
    }

    @Override
    public long insert(final ServerResponseRecord authenticatorRecord) {
        // Throws before any transaction is opened if the calling thread is inside a suspending
        // transaction.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // Returns the new row id; if INSERT OR ABORT fails, the exception skips
            // setTransactionSuccessful and endTransaction rolls the insert back.
            final long _result = this.__insertionAdapterOfAuthenticatorRecord.insertAndReturnId(authenticatorRecord);
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public List<Long> insertAll(final ServerResponseRecord... authenticatorRecords) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // All records share one transaction, so one failed insert undoes the earlier ones too;
            // one id comes back per record.
            final List<Long> _result = this.__insertionAdapterOfAuthenticatorRecord.insertAndReturnIdsList(authenticatorRecords);
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void update(final ServerResponseRecord... authenticatorRecords) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // handleMultiple's count of changed rows is discarded, so callers get no signal for
            // records whose id matches no row.
            this.__updateAdapterOfAuthenticatorRecord.handleMultiple(authenticatorRecords);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public int delete(final ServerResponseRecord... authenticatorRecords) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // Sum of rows removed across all records; for example two records where only one id
            // exists gives 1.
            final int _total = this.__deletionAdapterOfAuthenticatorRecord.handleMultiple(authenticatorRecords);
            this.__db.setTransactionSuccessful();
            return _total;
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public List<ServerResponseRecord> getAll() {
        final String _sql = "SELECT * FROM authenticator";
        // Pooled statement with no arguments; it must be released in the finally block so it goes
        // back to the pool.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.__db.assertNotSuspendingTransaction();
        // false asks for no cursor copy and null gives no cancellation signal; the cursor stays
        // open until the finally block.
        final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            // Columns are found by name, so a table missing any of these five columns throws
            // IllegalArgumentException here.
            final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "friendly_name");
            final int _cursorIndexOfRetryCount = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfExpiresAt = CursorUtil.getColumnIndexOrThrow(_cursor, "pin_protected");
            // Sized from the row count; an empty table yields an empty list, never null.
            final List<ServerResponseRecord> _result = new ArrayList<ServerResponseRecord>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ServerResponseRecord _item;
                _item = new ServerResponseRecord();
                final int _tmpCode;
                _tmpCode = _cursor.getInt(_cursorIndexOfCode);
                _item.code = _tmpCode;
                final String _tmpMessage;
                // isNull is checked first so a NULL cell gives a null field rather than relying on
                // getString's handling of NULL.
                if (_cursor.isNull(_cursorIndexOfMessage)) {
                    _tmpMessage = null;
                } else {
                    _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
                }
                _item.message = _tmpMessage;
                final String _tmpUrl;
                if (_cursor.isNull(_cursorIndexOfUrl)) {
                    _tmpUrl = null;
                } else {
                    _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                }
                _item.url = _tmpUrl;
                final int _tmpRetryCount;
                _tmpRetryCount = _cursor.getInt(_cursorIndexOfRetryCount);
                _item.retryCount = _tmpRetryCount;
                final int _tmpExpiresAt;
                _tmpExpiresAt = _cursor.getInt(_cursorIndexOfExpiresAt);
                _item.expiresAt = _tmpExpiresAt;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            // Closing and releasing in finally frees both the cursor and the pooled statement even
            // when mapping a row throws.
            _statement.release();
        }
    }

    @Override
    public ServerResponseRecord getById(final int code) {
        final String _sql = "SELECT * FROM authenticator WHERE id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The single argument sits at index 1; code is widened to long for binding.
        _statement.bindLong(_argIndex, code);
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "friendly_name");
            final int _cursorIndexOfRetryCount = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfExpiresAt = CursorUtil.getColumnIndexOrThrow(_cursor, "pin_protected");
            final ServerResponseRecord _result;
            // Only the first matching row is read; with no match the method returns null rather
            // than throwing.
            if (_cursor.moveToFirst()) {
                _result = new ServerResponseRecord();
                final int _tmpCode;
                _tmpCode = _cursor.getInt(_cursorIndexOfCode);
                _result.code = _tmpCode;
                final String _tmpMessage;
                if (_cursor.isNull(_cursorIndexOfMessage)) {
                    _tmpMessage = null;
                } else {
                    _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
                }
                _result.message = _tmpMessage;
                final String _tmpUrl;
                if (_cursor.isNull(_cursorIndexOfUrl)) {
                    _tmpUrl = null;
                } else {
                    _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                }
                _result.url = _tmpUrl;
                final int _tmpRetryCount;
                _tmpRetryCount = _cursor.getInt(_cursorIndexOfRetryCount);
                _result.retryCount = _tmpRetryCount;
                final int _tmpExpiresAt;
                _tmpExpiresAt = _cursor.getInt(_cursorIndexOfExpiresAt);
                _result.expiresAt = _tmpExpiresAt;
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void deleteAll() {
        this.__db.assertNotSuspendingTransaction();
        // The shared statement is taken outside the transaction and handed back in finally, so the
        // compiled DELETE is reused by the next call.
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfClearAll.acquire();
        this.__db.beginTransaction();
        try {
            // Removes every row; the deleted count is not returned.
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfClearAll.release(_stmt);
        }
    }
}
