package com.cyvaren.mobile.sdk._internal.extraction.id;

import com.cyvaren.mobile.sdk.extract.id.DataField;

import java.util.List;

/** Merges a second field list into a first. */
public interface DocumentSource {
    List<DataField> merge(List<DataField> fields, List<DataField> more);
}
