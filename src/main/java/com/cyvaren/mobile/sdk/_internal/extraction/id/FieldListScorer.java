package com.cyvaren.mobile.sdk._internal.extraction.id;

/** Scores two field lists by how well their values agree. */
public interface FieldListScorer extends DocumentConfidenceSource {
}
