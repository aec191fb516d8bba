package com.cyvaren.mobile.sdk._internal.extraction.id;

/** An ID template. */
public interface IdTemplate {
}
