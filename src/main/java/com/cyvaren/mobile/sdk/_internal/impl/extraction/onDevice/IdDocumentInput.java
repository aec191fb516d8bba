package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

/** The merger that the ID document's fields are merged through. */
public class IdDocumentInput extends DataFieldMerger {
}
