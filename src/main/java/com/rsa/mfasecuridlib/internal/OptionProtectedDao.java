package com.rsa.mfasecuridlib.internal;

import android.database.Cursor;

import com.raltevo.android.vhbuildertools.H2.F;
import com.raltevo.android.vhbuildertools.H2.H;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes option_protected rows keyed by authenticator_id. Each write runs in its own
 * transaction and is rolled back if it throws before setTransactionSuccessful.
 */
public final class OptionProtectedDao implements RecordDao4 {
   public final com.raltevo.android.vhbuildertools.H2.y __db;
   public final com.raltevo.android.vhbuildertools.H2.h<OptionProtected> __insertionAdapterOfOptionProtected;
   public final com.raltevo.android.vhbuildertools.H2.f<OptionProtected> __updateAdapterOfOptionProtected;
   public final H __preparedStmtOfDelete;

   public OptionProtectedDao(final com.raltevo.android.vhbuildertools.H2.y __db) {
      this.__db = __db;
      this.__insertionAdapterOfOptionProtected = new com.raltevo.android.vhbuildertools.H2.h(__db) {
         @Override
         public String createQuery() {
            // nullif turns an id of 0 into NULL instead of storing 0; any other id is written as
            // given. OR ABORT makes a constraint violation throw instead of replacing the row.
            return "INSERT OR ABORT INTO `option_protected` (`id`,`authenticator_id`,`fido_feature`,`qrcode_feature`,`defend_feature`,`shield_feature`,`defend_license`,`defend_timestamp`,`defend_unlock`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
         }

         @Override
         public void bind(final com.raltevo.android.vhbuildertools.T2.g statement, final Object o) {
            OptionProtected entity = (OptionProtected) o;
            statement.c(1, entity.id);
            statement.c(2, entity.authenticatorId);
            if (entity.fidoFeature == null) {
               statement.d(3);
            } else {
               statement.I0(3, entity.fidoFeature);
            }

            if (entity.qrcodeFeature == null) {
               statement.d(4);
            } else {
               statement.I0(4, entity.qrcodeFeature);
            }

            if (entity.defendFeature == null) {
               statement.d(5);
            } else {
               statement.I0(5, entity.defendFeature);
            }

            if (entity.shieldFeature == null) {
               statement.d(6);
            } else {
               statement.I0(6, entity.shieldFeature);
            }

            if (entity.defendLicense == null) {
               statement.d(7);
            } else {
               statement.I0(7, entity.defendLicense);
            }

            statement.c(8, entity.defendTimestamp);
            if (entity.defendUnlock == null) {
               statement.d(9);
            } else {
               statement.I0(9, entity.defendUnlock);
            }

         }
      };
      this.__updateAdapterOfOptionProtected = new com.raltevo.android.vhbuildertools.H2.f(__db) {
         @Override
         public String createQuery() {
            // The id is both rewritten and matched. Parameter 10 is the WHERE key, so changing an
            // entity's id cannot move its row.
            return "UPDATE OR ABORT `option_protected` SET `id` = ?,`authenticator_id` = ?,`fido_feature` = ?,`qrcode_feature` = ?,`defend_feature` = ?,`shield_feature` = ?,`defend_license` = ?,`defend_timestamp` = ?,`defend_unlock` = ? WHERE `id` = ?";
         }

         @Override
         public void bind(final com.raltevo.android.vhbuildertools.T2.g statement, final Object o) {
            OptionProtected entity = (OptionProtected) o;
            statement.c(1, entity.id);
            statement.c(2, entity.authenticatorId);
            if (entity.fidoFeature == null) {
               statement.d(3);
            } else {
               statement.I0(3, entity.fidoFeature);
            }

            if (entity.qrcodeFeature == null) {
               statement.d(4);
            } else {
               statement.I0(4, entity.qrcodeFeature);
            }

            if (entity.defendFeature == null) {
               statement.d(5);
            } else {
               statement.I0(5, entity.defendFeature);
            }

            if (entity.shieldFeature == null) {
               statement.d(6);
            } else {
               statement.I0(6, entity.shieldFeature);
            }

            if (entity.defendLicense == null) {
               statement.d(7);
            } else {
               statement.I0(7, entity.defendLicense);
            }

            statement.c(8, entity.defendTimestamp);
            if (entity.defendUnlock == null) {
               statement.d(9);
            } else {
               statement.I0(9, entity.defendUnlock);
            }

            // If no row has this id, the update changes nothing and raises no error.
            statement.c(10, entity.id);
         }
      };
      new H(__db) {
         @Override
         public String createQuery() {
            return "DELETE FROM option_protected";
         }
      };
      this.__preparedStmtOfDelete = new H(__db) {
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
      F _statement = F.h("SELECT * FROM option_protected WHERE authenticator_id = ?", 1);
      _statement.c(1, authenticatorId);
      this.__db.assertNotSuspendingTransaction();
      OptionProtected _result = null;
      Cursor _cursor = com.raltevo.android.vhbuildertools.N2.b.f(this.__db, _statement, false, null);
      try {
         int _cursorIndexOfId = com.raltevo.android.vhbuildertools.N2.a.d(_cursor, "id");
         int _cursorIndexOfAuthenticatorId = com.raltevo.android.vhbuildertools.N2.a.d(_cursor, "authenticator_id");
         int _cursorIndexOfFidoFeature = com.raltevo.android.vhbuildertools.N2.a.d(_cursor, "fido_feature");
         int _cursorIndexOfQrcodeFeature = com.raltevo.android.vhbuildertools.N2.a.d(_cursor, "qrcode_feature");
         int _cursorIndexOfDefendFeature = com.raltevo.android.vhbuildertools.N2.a.d(_cursor, "defend_feature");
         int _cursorIndexOfShieldFeature = com.raltevo.android.vhbuildertools.N2.a.d(_cursor, "shield_feature");
         int _cursorIndexOfDefendLicense = com.raltevo.android.vhbuildertools.N2.a.d(_cursor, "defend_license");
         int _cursorIndexOfDefendTimestamp = com.raltevo.android.vhbuildertools.N2.a.d(_cursor, "defend_timestamp");
         int _cursorIndexOfDefendUnlock = com.raltevo.android.vhbuildertools.N2.a.d(_cursor, "defend_unlock");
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
      com.raltevo.android.vhbuildertools.T2.g _stmt = this.__preparedStmtOfDelete.acquire();
      _stmt.c(1, authenticatorId);
      this.__db.beginTransaction();

      try {
         _stmt.Z();
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
         this.__preparedStmtOfDelete.release(_stmt);
      }

   }

   @Override
   public List<OptionProtected> getAll() {
      F _statement = F.h("SELECT * FROM option_protected", 0);
      this.__db.assertNotSuspendingTransaction();
      Cursor _cursor = com.raltevo.android.vhbuildertools.N2.b.f(this.__db, _statement, false, null);

      ArrayList<OptionProtected> _result;
      try {
         int _cursorIndexOfId = com.raltevo.android.vhbuildertools.N2.a.d(_cursor, "id");
         int _cursorIndexOfAuthenticatorId = com.raltevo.android.vhbuildertools.N2.a.d(_cursor, "authenticator_id");
         int _cursorIndexOfFidoFeature = com.raltevo.android.vhbuildertools.N2.a.d(_cursor, "fido_feature");
         int _cursorIndexOfQrcodeFeature = com.raltevo.android.vhbuildertools.N2.a.d(_cursor, "qrcode_feature");
         int _cursorIndexOfDefendFeature = com.raltevo.android.vhbuildertools.N2.a.d(_cursor, "defend_feature");
         int _cursorIndexOfShieldFeature = com.raltevo.android.vhbuildertools.N2.a.d(_cursor, "shield_feature");
         int _cursorIndexOfDefendLicense = com.raltevo.android.vhbuildertools.N2.a.d(_cursor, "defend_license");
         int _cursorIndexOfDefendTimestamp = com.raltevo.android.vhbuildertools.N2.a.d(_cursor, "defend_timestamp");
         int _cursorIndexOfDefendUnlock = com.raltevo.android.vhbuildertools.N2.a.d(_cursor, "defend_unlock");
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
