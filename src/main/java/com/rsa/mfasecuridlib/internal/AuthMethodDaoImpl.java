/*
 * Implements LegacyTokenDao over the Room table auth_method, turning PayloadRecord objects into
 * rows and back. The constructor builds an insert adapter, a delete adapter, an update adapter and
 * a shared bulk-delete statement, all on one RoomDatabase. Each write wraps its adapter call in a
 * transaction that commits only if the call returns normally. Reads take a pooled RoomSQLiteQuery,
 * run it through DBUtil.query, copy columns found by name into new PayloadRecord objects, then
 * close the cursor and release the query in finally. Fields map counter to id, text to uuid, index
 * to authenticator_id, limit to type, offset to token_id and size to fido_id.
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

public final class AuthMethodDaoImpl implements LegacyTokenDao {

    /**
     * Database that every adapter, statement and query here runs on, and whose transaction calls
     * frame each write.
     */
    public final RoomDatabase __db;
    public final EntityInsertionAdapter<PayloadRecord> __insertionAdapterOfPayloadRecord;
    public final EntityDeletionOrUpdateAdapter<PayloadRecord> __deletionAdapterOfPayloadRecord;
    public final EntityDeletionOrUpdateAdapter<PayloadRecord> __updateAdapterOfPayloadRecord;
    public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public AuthMethodDaoImpl(final RoomDatabase __db) {
        this.__db = __db;
        // nullif(?, 0) turns a counter of 0 into NULL for id, so an unset key isn't stored as the
        // literal key 0, while any nonzero counter is inserted as that id. Under INSERT OR ABORT a
        // constraint conflict aborts the statement and the adapter throws.
        this.__insertionAdapterOfPayloadRecord = new EntityInsertionAdapter<PayloadRecord>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `auth_method` (`id`,`uuid`,`authenticator_id`,`type`,`token_id`,`fido_id`) VALUES (nullif(?, 0),?,?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final PayloadRecord entity) {
                statement.bindLong(1, entity.counter);
                // uuid is the only column bound as nullable; a null text is bound as SQL NULL
                // instead of being passed to bindString.
                if (entity.text == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.text);
                }
                statement.bindLong(3, entity.index);
                statement.bindLong(4, entity.limit);
                statement.bindLong(5, entity.offset);
                statement.bindLong(6, entity.size);
            }
        };
        // Deletes by key only: just counter is bound, so the other fields are ignored and two
        // records with the same counter target the same row.
        this.__deletionAdapterOfPayloadRecord = new EntityDeletionOrUpdateAdapter<PayloadRecord>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `auth_method` WHERE `id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final PayloadRecord entity) {
                statement.bindLong(1, entity.counter);
            }
        };
        // Rewrites all six columns of the row whose id equals counter. counter is bound both as
        // the new id (parameter 1) and in the WHERE clause (parameter 7), so the key itself never
        // changes. A record whose counter matches no row updates nothing and adds 0 to the count.
        this.__updateAdapterOfPayloadRecord = new EntityDeletionOrUpdateAdapter<PayloadRecord>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `auth_method` SET `id` = ?,`uuid` = ?,`authenticator_id` = ?,`type` = ?,`token_id` = ?,`fido_id` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final PayloadRecord entity) {
                statement.bindLong(1, entity.counter);
                if (entity.text == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.text);
                }
                statement.bindLong(3, entity.index);
                statement.bindLong(4, entity.limit);
                statement.bindLong(5, entity.offset);
                statement.bindLong(6, entity.size);
                statement.bindLong(7, entity.counter);
            }
        };
        // One reusable statement that empties auth_method; deleteAll acquires it and must release
        // it after use.
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM auth_method";
                return _query;
            }
        };
    }

    @Override
    public long insert(final PayloadRecord method) {
        // Room's check that this blocking call isn't running inside a suspending transaction; each
        // method here starts with the same check.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Returns the row id of the new row. If insertion throws, setTransactionSuccessful is
            // skipped and endTransaction rolls the insert back.
            final long _result = __insertionAdapterOfPayloadRecord.insertAndReturnId(method);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<Long> insertAll(final PayloadRecord... methods) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Ids come back in argument order, one per record. All inserts share one transaction,
            // so a conflict on, say, the third of five records throws and rolls back the first two
            // as well.
            final List<Long> _result = __insertionAdapterOfPayloadRecord.insertAndReturnIdsList(methods);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int delete(final PayloadRecord... methods) {
        int _total = 0;
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handleMultiple runs the DELETE once per record and sums the affected rows. With no
            // arguments the result stays 0, and records whose id no longer exists add nothing.
            _total += __deletionAdapterOfPayloadRecord.handleMultiple(methods);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int update(PayloadRecord... methods) {
        int count;
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // count is the total number of rows changed, for example 1 for update(a, b) when only
            // a's id is present. It is returned only after the transaction closes; an exception
            // propagates before that.
            count = __updateAdapterOfPayloadRecord.handleMultiple(methods);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
        return count;
    }

    @Override
    public void deleteAll() {
        __db.assertNotSuspendingTransaction();
        // The shared statement is taken before the transaction opens and released in finally after
        // endTransaction, so it goes back for reuse even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    @Override
    public PayloadRecord getByAlias(final String alias) {
        // Matches on the uuid column. In SQL, uuid = NULL is never true, so a null alias binds
        // NULL and returns null, even for rows whose uuid is NULL.
        final String _sql = "SELECT * FROM auth_method WHERE uuid = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (alias == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, alias);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Columns are found by name, so the column order of SELECT * doesn't matter; a missing
            // column throws instead of reading the wrong slot.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
            final int _cursorIndexOfAuthenticatorId = CursorUtil.getColumnIndexOrThrow(_cursor, "authenticator_id");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfTokenId = CursorUtil.getColumnIndexOrThrow(_cursor, "token_id");
            final int _cursorIndexOfFidoId = CursorUtil.getColumnIndexOrThrow(_cursor, "fido_id");
            final PayloadRecord _result;
            // Only the first matching row is read. When several rows share the uuid the rest are
            // ignored, and with no match the method returns null.
            if (_cursor.moveToFirst()) {
                _result = new PayloadRecord();
                _result.counter = _cursor.getInt(_cursorIndexOfId);
                if (_cursor.isNull(_cursorIndexOfUuid)) {
                    _result.text = null;
                } else {
                    _result.text = _cursor.getString(_cursorIndexOfUuid);
                }
                _result.index = _cursor.getInt(_cursorIndexOfAuthenticatorId);
                _result.limit = _cursor.getInt(_cursorIndexOfType);
                _result.offset = _cursor.getInt(_cursorIndexOfTokenId);
                _result.size = _cursor.getInt(_cursorIndexOfFidoId);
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
    public PayloadRecord getById(final int methodId) {
        // Looks up by primary key; the int argument is bound as a long, and an id with no row
        // gives null.
        final String _sql = "SELECT * FROM auth_method WHERE id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, methodId);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
            final int _cursorIndexOfAuthenticatorId = CursorUtil.getColumnIndexOrThrow(_cursor, "authenticator_id");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfTokenId = CursorUtil.getColumnIndexOrThrow(_cursor, "token_id");
            final int _cursorIndexOfFidoId = CursorUtil.getColumnIndexOrThrow(_cursor, "fido_id");
            final PayloadRecord _result;
            if (_cursor.moveToFirst()) {
                _result = new PayloadRecord();
                _result.counter = _cursor.getInt(_cursorIndexOfId);
                if (_cursor.isNull(_cursorIndexOfUuid)) {
                    _result.text = null;
                } else {
                    _result.text = _cursor.getString(_cursorIndexOfUuid);
                }
                _result.index = _cursor.getInt(_cursorIndexOfAuthenticatorId);
                _result.limit = _cursor.getInt(_cursorIndexOfType);
                _result.offset = _cursor.getInt(_cursorIndexOfTokenId);
                _result.size = _cursor.getInt(_cursorIndexOfFidoId);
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
    public PayloadRecord getBySerialNumber(final String serialNumber) {
        // Joins through token on token_id and selects only the auth_method columns (am.*), so no
        // token column enters the cursor. When several auth_method rows share one serial number,
        // the first row returned wins; a null serial number matches nothing.
        final String _sql = "SELECT am.* FROM auth_method am INNER JOIN token t ON t.id = am.token_id WHERE t.serial_number = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (serialNumber == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, serialNumber);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
            final int _cursorIndexOfAuthenticatorId = CursorUtil.getColumnIndexOrThrow(_cursor, "authenticator_id");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfTokenId = CursorUtil.getColumnIndexOrThrow(_cursor, "token_id");
            final int _cursorIndexOfFidoId = CursorUtil.getColumnIndexOrThrow(_cursor, "fido_id");
            final PayloadRecord _result;
            if (_cursor.moveToFirst()) {
                _result = new PayloadRecord();
                _result.counter = _cursor.getInt(_cursorIndexOfId);
                if (_cursor.isNull(_cursorIndexOfUuid)) {
                    _result.text = null;
                } else {
                    _result.text = _cursor.getString(_cursorIndexOfUuid);
                }
                _result.index = _cursor.getInt(_cursorIndexOfAuthenticatorId);
                _result.limit = _cursor.getInt(_cursorIndexOfType);
                _result.offset = _cursor.getInt(_cursorIndexOfTokenId);
                _result.size = _cursor.getInt(_cursorIndexOfFidoId);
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
    public List<PayloadRecord> getByType(final int authenticatorId) {
        // Filters on the authenticator_id column, which the parameter names, and not on the type
        // column that countByType reads.
        final String _sql = "SELECT * FROM auth_method WHERE authenticator_id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, authenticatorId);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
            final int _cursorIndexOfAuthenticatorId = CursorUtil.getColumnIndexOrThrow(_cursor, "authenticator_id");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfTokenId = CursorUtil.getColumnIndexOrThrow(_cursor, "token_id");
            final int _cursorIndexOfFidoId = CursorUtil.getColumnIndexOrThrow(_cursor, "fido_id");
            // The list is presized to the row count and comes back empty, not null, when no row
            // matches.
            final List<PayloadRecord> _result = new ArrayList<PayloadRecord>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final PayloadRecord _item;
                _item = new PayloadRecord();
                _item.counter = _cursor.getInt(_cursorIndexOfId);
                if (_cursor.isNull(_cursorIndexOfUuid)) {
                    _item.text = null;
                } else {
                    _item.text = _cursor.getString(_cursorIndexOfUuid);
                }
                _item.index = _cursor.getInt(_cursorIndexOfAuthenticatorId);
                _item.limit = _cursor.getInt(_cursorIndexOfType);
                _item.offset = _cursor.getInt(_cursorIndexOfTokenId);
                _item.size = _cursor.getInt(_cursorIndexOfFidoId);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<PayloadRecord> getAll() {
        final String _sql = "SELECT * FROM auth_method";
        // The query has no placeholders, so the pooled query is acquired with 0 arguments.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
            final int _cursorIndexOfAuthenticatorId = CursorUtil.getColumnIndexOrThrow(_cursor, "authenticator_id");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfTokenId = CursorUtil.getColumnIndexOrThrow(_cursor, "token_id");
            final int _cursorIndexOfFidoId = CursorUtil.getColumnIndexOrThrow(_cursor, "fido_id");
            final List<PayloadRecord> _result = new ArrayList<PayloadRecord>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final PayloadRecord _item;
                _item = new PayloadRecord();
                _item.counter = _cursor.getInt(_cursorIndexOfId);
                if (_cursor.isNull(_cursorIndexOfUuid)) {
                    _item.text = null;
                } else {
                    _item.text = _cursor.getString(_cursorIndexOfUuid);
                }
                _item.index = _cursor.getInt(_cursorIndexOfAuthenticatorId);
                _item.limit = _cursor.getInt(_cursorIndexOfType);
                _item.offset = _cursor.getInt(_cursorIndexOfTokenId);
                _item.size = _cursor.getInt(_cursorIndexOfFidoId);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int countByType(final int type) {
        // COUNT(id) yields a single row, so the 0 fallback only covers an empty cursor. For
        // example, two rows with type 3 make countByType(3) return 2.
        final String _sql = "SELECT COUNT(id) FROM auth_method WHERE type = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, type);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _result;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
