/*
 * Converts java.sql.Time values to and from text in the pattern hh:mm:ss a. FACTORY returns a new
 * adapter only when the token's d() is java.sql.Time, and null otherwise. When w0() reports NULL,
 * reading calls t0 and returns null; a null value is written through p0.
 */
package com.raltevo.android.vhbuildertools.sql;

import com.raltevo.android.vhbuildertools.Y4.A;
import com.raltevo.android.vhbuildertools.Y4.f;
import com.raltevo.android.vhbuildertools.Y4.t;
import com.raltevo.android.vhbuildertools.Y4.z;

import java.io.IOException;
import java.sql.Time;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

final class SqlTimeTypeAdapter extends z<Time> {
  static final A FACTORY = new A() {
    @Override public <T> z<T> a(f gson, com.raltevo.android.vhbuildertools.f5.a<T> typeToken) {
      return typeToken.d() == Time.class ? (z<T>) new SqlTimeTypeAdapter() : null;
    }
  };

  /**
   * A twelve-hour clock with an AM/PM marker in the default locale, used only under
   * synchronized(this). Example: 01:30:00 PM parses to 13:30 local time on the format's base day
   * and formats back to the same text.
   */
  private final DateFormat format = new SimpleDateFormat("hh:mm:ss a");

  private SqlTimeTypeAdapter() {
  }

  @Override public Time b(com.raltevo.android.vhbuildertools.g5.a in) throws IOException {
    if (in.w0() == com.raltevo.android.vhbuildertools.g5.b.NULL) {
      in.t0();
      return null;
    }
    String s = in.nextString();
    synchronized (this) {
      TimeZone originalTimeZone = format.getTimeZone(); // Save the original time zone
      try {
        Date date = format.parse(s);
        return new Time(date.getTime());
      } catch (ParseException e) {
        // Unparsable text is rethrown as t, with in.s() after the words at path and the
        // ParseException kept as cause.
        throw new t("Failed parsing '" + s + "' as SQL Time; at path " + in.s(), e);
      } finally {
        format.setTimeZone(originalTimeZone); // Set the time zone back to the original
      }
    }
  }

  @Override public void d(com.raltevo.android.vhbuildertools.g5.c out, Time value) throws IOException {
    if (value == null) {
      out.p0();
      return;
    }
    String timeFormatAsString;
    synchronized (this) {
      timeFormatAsString = format.format(value);
    }
    out.u1(timeFormatAsString);
  }
}
