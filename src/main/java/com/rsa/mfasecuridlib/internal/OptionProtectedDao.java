/*
 * Stores ServerRecord objects as rows of `option_protected`, where id is the row key and
 * authenticator_id is the column used for lookup and deletion. Fields map to columns in a fixed
 * order: orderNumber to id, retries to authenticator_id, issuer to fido_feature, deviceName to
 * qrcode_feature, extra to defend_feature, session to shield_feature, flag to defend_license,
 * expiryTime to defend_timestamp and checksum to defend_unlock. Bind indexes and cursor reads are
 * matched by hand, so the insert, update and read paths must all keep this order. Writes commit
 * only when their statement completes. Reads borrow a pooled query and release it, together with
 * the cursor, in finally.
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

public final class OptionProtectedDao implements PlainOptionProtectedDao {
   public final RoomDatabase __db;
   public final EntityInsertionAdapter<ServerRecord> __insertionAdapterOfOptionProtected;
   public final EntityDeletionOrUpdateAdapter<ServerRecord> __updateAdapterOfOptionProtected;
   /**
    * This reusable DELETE is keyed on authenticator_id; delete() takes it with acquire and gives
    * it back with release.
    */
   public final SharedSQLiteStatement __preparedStmtOfDelete;

   public OptionProtectedDao(final RoomDatabase __db) {
      this.__db = __db;
      this.__insertionAdapterOfOptionProtected = new EntityInsertionAdapter(__db) {
         @Override
         public String createQuery() {
            // Placeholders 1 to 9 follow the column order. nullif(?, 0) stores an orderNumber of 0
            // as NULL in id, while any other value, such as 12, is stored as given. OR ABORT turns
            // a constraint clash into an exception.
            return "INSERT OR ABORT INTO `option_protected` (`id`,`authenticator_id`,`fido_feature`,`qrcode_feature`,`defend_feature`,`shield_feature`,`defend_license`,`defend_timestamp`,`defend_unlock`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
         }

         @Override
         public void bind(final SupportSQLiteStatement statement, final Object o) {
            ServerRecord entity = (ServerRecord) o;
            // orderNumber, retries and expiryTime are primitives and always bound as numbers. The
            // six String fields are bound as NULL when null, because bindString does not accept
            // null.
            statement.bindLong(1, entity.orderNumber);
            statement.bindLong(2, entity.retries);
            if (entity.issuer == null) {
               statement.bindNull(3);
            } else {
               statement.bindString(3, entity.issuer);
            }

            if (entity.deviceName == null) {
               statement.bindNull(4);
            } else {
               statement.bindString(4, entity.deviceName);
            }

            if (entity.extra == null) {
               statement.bindNull(5);
            } else {
               statement.bindString(5, entity.extra);
            }

            if (entity.session == null) {
               statement.bindNull(6);
            } else {
               statement.bindString(6, entity.session);
            }

            if (entity.flag == null) {
               statement.bindNull(7);
            } else {
               statement.bindString(7, entity.flag);
            }

            statement.bindLong(8, entity.expiryTime);
            if (entity.checksum == null) {
               statement.bindNull(9);
            } else {
               statement.bindString(9, entity.checksum);
            }

         }
      };
      this.__updateAdapterOfOptionProtected = new EntityDeletionOrUpdateAdapter(__db) {
         @Override
         public String createQuery() {
            // There are ten placeholders: nine for SET in insert order and a tenth for the WHERE
            // on id. orderNumber is therefore bound at both 1 and 10, and a record updates the row
            // whose id equals its own orderNumber.
            return "UPDATE OR ABORT `option_protected` SET `id` = ?,`authenticator_id` = ?,`fido_feature` = ?,`qrcode_feature` = ?,`defend_feature` = ?,`shield_feature` = ?,`defend_license` = ?,`defend_timestamp` = ?,`defend_unlock` = ? WHERE `id` = ?";
         }

         @Override
         public void bind(final SupportSQLiteStatement statement, final Object o) {
            ServerRecord entity = (ServerRecord) o;
            statement.bindLong(1, entity.orderNumber);
            statement.bindLong(2, entity.retries);
            if (entity.issuer == null) {
               statement.bindNull(3);
            } else {
               statement.bindString(3, entity.issuer);
            }

            if (entity.deviceName == null) {
               statement.bindNull(4);
            } else {
               statement.bindString(4, entity.deviceName);
            }

            if (entity.extra == null) {
               statement.bindNull(5);
            } else {
               statement.bindString(5, entity.extra);
            }

            if (entity.session == null) {
               statement.bindNull(6);
            } else {
               statement.bindString(6, entity.session);
            }

            if (entity.flag == null) {
               statement.bindNull(7);
            } else {
               statement.bindString(7, entity.flag);
            }

            statement.bindLong(8, entity.expiryTime);
            if (entity.checksum == null) {
               statement.bindNull(9);
            } else {
               statement.bindString(9, entity.checksum);
            }

            statement.bindLong(10, entity.orderNumber);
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
            // Removes every row with the given authenticator_id, which may be zero, one or several
            // rows.
            return "DELETE FROM option_protected WHERE authenticator_id = ?";
         }
      };
   }

   @Override
   public long insert(final ServerRecord server) {
      // Returns the row id SQLite reports for the record. On a constraint clash the exception
      // escapes before setTransactionSuccessful, and endTransaction rolls back.
      this.__db.assertNotSuspendingTransaction();
      this.__db.beginTransaction();

      long insertedId;
      try {
         insertedId = this.__insertionAdapterOfOptionProtected.insertAndReturnId(server);
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }

      return insertedId;
   }

   @Override
   public void update(final ServerRecord... servers) {
      this.__db.assertNotSuspendingTransaction();
      this.__db.beginTransaction();

      try {
         // Applies the UPDATE once per record in one transaction, so if one record throws, none of
         // them are kept. A record whose id matches no row changes nothing.
         this.__updateAdapterOfOptionProtected.handleMultiple(servers);
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }

   }

   @Override
   public ServerRecord getById(final int authenticatorId) {
      // The argument is bound to authenticator_id, not id, so the lookup goes by authenticator
      // rather than by row key.
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM option_protected WHERE authenticator_id = ?", 1);
      _statement.bindLong(1, authenticatorId);
      this.__db.assertNotSuspendingTransaction();
      ServerRecord _result = null;
      Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
      try {
         // Column indexes are resolved by name once, before any row is read. getColumnIndexOrThrow
         // throws IllegalArgumentException if a column is missing from the result.
         int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
         int _cursorIndexOfAuthenticatorId = CursorUtil.getColumnIndexOrThrow(_cursor, "authenticator_id");
         int _cursorIndexOfFidoFeature = CursorUtil.getColumnIndexOrThrow(_cursor, "fido_feature");
         int _cursorIndexOfQrcodeFeature = CursorUtil.getColumnIndexOrThrow(_cursor, "qrcode_feature");
         int _cursorIndexOfDefendFeature = CursorUtil.getColumnIndexOrThrow(_cursor, "defend_feature");
         int _cursorIndexOfShieldFeature = CursorUtil.getColumnIndexOrThrow(_cursor, "shield_feature");
         int _cursorIndexOfDefendLicense = CursorUtil.getColumnIndexOrThrow(_cursor, "defend_license");
         int _cursorIndexOfDefendTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "defend_timestamp");
         int _cursorIndexOfDefendUnlock = CursorUtil.getColumnIndexOrThrow(_cursor, "defend_unlock");
         // Only the first row is read. If several rows share the authenticator_id the rest are
         // ignored, and if there is no row the method returns null.
         if (_cursor.moveToFirst()) {
            _result = new ServerRecord();
            _result.orderNumber = _cursor.getInt(_cursorIndexOfId);
            _result.retries = _cursor.getInt(_cursorIndexOfAuthenticatorId);
            // Each text column is read back as null when it holds SQL NULL, matching how bind
            // stored null fields.
            if (_cursor.isNull(_cursorIndexOfFidoFeature)) {
               _result.issuer = null;
            } else {
               _result.issuer = _cursor.getString(_cursorIndexOfFidoFeature);
            }

            if (_cursor.isNull(_cursorIndexOfQrcodeFeature)) {
               _result.deviceName = null;
            } else {
               _result.deviceName = _cursor.getString(_cursorIndexOfQrcodeFeature);
            }

            if (_cursor.isNull(_cursorIndexOfDefendFeature)) {
               _result.extra = null;
            } else {
               _result.extra = _cursor.getString(_cursorIndexOfDefendFeature);
            }

            if (_cursor.isNull(_cursorIndexOfShieldFeature)) {
               _result.session = null;
            } else {
               _result.session = _cursor.getString(_cursorIndexOfShieldFeature);
            }

            if (_cursor.isNull(_cursorIndexOfDefendLicense)) {
               _result.flag = null;
            } else {
               _result.flag = _cursor.getString(_cursorIndexOfDefendLicense);
            }

            // defend_timestamp is read as a long and defend_unlock as a nullable string, so a
            // round trip through insert and getById restores every field.
            _result.expiryTime = _cursor.getLong(_cursorIndexOfDefendTimestamp);
            if (_cursor.isNull(_cursorIndexOfDefendUnlock)) {
               _result.checksum = null;
            } else {
               _result.checksum = _cursor.getString(_cursorIndexOfDefendUnlock);
            }
         }
      } finally {
         _cursor.close();
         _statement.release();
      }

      return _result;
   }

   @Override
   public void delete(final int authenticatorId) {
      this.__db.assertNotSuspendingTransaction();
      // The statement is shared, so it is bound only after acquire. It is handed back by release
      // in finally after the transaction ends, even if the delete throws.
      SupportSQLiteStatement _stmt = this.__preparedStmtOfDelete.acquire();
      _stmt.bindLong(1, authenticatorId);
      this.__db.beginTransaction();

      try {
         // A delete with no matching row affects zero rows and still commits.
         _stmt.executeUpdateDelete();
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
         this.__preparedStmtOfDelete.release(_stmt);
      }

   }

   @Override
   public List<ServerRecord> getAll() {
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM option_protected", 0);
      this.__db.assertNotSuspendingTransaction();
      Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);

      ArrayList<ServerRecord> _result;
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
         // The list is preallocated for the row count, so an empty table gives an empty list
         // rather than null.
         _result = new ArrayList<>(_cursor.getCount());

         // Rows are mapped in cursor order with the same null rules as getById.
         while(_cursor.moveToNext()) {
            ServerRecord _item = new ServerRecord();
            _item.orderNumber = _cursor.getInt(_cursorIndexOfId);
            _item.retries = _cursor.getInt(_cursorIndexOfAuthenticatorId);
            if (_cursor.isNull(_cursorIndexOfFidoFeature)) {
               _item.issuer = null;
            } else {
               _item.issuer = _cursor.getString(_cursorIndexOfFidoFeature);
            }

            if (_cursor.isNull(_cursorIndexOfQrcodeFeature)) {
               _item.deviceName = null;
            } else {
               _item.deviceName = _cursor.getString(_cursorIndexOfQrcodeFeature);
            }

            if (_cursor.isNull(_cursorIndexOfDefendFeature)) {
               _item.extra = null;
            } else {
               _item.extra = _cursor.getString(_cursorIndexOfDefendFeature);
            }

            if (_cursor.isNull(_cursorIndexOfShieldFeature)) {
               _item.session = null;
            } else {
               _item.session = _cursor.getString(_cursorIndexOfShieldFeature);
            }

            if (_cursor.isNull(_cursorIndexOfDefendLicense)) {
               _item.flag = null;
            } else {
               _item.flag = _cursor.getString(_cursorIndexOfDefendLicense);
            }

            _item.expiryTime = _cursor.getLong(_cursorIndexOfDefendTimestamp);
            if (_cursor.isNull(_cursorIndexOfDefendUnlock)) {
               _item.checksum = null;
            } else {
               _item.checksum = _cursor.getString(_cursorIndexOfDefendUnlock);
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
   public List<Long> insertAll(final ServerRecord... servers) {
      this.__db.assertNotSuspendingTransaction();
      this.__db.beginTransaction();

      List<Long> insertedIds;
      try {
         // All records are inserted in one transaction, and the ids come back in the order of
         // servers. One failed insert rolls back every row from this call.
         insertedIds = this.__insertionAdapterOfOptionProtected.insertAndReturnIdsList(servers);
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }

      return insertedIds;
   }
}
