/*
 * Base for key storage that keeps up to four byte-array values in one row of the "datas" table.
 * Device id setup and secret reading, writing and deletion are left to subclasses. saveValues maps
 * vector positions to named columns, updating row 1 when the table has rows and inserting
 * otherwise. loadValues reads the first four columns of the first row back into a vector. SQL
 * errors surface as DatabaseException codes, and cursors are closed in finally blocks.
 */
package com.rsa.mfasecuridlib.internal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.rsa.securidlib.exceptions.DatabaseException;
import com.rsa.securidlib.exceptions.DecryptFailException;
import com.rsa.securidlib.exceptions.DeviceIDInaccessibleException;
import com.rsa.securidlib.exceptions.EncryptFailException;
import com.rsa.securidlib.exceptions.InvalidParameterException;

import java.util.Vector;

public abstract class KeyStorageBase {

  public AppSettingsStore holder;


  public KeyStorageBase() {
    holder = null;
  }

  /**
   * Position 0 maps to KEYVALUEIMEI, 1 to KEYVALUEMAC, 2 to KEYVALUEALTIMEI and 3 to KEYVALUEHWSN,
   * and entries past index 3 are ignored. A two-element vector sets only the first two columns,
   * leaving the others untouched.
   */
  public void saveValues(SQLiteDatabase sqlitedatabase, Vector<byte[]> vector)
          throws InvalidParameterException, DatabaseException {
    if (sqlitedatabase == null) {
      throw new InvalidParameterException();
    }
    Cursor cursor = null;
    boolean flag = false;
    try {
      ContentValues contentvalues = new ContentValues();
      if (vector.size() > 0) {
        contentvalues.put("KEYVALUEIMEI", vector.get(0));
      }
      if (vector.size() > 1) {
        contentvalues.put("KEYVALUEMAC", vector.get(1));
      }
      if (vector.size() > 2) {
        contentvalues.put("KEYVALUEALTIMEI", vector.get(2));
      }
      if (vector.size() > 3) {
        contentvalues.put("KEYVALUEHWSN", vector.get(3));
      }
      cursor = sqlitedatabase.query("datas", null, null, null, null, null, null);
      flag = true;
      // An update affects only rowid=1, and -1 from it raises 3014. A failed insert raises 3015,
      // and any SQLException raises 3016.
      if (cursor.getCount() > 0) {
        if (-1L
                == sqlitedatabase.update("datas", contentvalues, "rowid=1", null)) {
          throw new DatabaseException("3014");
        }
      }
      else if (-1L
              == sqlitedatabase.insert("datas", null, contentvalues)) {
        throw new DatabaseException("3015");
      }
    }
    catch (SQLException sqlexception) {
      throw new DatabaseException("3016");
    }
    finally {
      // flag marks that the query ran, so the cursor is closed only after that point. closeCursor
      // also skips null or already-closed cursors.
      if (flag) {
        closeCursor(cursor);
      }
    }
  }

  public Vector<byte[]> loadValues(SQLiteDatabase sqlitedatabase)
          throws InvalidParameterException, DatabaseException {
    Vector<byte[]> vector = null;
    Cursor cursor = null;
    boolean flag = false;
    // The result always holds four entries in column order, with null for a null column or when
    // the table is empty. A null database throws 3026, and an SQLException throws 3027.
    vector = new Vector<>(4);
    try {
      if (sqlitedatabase == null) {
        throw new DatabaseException("3026");
      }
      cursor = sqlitedatabase.query("datas", null, null, null, null, null, null);
      flag = true;
      if (cursor.getCount() > 0) {
        // Only the first row is read, moving there first if the cursor is elsewhere.
        if (!cursor.isFirst()) {
          cursor.moveToFirst();
        }
        if (!cursor.isNull(0)) {
          vector.add(cursor.getBlob(0));
        }
        else {
          vector.add(null);
        }
        if (!cursor.isNull(1)) {
          vector.add(cursor.getBlob(1));
        }
        else {
          vector.add(null);
        }
        if (!cursor.isNull(2)) {
          vector.add(cursor.getBlob(2));
        }
        else {
          vector.add(null);
        }
        if (!cursor.isNull(3)) {
          vector.add(cursor.getBlob(3));
        }
        else {
          vector.add(null);
        }
      }
      else {
        vector.add(null);
        vector.add(null);
        vector.add(null);
        vector.add(null);
      }
    }
    catch (SQLException sqlexception) {
      throw new DatabaseException("3027");
    }
    finally {
      if (flag) {
        closeCursor(cursor);
      }
    }
    return vector;
  }

  public final void closeCursor(Cursor cursor) {
    if (cursor != null && !cursor.isClosed()) {
      cursor.close();
    }
  }

  public abstract void initDeviceId(Context context, SQLiteDatabase sqlitedatabase)
          throws DeviceIDInaccessibleException;

  public abstract byte[] readSecret(SQLiteDatabase sqlitedatabase)
          throws InvalidParameterException, DecryptFailException, EncryptFailException, DeviceIDInaccessibleException;

  public abstract void writeSecret(SQLiteDatabase sqlitedatabase)
          throws DeviceIDInaccessibleException, DecryptFailException;

  public abstract void deleteSecret(SQLiteDatabase sqlitedatabase)
          throws DeviceIDInaccessibleException, DecryptFailException;

}
