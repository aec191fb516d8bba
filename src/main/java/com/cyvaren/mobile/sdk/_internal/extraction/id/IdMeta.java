package com.cyvaren.mobile.sdk._internal.extraction.id;

import com.cyvaren.mobile.sdk.extract.id.DataField;
import com.cyvaren.mobile.sdk.extract.id.IdRegion;

import java.util.List;

/** Lays the extracted fields out as the ID type's field list of its region. */
public interface IdMeta {
    List<DataField> mergeFields(String idType, String region, List<DataField> fields);

    default List<DataField> extract(String idType, IdRegion region, List<DataField> fields) {
        return mergeFields(idType, region.name(), fields);
    }
}
