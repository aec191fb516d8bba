package com.cyvaren.mobile.sdk._internal.extraction.id;

/** Scores how well the fields read agree: the document's confidence. */
public interface DocumentConfidenceSource extends ConfidenceScorer {
}
