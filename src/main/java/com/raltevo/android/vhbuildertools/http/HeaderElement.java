package com.raltevo.android.vhbuildertools.http;

/** Apache httpcore's org.apache.http.HeaderElement under its shortened package. */
public interface HeaderElement extends org.apache.http.HeaderElement {
}
