package com.raltevo.android.vhbuildertools.http;

/** Apache httpcore's org.apache.http.NameValuePair under another name. */
public interface NamedValue extends org.apache.http.NameValuePair {
}
