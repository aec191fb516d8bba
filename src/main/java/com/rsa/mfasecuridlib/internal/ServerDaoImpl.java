/*
 * Room data access object for the server table. Each method maps a ServerEntity to and from the
 * columns id, tenant_id, url, public_key and device_id, held in the fields flagsValue, rounds,
 * label, wrappedValue and entryCount. Writes go through adapters and a shared statement built once
 * in the constructor, and each runs inside a transaction that commits only if the adapter call
 * returns normally. Reads acquire a pooled RoomSQLiteQuery, bind their arguments, and close the
 * cursor and release the statement in finally; every method first asserts it is not inside a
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

@SuppressWarnings({"unchecked", "deprecation"})
public final class ServerDaoImpl implements PlainServerDao {
    // Database that every adapter and query runs against; it also supplies the begin, success and
    // end transaction calls.
    public final RoomDatabase database;

    // Insert adapter, used by both insert and insertAll.
    public final EntityInsertionAdapter<ServerEntity> insertionAdapter;

    // Deletes by id only; every other field of the passed entities is ignored.
    public final EntityDeletionOrUpdateAdapter<ServerEntity> deleteAdapter;

    // Rewrites every column of the row whose id equals the entity's flagsValue.
    public final EntityDeletionOrUpdateAdapter<ServerEntity> updateAdapter;

    // Empties the whole table; it is acquired and released on each deleteAll call.
    public final SharedSQLiteStatement clearAdapter;

    // Returns the new row id from insertAndReturnId. Under INSERT OR ABORT a constraint conflict
    // throws, so setTransactionSuccessful is skipped and endTransaction rolls the insert back.
    @Override
    public long insert(ServerEntity server) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            long _result = this.insertionAdapter.insertAndReturnId(server);
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
        }
    }

    // Inserts every entity in one transaction and returns their ids in argument order; one failure
    // throws and rolls back the whole batch.
    @Override
    public List<Long> insertAll(ServerEntity... users) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            List<Long> _result = this.insertionAdapter.insertAndReturnIdsList(users);
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
        }
    }

    // Returns the total number of rows deleted across all entities. An entity whose id has no row
    // adds 0, so delete(a, a) on an existing row a returns 1.
    @Override
    public int delete(ServerEntity... serverEntities) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            int _total = this.deleteAdapter.handleMultiple(serverEntities);
            this.database.setTransactionSuccessful();
            return _total;
        } finally {
            this.database.endTransaction();
        }
    }

    // Builds one ServerEntity per row in cursor order, with the list pre-sized to the row count;
    // an empty table gives an empty list, never null.
    @Override
    public List<ServerEntity> getAll() {
        final String _sql = "SELECT * FROM server";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.database.assertNotSuspendingTransaction();
        // Runs the query without copying the cursor and with no cancellation signal.
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            // Column indexes are resolved by name once, before the loop; a missing column throws
            // IllegalArgumentException.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfTenantId = CursorUtil.getColumnIndexOrThrow(_cursor, "tenant_id");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            final int _cursorIndexOfPublicKey = CursorUtil.getColumnIndexOrThrow(_cursor, "public_key");
            final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
            final List<ServerEntity> _result = new ArrayList<ServerEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ServerEntity _item;
                _item = new ServerEntity();
                _item.flagsValue = _cursor.getInt(_cursorIndexOfId);
                _item.rounds = _cursor.getInt(_cursorIndexOfTenantId);
                // url and public_key are the only columns checked with isNull, so each can map
                // back to a null field; the integer columns are read with getInt.
                if (_cursor.isNull(_cursorIndexOfUrl)) {
                    _item.label = null;
                } else {
                    _item.label = _cursor.getString(_cursorIndexOfUrl);
                }
                if (_cursor.isNull(_cursorIndexOfPublicKey)) {
                    _item.wrappedValue = null;
                } else {
                    _item.wrappedValue = _cursor.getString(_cursorIndexOfPublicKey);
                }
                _item.entryCount = _cursor.getInt(_cursorIndexOfDeviceId);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            // The statement goes back to Room's pool only after the cursor is closed.
            _statement.release();
        }
    }

    // COUNT(*) yields one row, so the 0 fallback applies only if the cursor comes back empty.
    @Override
    public int count() {
        final String _sql = "SELECT COUNT(*) FROM server";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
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

    // The shared statement is acquired before the transaction and released after endTransaction,
    // so it is returned even if the delete throws.
    @Override
    public void deleteAll() {
        this.database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.clearAdapter.acquire();
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.clearAdapter.release(_stmt);
        }
    }

    // The id argument is matched against tenant_id, not id. When several servers share that
    // tenant, only the first row the cursor returns is mapped, and no match gives null.
    @Override
    public ServerEntity getByPosition(int id) {
        final String _sql = "SELECT * FROM server WHERE tenant_id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfTenantId = CursorUtil.getColumnIndexOrThrow(_cursor, "tenant_id");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            final int _cursorIndexOfPublicKey = CursorUtil.getColumnIndexOrThrow(_cursor, "public_key");
            final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
            final ServerEntity _result;
            if (_cursor.moveToFirst()) {
                _result = new ServerEntity();
                _result.flagsValue = _cursor.getInt(_cursorIndexOfId);
                _result.rounds = _cursor.getInt(_cursorIndexOfTenantId);
                if (_cursor.isNull(_cursorIndexOfUrl)) {
                    _result.label = null;
                } else {
                    _result.label = _cursor.getString(_cursorIndexOfUrl);
                }
                if (_cursor.isNull(_cursorIndexOfPublicKey)) {
                    _result.wrappedValue = null;
                } else {
                    _result.wrappedValue = _cursor.getString(_cursorIndexOfPublicKey);
                }
                _result.entryCount = _cursor.getInt(_cursorIndexOfDeviceId);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Finds the server whose tenant has the given name through an inner join on t.id =
    // s.tenant_id. Only server columns are selected (s.*), so the same column names resolve as in
    // the other readers.
    @Override
    public ServerEntity getBySerial(String name) {
        final String _sql = "SELECT s.* FROM server s INNER JOIN tenant t ON t.id = s.tenant_id  WHERE t.name = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null name binds NULL, and t.name = NULL is never true in SQL, so a null name always
        // yields null.
        if (name == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, name);
        }
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfTenantId = CursorUtil.getColumnIndexOrThrow(_cursor, "tenant_id");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            final int _cursorIndexOfPublicKey = CursorUtil.getColumnIndexOrThrow(_cursor, "public_key");
            final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
            final ServerEntity _result;
            if (_cursor.moveToFirst()) {
                _result = new ServerEntity();
                _result.flagsValue = _cursor.getInt(_cursorIndexOfId);
                _result.rounds = _cursor.getInt(_cursorIndexOfTenantId);
                if (_cursor.isNull(_cursorIndexOfUrl)) {
                    _result.label = null;
                } else {
                    _result.label = _cursor.getString(_cursorIndexOfUrl);
                }
                if (_cursor.isNull(_cursorIndexOfPublicKey)) {
                    _result.wrappedValue = null;
                } else {
                    _result.wrappedValue = _cursor.getString(_cursorIndexOfPublicKey);
                }
                _result.entryCount = _cursor.getInt(_cursorIndexOfDeviceId);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Looks up by the primary id column, which holds flagsValue, and returns null when no row
    // matches.
    @Override
    public ServerEntity getById(int id) {
        final String _sql = "SELECT * FROM server WHERE id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfTenantId = CursorUtil.getColumnIndexOrThrow(_cursor, "tenant_id");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            final int _cursorIndexOfPublicKey = CursorUtil.getColumnIndexOrThrow(_cursor, "public_key");
            final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
            final ServerEntity _result;
            if (_cursor.moveToFirst()) {
                _result = new ServerEntity();
                _result.flagsValue = _cursor.getInt(_cursorIndexOfId);
                _result.rounds = _cursor.getInt(_cursorIndexOfTenantId);
                if (_cursor.isNull(_cursorIndexOfUrl)) {
                    _result.label = null;
                } else {
                    _result.label = _cursor.getString(_cursorIndexOfUrl);
                }
                if (_cursor.isNull(_cursorIndexOfPublicKey)) {
                    _result.wrappedValue = null;
                } else {
                    _result.wrappedValue = _cursor.getString(_cursorIndexOfPublicKey);
                }
                _result.entryCount = _cursor.getInt(_cursorIndexOfDeviceId);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // handleMultiple counts the affected rows, but the count is discarded; an entity with no
    // matching id changes nothing and raises no error.
    @Override
    public void update(ServerEntity... servers) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.updateAdapter.handleMultiple(servers);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    // Only constructs the adapters and the shared statement; no SQL is run here.
    public ServerDaoImpl(final RoomDatabase __db) {
        this.database = __db;
        this.insertionAdapter = new EntityInsertionAdapter<ServerEntity>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns a flagsValue of 0 into NULL for id, so the table assigns the
                // key; a flagsValue of 7 is stored as 7.
                return "INSERT OR ABORT INTO `server` (`id`,`tenant_id`,`url`,`public_key`,`device_id`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            // Parameters 1 to 5 follow the column order in createQuery; a null label or
            // wrappedValue binds SQL NULL rather than empty text.
            @Override
            public void bind(SupportSQLiteStatement statement, ServerEntity entity) {
                statement.bindLong(1, entity.flagsValue);
                statement.bindLong(2, entity.rounds);
                if (entity.label == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.label);
                }
                if (entity.wrappedValue == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.wrappedValue);
                }
                statement.bindLong(5, entity.entryCount);
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<ServerEntity>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `server` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, ServerEntity entity) {
                statement.bindLong(1, entity.flagsValue);
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<ServerEntity>(__db) {
            @Override
            public String createQuery() {
                // id is bound twice from flagsValue, once as the new value and once in WHERE, so
                // an update never moves a row to a different id.
                return "UPDATE OR ABORT `server` SET `id` = ?,`tenant_id` = ?,`url` = ?,`public_key` = ?,`device_id` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, ServerEntity entity) {
                statement.bindLong(1, entity.flagsValue);
                statement.bindLong(2, entity.rounds);
                if (entity.label == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.label);
                }
                if (entity.wrappedValue == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.wrappedValue);
                }
                statement.bindLong(5, entity.entryCount);
                statement.bindLong(6, entity.flagsValue);
            }
        };
        this.clearAdapter = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM server";
                return _query;
            }
        };
    }
}
