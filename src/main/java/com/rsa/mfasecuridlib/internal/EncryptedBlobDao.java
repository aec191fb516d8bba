/*
 * Stores DefaultConfig objects as rows of the table `wauslkzeom`, with the length field in the key
 * column `pcwwrzakww` and the data array in the blob column `cxojxetduk`. Each write runs its
 * statement inside a database transaction that is marked successful only after the statement
 * returns. If the statement throws, endTransaction rolls the work back. Reads run a pooled
 * RoomSQLiteQuery through DBUtil and copy each cursor row into a new DefaultConfig. Every acquired
 * statement or query is released in a finally block so the next call can reuse it.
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

public final class EncryptedBlobDao implements EncryptedSettingDao {
   public final RoomDatabase __db;
   public final EntityInsertionAdapter<DefaultConfig> __insertionAdapterOfDefaultConfig;
   public final EntityDeletionOrUpdateAdapter<DefaultConfig> __updateAdapterOfDefaultConfig;
   public final SharedSQLiteStatement __preparedStmtOfClearAll;

   public EncryptedBlobDao(final RoomDatabase __db) {
      this.__db = __db;
      // nullif(?, 0) turns a length of 0 into NULL for the key column: an entity with length 0 is
      // inserted with a NULL key, while length 7 is inserted as 7. OR ABORT makes a key clash
      // throw instead of replacing the existing row.
      this.__insertionAdapterOfDefaultConfig = new EntityInsertionAdapter(__db) {
         @Override
         public String createQuery() {
            return "INSERT OR ABORT INTO `wauslkzeom` (`pcwwrzakww`,`cxojxetduk`) VALUES (nullif(?, 0),?)";
         }

         @Override
         public void bind(final SupportSQLiteStatement statement, final Object o) {
            DefaultConfig entity = (DefaultConfig) o;
            statement.bindLong(1, entity.length);
            // A null data array is bound as SQL NULL, because bindBlob does not accept null.
            if (entity.data == null) {
               statement.bindNull(2);
            } else {
               statement.bindBlob(2, entity.data);
            }

         }
      };
      new EntityDeletionOrUpdateAdapter(__db) {
         @Override
         public String createQuery() {
            return "DELETE FROM `wauslkzeom` WHERE `pcwwrzakww` = ?";
         }

         @Override
         public void bind(final SupportSQLiteStatement statement, final Object o) {
            statement.bindLong(1, ((DefaultConfig) o).length);
         }
      };
      // The UPDATE matches on the key and also writes it back in SET, so placeholders 1 and 3 both
      // carry entity.length. An entity whose key has no row changes nothing and raises no error.
      this.__updateAdapterOfDefaultConfig = new EntityDeletionOrUpdateAdapter(__db) {
         @Override
         public String createQuery() {
            return "UPDATE OR ABORT `wauslkzeom` SET `pcwwrzakww` = ?,`cxojxetduk` = ? WHERE `pcwwrzakww` = ?";
         }

         @Override
         public void bind(final SupportSQLiteStatement statement, final Object o) {
            DefaultConfig entity = (DefaultConfig) o;
            statement.bindLong(1, entity.length);
            if (entity.data == null) {
               statement.bindNull(2);
            } else {
               statement.bindBlob(2, entity.data);
            }

            statement.bindLong(3, entity.length);
         }
      };
      // One compiled DELETE is shared by every clearAll call; acquire hands it out and release
      // gives it back.
      this.__preparedStmtOfClearAll = new SharedSQLiteStatement(__db) {
         @Override
         public String createQuery() {
            return "DELETE FROM wauslkzeom";
         }
      };
   }

   @Override
   public long insertOne(final DefaultConfig reference) {
      // Returns the row id SQLite reports for the new row. A key clash throws from
      // insertAndReturnId and skips setTransactionSuccessful, so endTransaction rolls back.
      this.__db.assertNotSuspendingTransaction();
      this.__db.beginTransaction();

      long insertedId;
      try {
         insertedId = this.__insertionAdapterOfDefaultConfig.insertAndReturnId(reference);
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }

      return insertedId;
   }

   @Override
   public void update(final DefaultConfig... references) {
      this.__db.assertNotSuspendingTransaction();
      this.__db.beginTransaction();

      try {
         // Runs the UPDATE once per element. With an empty array nothing changes and the
         // transaction still commits.
         this.__updateAdapterOfDefaultConfig.handleMultiple(references);
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }

   }

   @Override
   public void clearAll() {
      this.__db.assertNotSuspendingTransaction();
      // The statement is acquired before the transaction and released after endTransaction in
      // finally, so it is returned even when the delete throws.
      SupportSQLiteStatement _stmt = this.__preparedStmtOfClearAll.acquire();
      this.__db.beginTransaction();

      try {
         _stmt.executeUpdateDelete();
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
         this.__preparedStmtOfClearAll.release(_stmt);
      }

   }

   @Override
   public List<DefaultConfig> getAll() {
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM wauslkzeom", 0);
      this.__db.assertNotSuspendingTransaction();
      Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);

      ArrayList<DefaultConfig> _result;
      try {
         int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "pcwwrzakww");
         int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "cxojxetduk");
         // The list is sized to the row count, so an empty table gives an empty list, never null.
         _result = new ArrayList<>(_cursor.getCount());

         while(_cursor.moveToNext()) {
            DefaultConfig _item = new DefaultConfig();
            _item.length = _cursor.getInt(_cursorIndexOfId);
            // An SQL NULL blob comes back as null data, mirroring how insert binds a null array.
            if (_cursor.isNull(_cursorIndexOfData)) {
               _item.data = null;
            } else {
               _item.data = _cursor.getBlob(_cursorIndexOfData);
            }

            _result.add(_item);
         }
      } finally {
         _cursor.close();
         _statement.release();
      }

      return _result;
   }

   @Override
   public List<Long> insertAllAndGetIds(final DefaultConfig... references) {
      this.__db.assertNotSuspendingTransaction();
      this.__db.beginTransaction();

      List<Long> insertedIds;
      try {
         // The ids follow the order of references. If any insert aborts, the exception propagates
         // and no row from this call is kept, because all the inserts share one transaction.
         insertedIds = this.__insertionAdapterOfDefaultConfig.insertAndReturnIdsList(references);
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }

      return insertedIds;
   }
}
