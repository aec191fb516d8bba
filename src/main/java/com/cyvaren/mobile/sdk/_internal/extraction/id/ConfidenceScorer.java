package com.cyvaren.mobile.sdk._internal.extraction.id;

import com.cyvaren.mobile.sdk.extract.id.DataField;

import java.util.List;

/** Scores how well one field list agrees with another, as a percentage. */
public interface ConfidenceScorer {
    double score(List<DataField> source, List<DataField> target);
}
