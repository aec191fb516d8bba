/*
 * Room DAO implementation that stores ServerPayload objects in the crypto_key table, mapping
 * ooValue, rValue, iValue and wValue to the id, type, value and status columns. The constructor
 * prepares reusable adapters and statements bound to one RoomDatabase. Each write method runs them
 * inside a transaction. Each read builds a pooled query, walks a Cursor and copies the columns
 * back into new ServerPayload objects. Every method first asserts it is not inside a suspending
 * transaction, and every statement, query and cursor it acquires is released or closed in a
 * finally block.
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

public final class CryptoKeyDaoImpl implements PlainCryptoKeyDao {
    /**
     * The database every adapter and statement below was created against; all transactions here
     * begin and end on it.
     */
    public final RoomDatabase __db;

    public final EntityInsertionAdapter<ServerPayload> __insertionAdapterOfCryptoKeys;
    public final EntityDeletionOrUpdateAdapter<ServerPayload> __updateAdapterOfCryptoKeys;

    public final SharedSQLiteStatement __preparedStmtOfDeleteSess;
    public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public CryptoKeyDaoImpl(final RoomDatabase __db) {
        this.__db = __db;
        __insertionAdapterOfCryptoKeys = new EntityInsertionAdapter<ServerPayload>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an ooValue of 0 into NULL, so SQLite assigns the id for a new
                // row; OR ABORT makes a conflicting insert fail instead of replacing a row.
                return "INSERT OR ABORT INTO `crypto_key` (`id`,`type`,`value`,`status`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final ServerPayload value) {
                statement.bindLong(1, value.ooValue);
                statement.bindLong(2, value.rValue);
                // value is the only nullable column here, so a null iValue is bound as SQL NULL
                // rather than passed to bindString.
                if (value.iValue == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.iValue);
                }
                statement.bindLong(4, value.wValue);
            }
        };
        new EntityDeletionOrUpdateAdapter<ServerPayload>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `crypto_key` WHERE `id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final ServerPayload value) {
                statement.bindLong(1, value.ooValue);
            }
        };
        __updateAdapterOfCryptoKeys = new EntityDeletionOrUpdateAdapter<ServerPayload>(__db) {
            @Override
            public String createQuery() {
                // The row is found by its current id, and id is rewritten with that same value, so
                // ooValue is bound at both position 1 and position 5.
                return "UPDATE OR ABORT `crypto_key` SET `id` = ?,`type` = ?,`value` = ?,`status` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final ServerPayload value) {
                statement.bindLong(1, value.ooValue);
                statement.bindLong(2, value.rValue);
                if (value.iValue == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.iValue);
                }
                statement.bindLong(4, value.wValue);
                statement.bindLong(5, value.ooValue);
            }
        };
        // Shared statements are compiled once and handed out by acquire; each caller must release
        // the statement after use so the next acquire can reuse it.
        __preparedStmtOfDeleteSess = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM crypto_key WHERE type = ?";
                return _query;
            }
        };
        __preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM crypto_key";
                return _query;
            }
        };
    }

    @Override
    public long insert(final ServerPayload cryptoKeys) {
        // The transaction runs begin, mark successful, end: if insertAndReturnId throws,
        // setTransactionSuccessful is skipped and endTransaction rolls the insert back. Returns
        // the new row id.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            final long _result = __insertionAdapterOfCryptoKeys.insertAndReturnId(cryptoKeys);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Binds the argument to the statement's type column, so every row with that type is deleted.
     * Returns the number of rows removed, or 0 when none match.
     */
    @Override
    public int deleteById(final int id) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteSess.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        __db.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            // Release happens in finally after the transaction ends, so the statement returns to
            // the shared slot even when the delete throws.
            __preparedStmtOfDeleteSess.release(_stmt);
        }
    }

    @Override
    public ServerPayload getById(final int type) {
        final String _sql = "SELECT * FROM crypto_key WHERE type = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, type);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column indexes are resolved by name with getColumnIndexOrThrow, so a missing column
            // throws instead of reading from a wrong position.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final ServerPayload _result;
            if (_cursor.moveToFirst()) {
                _result = new ServerPayload();
                _result.ooValue = _cursor.getInt(_cursorIndexOfId);
                _result.rValue = _cursor.getInt(_cursorIndexOfType);
                if (_cursor.isNull(_cursorIndexOfValue)) {
                    _result.iValue = null;
                } else {
                    _result.iValue = _cursor.getString(_cursorIndexOfValue);
                }
                _result.wValue = _cursor.getInt(_cursorIndexOfStatus);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            // The RoomSQLiteQuery comes from a shared pool, so it is released once the cursor is
            // closed.
            _statement.release();
        }
    }

    @Override
    public void deleteAll() {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            // Removes every row and discards the affected count.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    @Override
    public List<ServerPayload> getAll() {
        final String _sql = "SELECT * FROM crypto_key";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            // Capacity is preset from the row count; an empty table gives an empty list, never
            // null.
            final List<ServerPayload> _result = new ArrayList<ServerPayload>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ServerPayload _item;
                _item = new ServerPayload();
                _item.ooValue = _cursor.getInt(_cursorIndexOfId);
                _item.rValue = _cursor.getInt(_cursorIndexOfType);
                if (_cursor.isNull(_cursorIndexOfValue)) {
                    _item.iValue = null;
                } else {
                    _item.iValue = _cursor.getString(_cursorIndexOfValue);
                }
                _item.wValue = _cursor.getInt(_cursorIndexOfStatus);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void update(final ServerPayload... cryptoKeys) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handleMultiple updates each payload in turn within this single transaction, so a
            // failure on any one of them rolls back all of them.
            __updateAdapterOfCryptoKeys.handleMultiple(cryptoKeys);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<Long> insertAll(final ServerPayload... cryptoKeys) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Inserts every payload in one transaction and returns their new row ids in argument
            // order.
            final List<Long> _result = __insertionAdapterOfCryptoKeys.insertAndReturnIdsList(cryptoKeys);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }
}
