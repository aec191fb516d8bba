package com.rsa.mfasecuridlib.internal;

import android.database.Cursor;

import com.raltevo.android.vhbuildertools.H2.F;
import com.raltevo.android.vhbuildertools.H2.H;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes DefaultConfig rows, each an int id with a blob of data. Each write runs in its
 * own transaction and is rolled back if it throws before setTransactionSuccessful.
 */
public final class EncryptedBlobDao implements TokenDao6 {
   public final com.raltevo.android.vhbuildertools.H2.y __db;
   public final com.raltevo.android.vhbuildertools.H2.h<DefaultConfig> __insertionAdapterOfDefaultConfig;
   public final com.raltevo.android.vhbuildertools.H2.f<DefaultConfig> __updateAdapterOfDefaultConfig;
   public final H __preparedStmtOfClearAll;

   public EncryptedBlobDao(final com.raltevo.android.vhbuildertools.H2.y __db) {
      this.__db = __db;
      this.__insertionAdapterOfDefaultConfig = new com.raltevo.android.vhbuildertools.H2.h(__db) {
         @Override
         public String createQuery() {
            // nullif turns an id of 0 into NULL instead of storing 0; any other id is written as
            // given. OR ABORT makes a constraint violation throw.
            return "INSERT OR ABORT INTO `wauslkzeom` (`pcwwrzakww`,`cxojxetduk`) VALUES (nullif(?, 0),?)";
         }

         // Parameter indexes must follow the column order in the query above. Null data is bound
         // as SQL NULL, not as an empty blob.
         @Override
         public void bind(final com.raltevo.android.vhbuildertools.T2.g statement, final Object o) {
            DefaultConfig entity = (DefaultConfig) o;
            statement.c(1, entity.id);
            if (entity.data == null) {
               statement.d(2);
            } else {
               statement.R0(2, entity.data);
            }

         }
      };
      new com.raltevo.android.vhbuildertools.H2.f(__db) {
         @Override
         public String createQuery() {
            return "DELETE FROM `wauslkzeom` WHERE `pcwwrzakww` = ?";
         }

         @Override
         public void bind(final com.raltevo.android.vhbuildertools.T2.g statement, final Object o) {
            statement.c(1, ((DefaultConfig) o).id);
         }
      };
      this.__updateAdapterOfDefaultConfig = new com.raltevo.android.vhbuildertools.H2.f(__db) {
         @Override
         public String createQuery() {
            // Parameter 3 is the WHERE key, so changing an entity's id cannot move its row.
            return "UPDATE OR ABORT `wauslkzeom` SET `pcwwrzakww` = ?,`cxojxetduk` = ? WHERE `pcwwrzakww` = ?";
         }

         @Override
         public void bind(final com.raltevo.android.vhbuildertools.T2.g statement, final Object o) {
            DefaultConfig entity = (DefaultConfig) o;
            statement.c(1, entity.id);
            if (entity.data == null) {
               statement.d(2);
            } else {
               statement.R0(2, entity.data);
            }

            statement.c(3, entity.id);
         }
      };
      this.__preparedStmtOfClearAll = new H(__db) {
         @Override
         public String createQuery() {
            return "DELETE FROM wauslkzeom";
         }
      };
   }

   @Override
   public long insertOne(final DefaultConfig reference) {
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
   public void insertAll(final DefaultConfig... references) {
      this.__db.assertNotSuspendingTransaction();
      this.__db.beginTransaction();

      try {
         this.__updateAdapterOfDefaultConfig.handleMultiple(references);
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }

   }

   @Override
   public void clearAll() {
      this.__db.assertNotSuspendingTransaction();
      com.raltevo.android.vhbuildertools.T2.g _stmt = this.__preparedStmtOfClearAll.acquire();
      this.__db.beginTransaction();

      try {
         _stmt.Z();
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
         this.__preparedStmtOfClearAll.release(_stmt);
      }

   }

   @Override
   public List<DefaultConfig> getAll() {
      F _statement = F.h("SELECT * FROM wauslkzeom", 0);
      this.__db.assertNotSuspendingTransaction();
      Cursor _cursor = com.raltevo.android.vhbuildertools.N2.b.f(this.__db, _statement, false, null);

      ArrayList<DefaultConfig> _result;
      try {
         int _cursorIndexOfId = com.raltevo.android.vhbuildertools.N2.a.d(_cursor, "pcwwrzakww");
         int _cursorIndexOfData = com.raltevo.android.vhbuildertools.N2.a.d(_cursor, "cxojxetduk");
         _result = new ArrayList<>(_cursor.getCount());

         while(_cursor.moveToNext()) {
            DefaultConfig _item = new DefaultConfig();
            _item.id = _cursor.getInt(_cursorIndexOfId);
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
         insertedIds = this.__insertionAdapterOfDefaultConfig.insertAndReturnIdsList(references);
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }

      return insertedIds;
   }
}
