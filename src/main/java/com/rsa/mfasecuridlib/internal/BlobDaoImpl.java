/*
 * Stores and reads DeviceEntityEncrypted records in the Room table mljkfobcob. Its key column
 * pcwwrzakww holds the length field, and cxojxetduk holds the data bytes as a blob. Insert and
 * per-record delete go through adapters built in the constructor, and clear runs one shared DELETE
 * with no WHERE clause. Each write runs in its own transaction, which rolls back if the adapter
 * throws. getAll copies every row into new objects, then closes the cursor and releases the pooled
 * query.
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

public final class BlobDaoImpl implements EncryptedDeviceDao {

    public final RoomDatabase __db;
    public final EntityInsertionAdapter<DeviceEntityEncrypted> __insertionAdapterOfDefaultRecord3;
    public final EntityDeletionOrUpdateAdapter<DeviceEntityEncrypted> __deletionAdapterOfDefaultRecord3;
    public final SharedSQLiteStatement __preparedStmtOfFlush;

    public BlobDaoImpl(final RoomDatabase __db) {
        this.__db = __db;
        // nullif(?, 0) sends a length of 0 as NULL for the key column, so an unset key isn't
        // stored as 0. A null data array is bound as SQL NULL.
        this.__insertionAdapterOfDefaultRecord3 = new EntityInsertionAdapter<DeviceEntityEncrypted>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `mljkfobcob` (`pcwwrzakww`,`cxojxetduk`) VALUES (nullif(?, 0),?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final DeviceEntityEncrypted entity) {
                statement.bindLong(1, entity.length);
                if (entity.data == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindBlob(2, entity.data);
                }
            }
        };
        // Matches only on the key column and never compares data, so any record carrying a row's
        // length value deletes that row.
        this.__deletionAdapterOfDefaultRecord3 = new EntityDeletionOrUpdateAdapter<DeviceEntityEncrypted>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `mljkfobcob` WHERE `pcwwrzakww` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final DeviceEntityEncrypted entity) {
                statement.bindLong(1, entity.length);
            }
        };
        this.__preparedStmtOfFlush = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM mljkfobcob";
                return _query;
            }
        };
    }

    @Override
    public long insert(final DeviceEntityEncrypted blob) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            final long _result = __insertionAdapterOfDefaultRecord3.insertAndReturnId(blob);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<Long> insertAll(final DeviceEntityEncrypted... blobs) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // All records go in one transaction. Ids return in argument order, and a conflict on
            // any record rolls back the whole batch.
            final List<Long> _result = __insertionAdapterOfDefaultRecord3.insertAndReturnIdsList(blobs);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int deleteAll(final DeviceEntityEncrypted... blobs) {
        int _total = 0;
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // deleteAll removes only the records passed in and returns how many rows went; clear
            // is the method that empties the table. Calling it with no arguments returns 0.
            _total += __deletionAdapterOfDefaultRecord3.handleMultiple(blobs);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void clear() {
        __db.assertNotSuspendingTransaction();
        // Acquired before the transaction and released after endTransaction in finally, so the
        // shared statement goes back even if the delete fails.
        final SupportSQLiteStatement _stmt = __preparedStmtOfFlush.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfFlush.release(_stmt);
        }
    }

    @Override
    public List<DeviceEntityEncrypted> getAll() {
        final String _sql = "SELECT * FROM mljkfobcob";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "pcwwrzakww");
            final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "cxojxetduk");
            final List<DeviceEntityEncrypted> _result = new ArrayList<DeviceEntityEncrypted>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final DeviceEntityEncrypted _item;
                _item = new DeviceEntityEncrypted();
                // The key column is read back into length, and a NULL blob leaves data null.
                _item.length = _cursor.getInt(_cursorIndexOfId);
                if (_cursor.isNull(_cursorIndexOfData)) {
                    _item.data = null;
                } else {
                    _item.data = _cursor.getBlob(_cursorIndexOfData);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
