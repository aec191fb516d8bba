/*
 * Collects written text in memory so that toString returns everything written so far. Close and
 * flush do nothing, so the text can still be read after closing.
 */
package com.raltevo.android.vhbuildertools.qa;

import java.io.Serializable;
import java.io.Writer;

/**
 * A Writer which collects everything written to it in a StringBuilder; null arrays and strings
 * are ignored.
 */
public class TextAccumulatorWriter extends Writer implements Serializable, AutoCloseable {

  private final StringBuilder buffer = new StringBuilder();

  @Override
  public void write(final char[] array, final int offset, final int length) {
    // A null array is skipped without an exception. Offset and length are passed on unchecked, so
    // StringBuilder enforces their range.
    if (array != null) {
      buffer.append(array, offset, length);
    }
  }

  @Override
  public void write(final String string) {
    if (string != null) {
      buffer.append(string);
    }
  }

  @Override
  public Writer append(final char c) {
    buffer.append(c);
    return this;
  }

  /**
   * Unlike write(String), a null sequence is not skipped here: StringBuilder appends the four
   * characters "null" for it.
   */
  @Override
  public Writer append(final CharSequence csq) {
    buffer.append(csq);
    return this;
  }

  @Override
  public Writer append(final CharSequence csq, final int start, final int end) {
    buffer.append(csq, start, end);
    return this;
  }

  @Override
  public void close() {
  }

  @Override
  public void flush() {
  }

  @Override
  public String toString() {
    return buffer.toString();
  }
}
