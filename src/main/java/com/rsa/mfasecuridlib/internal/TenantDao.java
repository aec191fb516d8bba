/*
 * Room data access for the `tenant` table, mapping ServerInfo fields to columns: version to id,
 * realm to name, instanceId to alias, and warning to tenant_id. Each write runs in its own
 * transaction, through an adapter built in the constructor or through the shared clear statement,
 * so a failure rolls back the whole call. Reads acquire a RoomSQLiteQuery, copy cursor rows into
 * new ServerInfo objects, and close the cursor and release the query in finally. Every method
 * calls assertNotSuspendingTransaction before touching the database.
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

public final class TenantDao implements PlainTenantDao {
    /**
     * Shared by every adapter and query; all transactions here begin and end on it.
     */
    public final RoomDatabase database;

    public final EntityInsertionAdapter<ServerInfo> insertionAdapter;

    public final EntityDeletionOrUpdateAdapter<ServerInfo> deletionAdapter;

    public final EntityDeletionOrUpdateAdapter<ServerInfo> updateAdapter;

    public final SharedSQLiteStatement clearStatement;

    public TenantDao(final RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<ServerInfo>(database) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns a version of 0 into a NULL id, leaving the id to the table's
                // own rules, while any other version is stored as the id. With OR ABORT, a
                // constraint conflict such as a duplicate id aborts the statement and the insert
                // throws.
                return "INSERT OR ABORT INTO `tenant` (`id`,`name`,`alias`,`tenant_id`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement,
                    final ServerInfo entity) {
                // Parameter indexes 1 to 4 must follow the column order in the query. Each
                // nullable string goes through bindNull when it is null, so bindString is never
                // given null.
                statement.bindLong(1, entity.version);
                if (entity.realm == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.realm);
                }
                if (entity.instanceId == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.instanceId);
                }
                if (entity.warning == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.warning);
                }
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<ServerInfo>(database) {
            @Override
            public String createQuery() {
                // Rows are matched by id alone, taken from version, so the other fields of the
                // passed records do not affect which rows are deleted.
                return "DELETE FROM `tenant` WHERE `id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement,
                    final ServerInfo entity) {
                statement.bindLong(1, entity.version);
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<ServerInfo>(database) {
            @Override
            public String createQuery() {
                // The record's version is bound both as the new id and in the WHERE clause, so the
                // id never changes. For example, version 7 gives SET id = 7, ... WHERE id = 7, and
                // a record with no matching row changes nothing.
                return "UPDATE OR ABORT `tenant` SET `id` = ?,`name` = ?,`alias` = ?,`tenant_id` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement,
                    final ServerInfo entity) {
                statement.bindLong(1, entity.version);
                if (entity.realm == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.realm);
                }
                if (entity.instanceId == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.instanceId);
                }
                if (entity.warning == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.warning);
                }
                statement.bindLong(5, entity.version);
            }
        };
        this.clearStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Shared statement reused across clear calls; each acquire must be paired with a
                // release.
                return "DELETE FROM tenant";
            }
        };
    }

    @Override
    public long insert(final ServerInfo record) {
        // Room guard that rejects this blocking call when it is made from inside a suspending
        // transaction.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Returns the new row id. If insertion throws, endTransaction runs without
            // setTransactionSuccessful and the transaction is rolled back.
            final long _result = this.insertionAdapter.insertAndReturnId(record);
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public List<Long> insertAll(final ServerInfo... records) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // All records are inserted in one transaction, so a failure on any record keeps none
            // of them. The returned ids follow the argument order.
            final List<Long> _result = this.insertionAdapter.insertAndReturnIdsList(records);
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public int update(ServerInfo... records) {
        int count;
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // handleMultiple returns the total number of rows changed across all records, so a
            // record whose id has no row adds 0 to the count.
            count = this.updateAdapter.handleMultiple(records);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
        return count;
    }

    @Override
    public int delete(final ServerInfo... records) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Counts deleted rows the same way as update, and the deletion is all or nothing for
            // the records passed.
            final int _result = this.deletionAdapter.handleMultiple(records);
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public ServerInfo getById(final int id) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM tenant WHERE id = ?", 1);
        _statement.bindLong(1, id);
        this.database.assertNotSuspendingTransaction();
        // The false flag uses the cursor directly rather than copying it, and no cancellation
        // signal is given.
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            // getColumnIndexOrThrow throws if the table lacks any of the four columns, before any
            // row is read.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfAlias = CursorUtil.getColumnIndexOrThrow(_cursor, "alias");
            final int _cursorIndexOfTenantId = CursorUtil.getColumnIndexOrThrow(_cursor, "tenant_id");
            final ServerInfo _result;
            // Only the first matching row is read; no match returns null rather than an empty
            // object.
            if (_cursor.moveToFirst()) {
                _result = new ServerInfo();
                // A NULL string column becomes a null field, so a null field written by insert
                // reads back as null.
                _result.version = _cursor.getInt(_cursorIndexOfId);
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _result.realm = null;
                } else {
                    _result.realm = _cursor.getString(_cursorIndexOfName);
                }
                if (_cursor.isNull(_cursorIndexOfAlias)) {
                    _result.instanceId = null;
                } else {
                    _result.instanceId = _cursor.getString(_cursorIndexOfAlias);
                }
                if (_cursor.isNull(_cursorIndexOfTenantId)) {
                    _result.warning = null;
                } else {
                    _result.warning = _cursor.getString(_cursorIndexOfTenantId);
                }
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
    public List<ServerInfo> getAll() {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM tenant", 0);
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfAlias = CursorUtil.getColumnIndexOrThrow(_cursor, "alias");
            final int _cursorIndexOfTenantId = CursorUtil.getColumnIndexOrThrow(_cursor, "tenant_id");
            // The list is sized from the cursor's row count; an empty table gives an empty list,
            // never null.
            final List<ServerInfo> _result = new ArrayList<ServerInfo>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ServerInfo _item;
                _item = new ServerInfo();
                _item.version = _cursor.getInt(_cursorIndexOfId);
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _item.realm = null;
                } else {
                    _item.realm = _cursor.getString(_cursorIndexOfName);
                }
                if (_cursor.isNull(_cursorIndexOfAlias)) {
                    _item.instanceId = null;
                } else {
                    _item.instanceId = _cursor.getString(_cursorIndexOfAlias);
                }
                if (_cursor.isNull(_cursorIndexOfTenantId)) {
                    _item.warning = null;
                } else {
                    _item.warning = _cursor.getString(_cursorIndexOfTenantId);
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
        // The shared statement is acquired before the transaction and released in finally after it
        // ends, so it goes back even if the delete throws.
        final SupportSQLiteStatement _stmt = this.clearStatement.acquire();
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.clearStatement.release(_stmt);
        }
    }

    @Override
    public int count() {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM tenant", 0);
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            final int _result;
            // COUNT(*) yields one row; the 0 fallback covers a cursor with no row.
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

    @Override
    public ServerInfo getBySerial(final String sn) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM tenant WHERE name =?", 1);
        // A null serial is bound as NULL. Because name = NULL is never true in SQL, that lookup
        // finds no row and returns null.
        if (sn == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, sn);
        }
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfAlias = CursorUtil.getColumnIndexOrThrow(_cursor, "alias");
            final int _cursorIndexOfTenantId = CursorUtil.getColumnIndexOrThrow(_cursor, "tenant_id");
            final ServerInfo _result;
            // When several rows share the name, only the first one the cursor returns is used, and
            // the query sets no order.
            if (_cursor.moveToFirst()) {
                _result = new ServerInfo();
                _result.version = _cursor.getInt(_cursorIndexOfId);
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _result.realm = null;
                } else {
                    _result.realm = _cursor.getString(_cursorIndexOfName);
                }
                if (_cursor.isNull(_cursorIndexOfAlias)) {
                    _result.instanceId = null;
                } else {
                    _result.instanceId = _cursor.getString(_cursorIndexOfAlias);
                }
                if (_cursor.isNull(_cursorIndexOfTenantId)) {
                    _result.warning = null;
                } else {
                    _result.warning = _cursor.getString(_cursorIndexOfTenantId);
                }
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
