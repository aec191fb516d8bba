package com.cyvaren.mobile.sdk._internal.extraction.id;

import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.mobile.sdk.extract.id.DataField;

import java.util.List;

import bolts.Task;

/** Reads the fields of a classified ID with its project's model. */
public interface IdExtractorEngine {
    Task<List<DataField>> extractFields(String projectName, String classId, Image image);
}
