package com.raltevo.android.vhbuildertools.q9;

/**
 * Marker interface for response types.
 */
public interface ResponseMarker {}
