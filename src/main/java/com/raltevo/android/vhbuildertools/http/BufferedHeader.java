package com.raltevo.android.vhbuildertools.http;

import org.apache.http.ParseException;
import org.apache.http.util.CharArrayBuffer;

/** Apache httpcore's org.apache.http.message.BufferedHeader under its shortened package. */
public class BufferedHeader extends org.apache.http.message.BufferedHeader {
  public BufferedHeader(CharArrayBuffer buffer) throws ParseException {
    super(buffer);
  }
}
