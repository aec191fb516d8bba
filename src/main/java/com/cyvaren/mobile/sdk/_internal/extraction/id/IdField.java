package com.cyvaren.mobile.sdk._internal.extraction.id;

/** Where an ID's fields come from. */
public interface IdField {
}
