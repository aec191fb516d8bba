package com.raltevo.android.vhbuildertools.r;

/**
 * Common type of {@link TextHolder} and {@link ItemList}.
 */
public interface Entity {}
