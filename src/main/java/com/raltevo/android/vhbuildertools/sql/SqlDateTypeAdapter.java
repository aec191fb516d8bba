/*
 * Converts java.sql.Date values to and from text in the pattern MMM d, yyyy. FACTORY returns a new
 * adapter only when the token's d() is java.sql.Date, and null otherwise. When w0() reports NULL,
 * reading calls t0 and returns null; a null value is written through p0.
 */
package com.raltevo.android.vhbuildertools.sql;

import com.raltevo.android.vhbuildertools.Y4.A;
import com.raltevo.android.vhbuildertools.Y4.f;
import com.raltevo.android.vhbuildertools.Y4.t;
import com.raltevo.android.vhbuildertools.Y4.z;

import java.io.IOException;
import java.sql.Date;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

final class SqlDateTypeAdapter extends z<Date> {
  static final A FACTORY = new A() {
    @Override public <T> z<T> a(f gson, com.raltevo.android.vhbuildertools.f5.a<T> typeToken) {
      return typeToken.d() == Date.class ? (z<T>) new SqlDateTypeAdapter() : null;
    }
  };

  /**
   * SimpleDateFormat keeps state while parsing and formatting, so every use sits inside
   * synchronized(this). The pattern gives an abbreviated month name, an unpadded day and a
   * four-digit year, in the default locale and time zone.
   */
  private final DateFormat format = new SimpleDateFormat("MMM d, yyyy");

  private SqlDateTypeAdapter() {
  }

  @Override public Date b(com.raltevo.android.vhbuildertools.g5.a in) throws IOException {
    if (in.w0() == com.raltevo.android.vhbuildertools.g5.b.NULL) {
      in.t0();
      return null;
    }
    String s = in.nextString();
    synchronized (this) {
      TimeZone originalTimeZone = format.getTimeZone(); // Save the original time zone
      try {
        java.util.Date date = format.parse(s);
        // Keeps the parsed instant in milliseconds; unparsable text is rethrown as t, with in.s()
        // after the words at path and the ParseException as cause.
        return new Date(date.getTime());
      } catch (ParseException e) {
        throw new t(
            "Failed parsing '" + s + "' as SQL Date; at path " + in.s(), e);
      } finally {
        format.setTimeZone(originalTimeZone); // Set the time zone back to the original
      }
    }
  }

  @Override public void d(com.raltevo.android.vhbuildertools.g5.c out, Date value) throws IOException {
    if (value == null) {
      out.p0();
      return;
    }
    String dateFormatAsString;
    synchronized (this) {
      dateFormatAsString = format.format(value);
    }
    out.u1(dateFormatAsString);
  }
}
