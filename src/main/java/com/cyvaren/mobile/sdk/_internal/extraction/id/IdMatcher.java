package com.cyvaren.mobile.sdk._internal.extraction.id;

/** Matches an ID to its model. */
public interface IdMatcher {
}
