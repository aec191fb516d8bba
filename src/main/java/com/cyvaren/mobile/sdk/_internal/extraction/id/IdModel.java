package com.cyvaren.mobile.sdk._internal.extraction.id;

import com.cyvaren.mobile.sdk.extract.id.IIdExtractor;

/** The ID model: gives the ID extractor. */
public interface IdModel {
    IIdExtractor getIdExtractor();
}
