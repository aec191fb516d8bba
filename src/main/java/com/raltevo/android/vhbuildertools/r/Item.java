package com.raltevo.android.vhbuildertools.r;

/**
 * Element type held in an {@link ItemList}.
 */
public interface Item {}
