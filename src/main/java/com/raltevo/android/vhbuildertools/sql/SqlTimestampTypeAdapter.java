/*
 * Reads and writes java.sql.Timestamp by delegating to the adapter that gson.l returns for
 * java.util.Date, fetched once when FACTORY creates this adapter. Reading turns a non-null result
 * into a Timestamp with the same milliseconds. Writing hands the Timestamp itself to that adapter,
 * since it is a java.util.Date.
 */
package com.raltevo.android.vhbuildertools.sql;

import com.raltevo.android.vhbuildertools.Y4.A;
import com.raltevo.android.vhbuildertools.Y4.f;
import com.raltevo.android.vhbuildertools.Y4.z;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.Date;

class SqlTimestampTypeAdapter extends z<Timestamp> {
  static final A FACTORY = new A() {
    @Override public <T> z<T> a(f gson, com.raltevo.android.vhbuildertools.f5.a<T> typeToken) {
      if (typeToken.d() != Timestamp.class) {
        return null;
      }

      final z<Date> dateTypeAdapter = gson.l(Date.class);
      return (z<T>) new SqlTimestampTypeAdapter(dateTypeAdapter);
    }
  };

  private final z<Date> dateTypeAdapter;

  private SqlTimestampTypeAdapter(z<Date> dateTypeAdapter) {
    this.dateTypeAdapter = dateTypeAdapter;
  }

  @Override
  public Timestamp b(com.raltevo.android.vhbuildertools.g5.a in) throws IOException {
    Date date = dateTypeAdapter.b(in);
    // A null read stays null; precision below a millisecond is not restored on read.
    return date != null ? new Timestamp(date.getTime()) : null;
  }

  @Override
  public void d(com.raltevo.android.vhbuildertools.g5.c out, Timestamp value) throws IOException {
    dateTypeAdapter.d(out, value);
  }
}
