/*
 * Reads and writes DefaultSettings rows in table hmvbxibriy through Room. The length field maps to
 * column pcwwrzakww, which delete and update use as the match key, and data maps to the blob
 * column cxojxetduk. The constructor builds one statement adapter for each kind of write on the
 * shared RoomDatabase. Each write method wraps its adapter call in a transaction that commits only
 * if the call returns without throwing. getAll turns each cursor row back into a new
 * DefaultSettings.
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

public final class EncryptedTransportCryptoKeyDaoImpl implements EncryptedTransportCryptoKeyDao {
  public final RoomDatabase database;

  public final EntityInsertionAdapter<DefaultSettings> insertAdapter;

  public final EntityDeletionOrUpdateAdapter<DefaultSettings> deleteAdapter;

  public final EntityDeletionOrUpdateAdapter<DefaultSettings> updateAdapter;

  public final SharedSQLiteStatement clearStatement;

  public EncryptedTransportCryptoKeyDaoImpl(final RoomDatabase _db) {
    this.database = _db;
    this.insertAdapter = new EntityInsertionAdapter<DefaultSettings>(_db) {
      @Override
      public void bind(final SupportSQLiteStatement statement,
          final DefaultSettings entity) {
        statement.bindLong(1, entity.length);
        // A null data array is bound as SQL NULL rather than passed to bindBlob.
        if (entity.data == null) {
          statement.bindNull(2);
        } else {
          statement.bindBlob(2, entity.data);
        }
      }

      @Override
      public String createQuery() {
        // nullif(?, 0) writes NULL in place of a length of 0, so length 0 inserts NULL while
        // length 7 inserts 7; OR ABORT makes a constraint conflict throw instead of replacing the
        // existing row.
        return "INSERT OR ABORT INTO `hmvbxibriy` (`pcwwrzakww`,`cxojxetduk`) VALUES (nullif(?, 0),?)";
      }
    };
    this.deleteAdapter = new EntityDeletionOrUpdateAdapter<DefaultSettings>(_db) {
      @Override
      public void bind(final SupportSQLiteStatement statement,
          final DefaultSettings entity) {
        // Deletion matches on the key column only, so the entity's data is ignored.
        statement.bindLong(1, entity.length);
      }

      @Override
      public String createQuery() {
        return "DELETE FROM `hmvbxibriy` WHERE `pcwwrzakww` = ?";
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<DefaultSettings>(_db) {
      @Override
      public void bind(final SupportSQLiteStatement statement,
          final DefaultSettings entity) {
        statement.bindLong(1, entity.length);
        if (entity.data == null) {
          statement.bindNull(2);
        } else {
          statement.bindBlob(2, entity.data);
        }
        // The key is bound twice: parameter 1 rewrites it to the same value and parameter 3
        // selects the row, so an entity whose key matches no row changes nothing.
        statement.bindLong(3, entity.length);
      }

      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `hmvbxibriy` SET `pcwwrzakww` = ?,`cxojxetduk` = ? WHERE `pcwwrzakww` = ?";
      }
    };
    this.clearStatement = new SharedSQLiteStatement(_db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM hmvbxibriy";
        return _query;
      }
    };
  }

  @Override
  public long insert(final DefaultSettings generate) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      // If insertion throws, setTransactionSuccessful is skipped and endTransaction in the finally
      // block rolls the insert back.
      final long _result = this.insertAdapter.insertAndReturnId(generate);
      this.database.setTransactionSuccessful();
      return _result;
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public List<Long> insertAll(final DefaultSettings... generate) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      // All entities share one transaction, so a failure on any one of them also undoes the
      // earlier inserts; the returned ids follow the argument order.
      final List<Long> _result = this.insertAdapter.insertAndReturnIdsList(generate);
      this.database.setTransactionSuccessful();
      return _result;
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public void update(final DefaultSettings... generate) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      this.updateAdapter.handleMultiple(generate);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public int delete(final DefaultSettings... generate) {
    int _total = 0;
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      // handleMultiple returns the count of rows it removed, so entities with no matching key add
      // nothing to the total.
      _total += this.deleteAdapter.handleMultiple(generate);
      this.database.setTransactionSuccessful();
      return _total;
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    this.database.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction and released only after
    // endTransaction, so it goes back for reuse even when the delete throws.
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
  public List<DefaultSettings> getAll() {
    final String _sql = "SELECT * FROM hmvbxibriy";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "pcwwrzakww");
      final int _cursorIndexOfPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "cxojxetduk");
      // The list is presized from the row count, and an empty table yields an empty list rather
      // than null.
      final List<DefaultSettings> _result = new ArrayList<DefaultSettings>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DefaultSettings _item;
        _item = new DefaultSettings();
        _item.length = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfPayload)) {
          _item.data = null;
        } else {
          _item.data = _cursor.getBlob(_cursorIndexOfPayload);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query still happen if a column lookup throws.
      _cursor.close();
      _statement.release();
    }
  }
}
