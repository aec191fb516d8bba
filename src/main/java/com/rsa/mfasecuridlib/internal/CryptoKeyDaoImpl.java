package com.rsa.mfasecuridlib.internal;

import android.database.Cursor;

import com.raltevo.android.vhbuildertools.H2.F;
import com.raltevo.android.vhbuildertools.H2.H;
import com.raltevo.android.vhbuildertools.H2.f;
import com.raltevo.android.vhbuildertools.H2.h;
import com.raltevo.android.vhbuildertools.H2.y;
import com.raltevo.android.vhbuildertools.N2.a;
import com.raltevo.android.vhbuildertools.N2.b;
import com.raltevo.android.vhbuildertools.T2.g;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the crypto_key table. Every write runs in its own transaction, so a failing call
 * leaves no partial change.
 */
public final class CryptoKeyDaoImpl implements ItemDao4 {
    public final y __db;

    public final h<ServerPayload> __insertionAdapterOfCryptoKeys;
    public final f<ServerPayload> __updateAdapterOfCryptoKeys;

    public final H __preparedStmtOfDeleteSess;
    public final H __preparedStmtOfDeleteAll;

    public CryptoKeyDaoImpl(final y __db) {
        this.__db = __db;
        __insertionAdapterOfCryptoKeys = new h<ServerPayload>(__db) {
            @Override
            public String createQuery() {
                // A zero id is bound as NULL rather than 0. OR ABORT fails the statement on a
                // constraint clash.
                return "INSERT OR ABORT INTO `crypto_key` (`id`,`type`,`value`,`status`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            public void bind(final g statement, final ServerPayload value) {
                statement.c(1, value.ooValue);
                statement.c(2, value.rValue);
                // value may be null and is then bound as SQL NULL.
                if (value.iValue == null) {
                    statement.d(3);
                } else {
                    statement.I0(3, value.iValue);
                }
                statement.c(4, value.wValue);
            }
        };
        new f<ServerPayload>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `crypto_key` WHERE `id` = ?";
            }

            @Override
            public void bind(final g statement, final ServerPayload value) {
                statement.c(1, value.ooValue);
            }
        };
        __updateAdapterOfCryptoKeys = new f<ServerPayload>(__db) {
            @Override
            public String createQuery() {
                // id is bound twice. Position 1 sets it and position 5 picks the row, so the row
                // matched by ooValue keeps that same id.
                return "UPDATE OR ABORT `crypto_key` SET `id` = ?,`type` = ?,`value` = ?,`status` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(final g statement, final ServerPayload value) {
                statement.c(1, value.ooValue);
                statement.c(2, value.rValue);
                if (value.iValue == null) {
                    statement.d(3);
                } else {
                    statement.I0(3, value.iValue);
                }
                statement.c(4, value.wValue);
                statement.c(5, value.ooValue);
            }
        };
        __preparedStmtOfDeleteSess = new H(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM crypto_key WHERE type = ?";
                return _query;
            }
        };
        __preparedStmtOfDeleteAll = new H(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM crypto_key";
                return _query;
            }
        };
    }

    @Override
    public long insert(final ServerPayload cryptoKeys) {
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
     * Despite its name, the argument is matched against the type column, so every row with that
     * type is deleted.
     */
    @Override
    public int deleteById(final int id) {
        __db.assertNotSuspendingTransaction();
        final g _stmt = __preparedStmtOfDeleteSess.acquire();
        int _argIndex = 1;
        _stmt.c(_argIndex, id);
        __db.beginTransaction();
        try {
            final int _result = _stmt.Z();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            // The pooled statement is handed back only after the transaction ends, including when
            // execution throws.
            __preparedStmtOfDeleteSess.release(_stmt);
        }
    }

    @Override
    public ServerPayload findById(final int type) {
        final String _sql = "SELECT * FROM crypto_key WHERE type = ?";
        final F _statement = F.h(_sql, 1);
        int _argIndex = 1;
        _statement.c(_argIndex, type);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = b.f(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = a.d(_cursor, "id");
            final int _cursorIndexOfType = a.d(_cursor, "type");
            final int _cursorIndexOfValue = a.d(_cursor, "value");
            final int _cursorIndexOfStatus = a.d(_cursor, "status");
            final ServerPayload _result;
            if (_cursor.moveToFirst()) {
                _result = new ServerPayload();
                _result.ooValue = _cursor.getInt(_cursorIndexOfId);
                _result.rValue = _cursor.getInt(_cursorIndexOfType);
                // A NULL value column maps back to a null field, not an empty string.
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
            _statement.release();
        }
    }

    /**
     * Removes every row regardless of type.
     */
    @Override
    public void deleteAll() {
        __db.assertNotSuspendingTransaction();
        final g _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            _stmt.Z();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    @Override
    public List<ServerPayload> getAll() {
        final String _sql = "SELECT * FROM crypto_key";
        final F _statement = F.h(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = b.f(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = a.d(_cursor, "id");
            final int _cursorIndexOfType = a.d(_cursor, "type");
            final int _cursorIndexOfValue = a.d(_cursor, "value");
            final int _cursorIndexOfStatus = a.d(_cursor, "status");
            // Capacity is preset to the row count. An empty table yields an empty list, never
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
    public void delete(final ServerPayload... cryptoKeys) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __updateAdapterOfCryptoKeys.handleMultiple(cryptoKeys);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * All inserts share one transaction, so one failure rolls back the rest.
     */
    @Override
    public List<Long> insertAll(final ServerPayload... cryptoKeys) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            final List<Long> _result = __insertionAdapterOfCryptoKeys.insertAndReturnIdsList(cryptoKeys);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }
}
