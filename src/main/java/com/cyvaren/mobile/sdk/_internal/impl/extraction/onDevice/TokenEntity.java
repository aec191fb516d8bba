package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk._internal.extraction.id.IdTemplate;

/** A stored token that serves as an ID template. */
public class TokenEntity implements IdTemplate {
}
