package com.raltevo.android.vhbuildertools.q9;

/**
 * Marker interface for payload types.
 */
public interface PayloadMarker {}
