/*
 * Stores ServerResponse objects as rows of the device table through Room, with each field tied to
 * one column: code to id, name to name, id to sdk_id and version to status. The constructor builds
 * the insert adapter, the delete-by-id adapter and the reusable clear statement once, and all of
 * them share the one RoomDatabase. Each write method runs in its own transaction, which commits
 * only if the work finishes without throwing. Each read method runs a pooled query, maps the
 * cursor and then closes the cursor and releases the statement in finally. Every method first
 * asserts that it is not being called inside a suspending transaction.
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

public final class DeviceDao implements PlainDeviceDao {
    /**
     * Database that all three statements below are bound to; its transactions wrap every write in
     * this class.
     */
    public final RoomDatabase __db;

    /**
     * Insert statement that binds four columns from a ServerResponse and hands back the new row
     * id.
     */
    public final EntityInsertionAdapter<ServerResponse> __insertionAdapterOfDeviceServerEntity;

    /**
     * Deletes by the id column alone, so only the code field of each passed object affects which
     * row goes.
     */
    public final EntityDeletionOrUpdateAdapter<ServerResponse> __deletionAdapterOfDeviceServerEntity;

    /**
     * Compiled statement that empties the whole table; it is acquired before each use and released
     * afterwards so it can be reused.
     */
    public final SharedSQLiteStatement __preparedStmtOfClear;

    public DeviceDao(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfDeviceServerEntity = new EntityInsertionAdapter<ServerResponse>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) binds NULL instead of 0, so an object whose code is still 0 is
                // inserted with a NULL id; OR ABORT makes a clash on an existing id fail the
                // statement and throw.
                return "INSERT OR ABORT INTO `device` (`id`,`name`,`sdk_id`,`status`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement,
                    final ServerResponse value) {
                // Parameters follow the column list: 1 is id from code, 2 is name, 3 is sdk_id
                // from id, and 4 is status from version; the nullable strings bind an explicit
                // NULL.
                statement.bindLong(1, value.code);
                if (value.name == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.name);
                }
                if (value.id == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.id);
                }
                statement.bindLong(4, value.version);
            }
        };
        this.__deletionAdapterOfDeviceServerEntity = new EntityDeletionOrUpdateAdapter<ServerResponse>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `device` WHERE `id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement,
                    final ServerResponse value) {
                // Only the key is bound; for example, an object with code 7 deletes the row whose
                // id is 7, whatever its other fields hold.
                statement.bindLong(1, value.code);
            }
        };
        this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String query = "DELETE FROM device";
                return query;
            }
        };
    }

    @Override
    public long insert(final ServerResponse tokenHolder) {
        // Room throws here if a blocking DAO call is made inside a suspending transaction, so none
        // of this method's work starts in that case.
        __db.assertNotSuspendingTransaction();
        long _result;
        __db.beginTransaction();
        try {
            // A constraint clash throws, and finally then ends the transaction without committing
            // it.
            _result = __insertionAdapterOfDeviceServerEntity.insertAndReturnId(tokenHolder);
            // Marking success is what makes endTransaction commit; if the insert threw, this line
            // is skipped and the work is rolled back.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
        return _result;
    }

    @Override
    public List<Long> insertAll(final ServerResponse... tokenHolders) {
        __db.assertNotSuspendingTransaction();
        List<Long> _result;
        __db.beginTransaction();
        try {
            // Returns one id per argument, in argument order; because every row is in this single
            // transaction, one failing row rolls back the whole batch.
            _result = __insertionAdapterOfDeviceServerEntity.insertAndReturnIdsList(tokenHolders);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
        return _result;
    }

    @Override
    public int deleteAll(final ServerResponse... acceptedServers) {
        __db.assertNotSuspendingTransaction();
        int _total = 0;
        __db.beginTransaction();
        try {
            // handleMultiple sums the rows it affects, and an object whose code matches no row
            // adds 0, so the total can be below the argument count.
            _total +=__deletionAdapterOfDeviceServerEntity.handleMultiple(acceptedServers);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
        return _total;
    }

    @Override
    public void clear() {
        __db.assertNotSuspendingTransaction();
        // The statement is acquired before the transaction and released in finally, so it goes
        // back to the pool even if the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfClear.release(_stmt);
        }
    }

    @Override
    public List<ServerResponse> getAll() {
        final String _sql = "SELECT * FROM device";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column positions are resolved once before the loop, and a missing column throws
            // before any row is mapped.
            final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "sdk_id");
            final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            // Sized to the row count; an empty table gives an empty list, not null.
            final List<ServerResponse> _result = new ArrayList<ServerResponse>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ServerResponse _item;
                _item = new ServerResponse();
                // The id column fills code and sdk_id fills id, mirroring the insert binding.
                _item.code = _cursor.getInt(_cursorIndexOfCode);
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _item.name = null;
                } else {
                    _item.name = _cursor.getString(_cursorIndexOfName);
                }
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _item.id = null;
                } else {
                    _item.id = _cursor.getString(_cursorIndexOfId);
                }
                _item.version = _cursor.getInt(_cursorIndexOfVersion);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int count() {
        final String _sql = "SELECT COUNT(*) FROM device";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _result;
            // COUNT(*) returns exactly one row, so the 0 branch only covers a cursor with no rows.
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
    public ServerResponse getById(final int id) {
        final String _sql = "SELECT * FROM device WHERE id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The id column holds a ServerResponse's code, so this looks up by code.
        _statement.bindLong(_argIndex, id);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "sdk_id");
            final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final ServerResponse _result;
            // Only the first row is mapped, and no match returns null rather than throwing.
            if (_cursor.moveToFirst()) {
                _result = new ServerResponse();
                _result.code = _cursor.getInt(_cursorIndexOfCode);
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _result.name = null;
                } else {
                    _result.name = _cursor.getString(_cursorIndexOfName);
                }
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _result.id = null;
                } else {
                    _result.id = _cursor.getString(_cursorIndexOfId);
                }
                _result.version = _cursor.getInt(_cursorIndexOfVersion);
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
    public ServerResponse getAt(final int index) {
        // Filters on status, which holds a ServerResponse's version, and does not select by
        // position; when several rows share a status, only the first row the cursor returns is
        // mapped.
        final String _sql = "SELECT * FROM device WHERE status = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, index);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "sdk_id");
            final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final ServerResponse _result;
            if (_cursor.moveToFirst()) {
                _result = new ServerResponse();
                _result.code = _cursor.getInt(_cursorIndexOfCode);
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _result.name = null;
                } else {
                    _result.name = _cursor.getString(_cursorIndexOfName);
                }
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _result.id = null;
                } else {
                    _result.id = _cursor.getString(_cursorIndexOfId);
                }
                _result.version = _cursor.getInt(_cursorIndexOfVersion);
            } else {
                // null when no row has this status.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
