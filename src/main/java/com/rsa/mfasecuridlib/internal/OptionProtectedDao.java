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

/**
 * Reads and writes option_protected rows keyed by authenticator_id. Each write runs in its own
 * transaction and is rolled back if it throws before setTransactionSuccessful.
 */
public final class OptionProtectedDao implements RecordDao4 {
   public final RoomDatabase __db;
   public final EntityInsertionAdapter<OptionProtected> __insertionAdapterOfOptionProtected;
   public final EntityDeletionOrUpdateAdapter<OptionProtected> __updateAdapterOfOptionProtected;
   public final SharedSQLiteStatement __preparedStmtOfDelete;

   public OptionProtectedDao(final RoomDatabase __db) {
      this.__db = __db;
      this.__insertionAdapterOfOptionProtected = new EntityInsertionAdapter(__db) {
         @Override
         public String createQuery() {
            // nullif turns an id of 0 into NULL instead of storing 0; any other id is written as
            // given. OR ABORT makes a constraint violation throw instead of replacing the row.
            return "INSERT OR ABORT INTO `option_protected` (`id`,`authenticator_id`,`fido_feature`,`qrcode_feature`,`defend_feature`,`shield_feature`,`defend_license`,`defend_timestamp`,`defend_unlock`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
         }

         @Override
         public void bind(final SupportSQLiteStatement statement, final Object o) {
            OptionProtected entity = (OptionProtected) o;
            statement.bindLong(1, entity.id);
            statement.bindLong(2, entity.authenticatorId);
            if (entity.fidoFeature == null) {
               statement.bindNull(3);
            } else {
               statement.bindString(3, entity.fidoFeature);
            }

            if (entity.qrcodeFeature == null) {
               statement.bindNull(4);
            } else {
               statement.bindString(4, entity.qrcodeFeature);
            }

            if (entity.defendFeature == null) {
               statement.bindNull(5);
            } else {
               statement.bindString(5, entity.defendFeature);
            }

            if (entity.shieldFeature == null) {
               statement.bindNull(6);
            } else {
               statement.bindString(6, entity.shieldFeature);
            }

            if (entity.defendLicense == null) {
               statement.bindNull(7);
            } else {
               statement.bindString(7, entity.defendLicense);
            }

            statement.bindLong(8, entity.defendTimestamp);
            if (entity.defendUnlock == null) {
               statement.bindNull(9);
            } else {
               statement.bindString(9, entity.defendUnlock);
            }

         }
      };
      this.__updateAdapterOfOptionProtected = new EntityDeletionOrUpdateAdapter(__db) {
         @Override
         public String createQuery() {
            // The id is both rewritten and matched. Parameter 10 is the WHERE key, so changing an
            // entity's id cannot move its row.
            return "UPDATE OR ABORT `option_protected` SET `id` = ?,`authenticator_id` = ?,`fido_feature` = ?,`qrcode_feature` = ?,`defend_feature` = ?,`shield_feature` = ?,`defend_license` = ?,`defend_timestamp` = ?,`defend_unlock` = ? WHERE `id` = ?";
         }

         @Override
         public void bind(final SupportSQLiteStatement statement, final Object o) {
            OptionProtected entity = (OptionProtected) o;
            statement.bindLong(1, entity.id);
            statement.bindLong(2, entity.authenticatorId);
            if (entity.fidoFeature == null) {
               statement.bindNull(3);
            } else {
               statement.bindString(3, entity.fidoFeature);
            }

            if (entity.qrcodeFeature == null) {
               statement.bindNull(4);
            } else {
               statement.bindString(4, entity.qrcodeFeature);
            }

            if (entity.defendFeature == null) {
               statement.bindNull(5);
            } else {
               statement.bindString(5, entity.defendFeature);
            }

            if (entity.shieldFeature == null) {
               statement.bindNull(6);
            } else {
               statement.bindString(6, entity.shieldFeature);
            }

            if (entity.defendLicense == null) {
               statement.bindNull(7);
            } else {
               statement.bindString(7, entity.defendLicense);
            }

            statement.bindLong(8, entity.defendTimestamp);
            if (entity.defendUnlock == null) {
               statement.bindNull(9);
            } else {
               statement.bindString(9, entity.defendUnlock);
            }

            // If no row has this id, the update changes nothing and raises no error.
            statement.bindLong(10, entity.id);
         }
      };
      new SharedSQLiteStatement(__db) {
         @Override
         public String createQuery() {
            return "DELETE FROM option_protected";
         }
      };
      this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
         @Override
         public String createQuery() {
            // Removes every row for the authenticator, not just one.
            return "DELETE FROM option_protected WHERE authenticator_id = ?";
         }
      };
   }

   @Override
   public long insert(final OptionProtected server) {
      this.__db.assertNotSuspendingTransaction();
      this.__db.beginTransaction();

      long insertedId;
      try {
         insertedId = this.__insertionAdapterOfOptionProtected.insertAndReturnId(server);
         // Marked successful only after the insert returns; an exception skips this line, and
         // endTransaction then rolls back.
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }

      return insertedId;
   }

   @Override
   public void update(final OptionProtected... servers) {
      this.__db.assertNotSuspendingTransaction();
      this.__db.beginTransaction();

      try {
         this.__updateAdapterOfOptionProtected.handleMultiple(servers);
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }

   }

   @Override
   public OptionProtected getById(final int authenticatorId) {
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM option_protected WHERE authenticator_id = ?", 1);
      _statement.bindLong(1, authenticatorId);
      this.__db.assertNotSuspendingTransaction();
      OptionProtected _result = null;
      Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
      try {
         int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
         int _cursorIndexOfAuthenticatorId = CursorUtil.getColumnIndexOrThrow(_cursor, "authenticator_id");
         int _cursorIndexOfFidoFeature = CursorUtil.getColumnIndexOrThrow(_cursor, "fido_feature");
         int _cursorIndexOfQrcodeFeature = CursorUtil.getColumnIndexOrThrow(_cursor, "qrcode_feature");
         int _cursorIndexOfDefendFeature = CursorUtil.getColumnIndexOrThrow(_cursor, "defend_feature");
         int _cursorIndexOfShieldFeature = CursorUtil.getColumnIndexOrThrow(_cursor, "shield_feature");
         int _cursorIndexOfDefendLicense = CursorUtil.getColumnIndexOrThrow(_cursor, "defend_license");
         int _cursorIndexOfDefendTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "defend_timestamp");
         int _cursorIndexOfDefendUnlock = CursorUtil.getColumnIndexOrThrow(_cursor, "defend_unlock");
         // An empty result skips this block and leaves _result null.
         if (_cursor.moveToFirst()) {
            _result = new OptionProtected();
            _result.id = _cursor.getInt(_cursorIndexOfId);
            _result.authenticatorId = _cursor.getInt(_cursorIndexOfAuthenticatorId);
            if (_cursor.isNull(_cursorIndexOfFidoFeature)) {
               _result.fidoFeature = null;
            } else {
               _result.fidoFeature = _cursor.getString(_cursorIndexOfFidoFeature);
            }

            if (_cursor.isNull(_cursorIndexOfQrcodeFeature)) {
               _result.qrcodeFeature = null;
            } else {
               _result.qrcodeFeature = _cursor.getString(_cursorIndexOfQrcodeFeature);
            }

            if (_cursor.isNull(_cursorIndexOfDefendFeature)) {
               _result.defendFeature = null;
            } else {
               _result.defendFeature = _cursor.getString(_cursorIndexOfDefendFeature);
            }

            if (_cursor.isNull(_cursorIndexOfShieldFeature)) {
               _result.shieldFeature = null;
            } else {
               _result.shieldFeature = _cursor.getString(_cursorIndexOfShieldFeature);
            }

            if (_cursor.isNull(_cursorIndexOfDefendLicense)) {
               _result.defendLicense = null;
            } else {
               _result.defendLicense = _cursor.getString(_cursorIndexOfDefendLicense);
            }

            _result.defendTimestamp = _cursor.getLong(_cursorIndexOfDefendTimestamp);
            if (_cursor.isNull(_cursorIndexOfDefendUnlock)) {
               _result.defendUnlock = null;
            } else {
               _result.defendUnlock = _cursor.getString(_cursorIndexOfDefendUnlock);
            }
         }
      } finally {
         // Runs on every path, including exceptions, so the cursor and statement are never left
         // open.
         _cursor.close();
         _statement.release();
      }

      return _result;
   }

   @Override
   public void delete(final int authenticatorId) {
      this.__db.assertNotSuspendingTransaction();
      // The statement is shared through the holder, so it must be released after use. The finally
      // block does this even if the delete throws.
      SupportSQLiteStatement _stmt = this.__preparedStmtOfDelete.acquire();
      _stmt.bindLong(1, authenticatorId);
      this.__db.beginTransaction();

      try {
         _stmt.executeUpdateDelete();
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
         this.__preparedStmtOfDelete.release(_stmt);
      }

   }

   @Override
   public List<OptionProtected> getAll() {
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM option_protected", 0);
      this.__db.assertNotSuspendingTransaction();
      Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);

      ArrayList<OptionProtected> _result;
      try {
         int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
         int _cursorIndexOfAuthenticatorId = CursorUtil.getColumnIndexOrThrow(_cursor, "authenticator_id");
         int _cursorIndexOfFidoFeature = CursorUtil.getColumnIndexOrThrow(_cursor, "fido_feature");
         int _cursorIndexOfQrcodeFeature = CursorUtil.getColumnIndexOrThrow(_cursor, "qrcode_feature");
         int _cursorIndexOfDefendFeature = CursorUtil.getColumnIndexOrThrow(_cursor, "defend_feature");
         int _cursorIndexOfShieldFeature = CursorUtil.getColumnIndexOrThrow(_cursor, "shield_feature");
         int _cursorIndexOfDefendLicense = CursorUtil.getColumnIndexOrThrow(_cursor, "defend_license");
         int _cursorIndexOfDefendTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "defend_timestamp");
         int _cursorIndexOfDefendUnlock = CursorUtil.getColumnIndexOrThrow(_cursor, "defend_unlock");
         _result = new ArrayList<>(_cursor.getCount());

         while(_cursor.moveToNext()) {
            OptionProtected _item = new OptionProtected();
            _item.id = _cursor.getInt(_cursorIndexOfId);
            _item.authenticatorId = _cursor.getInt(_cursorIndexOfAuthenticatorId);
            if (_cursor.isNull(_cursorIndexOfFidoFeature)) {
               _item.fidoFeature = null;
            } else {
               _item.fidoFeature = _cursor.getString(_cursorIndexOfFidoFeature);
            }

            if (_cursor.isNull(_cursorIndexOfQrcodeFeature)) {
               _item.qrcodeFeature = null;
            } else {
               _item.qrcodeFeature = _cursor.getString(_cursorIndexOfQrcodeFeature);
            }

            if (_cursor.isNull(_cursorIndexOfDefendFeature)) {
               _item.defendFeature = null;
            } else {
               _item.defendFeature = _cursor.getString(_cursorIndexOfDefendFeature);
            }

            if (_cursor.isNull(_cursorIndexOfShieldFeature)) {
               _item.shieldFeature = null;
            } else {
               _item.shieldFeature = _cursor.getString(_cursorIndexOfShieldFeature);
            }

            if (_cursor.isNull(_cursorIndexOfDefendLicense)) {
               _item.defendLicense = null;
            } else {
               _item.defendLicense = _cursor.getString(_cursorIndexOfDefendLicense);
            }

            _item.defendTimestamp = _cursor.getLong(_cursorIndexOfDefendTimestamp);
            if (_cursor.isNull(_cursorIndexOfDefendUnlock)) {
               _item.defendUnlock = null;
            } else {
               _item.defendUnlock = _cursor.getString(_cursorIndexOfDefendUnlock);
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
   public List<Long> insertAll(final OptionProtected... servers) {
      this.__db.assertNotSuspendingTransaction();
      this.__db.beginTransaction();

      List<Long> insertedIds;
      try {
         insertedIds = this.__insertionAdapterOfOptionProtected.insertAndReturnIdsList(servers);
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }

      return insertedIds;
   }
}
