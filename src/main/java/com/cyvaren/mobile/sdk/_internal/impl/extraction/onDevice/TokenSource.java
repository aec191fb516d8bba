package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk._internal.extraction.id.TokenHolder;

/** Holds the token of the extraction. */
public class TokenSource implements TokenHolder {
}
