package com.cyvaren.mobile.sdk.scanner;

/** A scanner. */
public interface Scanner {
}
