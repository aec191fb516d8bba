package com.cyvaren.mobile.sdk._internal.impl.extraction;

/** Listens to extractions: the default observer. */
public class ExtractionListener extends DefaultExtractionObserver {
}
