package com.raltevo.android.vhbuildertools.http;

/** Apache httpcore's org.apache.http.NameValuePair under its shortened package. */
public interface NameValuePair extends org.apache.http.NameValuePair {
}
