package com.cyvaren.mobile.sdk._internal.extraction.id;

/** One session of ID reading. */
public interface IdSession {
}
