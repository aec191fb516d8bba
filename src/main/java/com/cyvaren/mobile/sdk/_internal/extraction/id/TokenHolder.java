package com.cyvaren.mobile.sdk._internal.extraction.id;

/** Holds a token. */
public interface TokenHolder {
}
