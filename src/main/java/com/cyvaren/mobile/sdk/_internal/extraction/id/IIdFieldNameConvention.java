package com.cyvaren.mobile.sdk._internal.extraction.id;

/** How the ID's fields are named. */
public interface IIdFieldNameConvention {
}
