/*
 * Runs ID field extraction on a context: when fields and a region are present, it hands the ID
 * type, region and fields to the extractor and stores either its result or the thrown exception on
 * the context.
 */
package com.cyvaren.mobile.sdk.idcorrection;

import com.cyvaren.mobile.sdk.extract.id.DataField;
import com.cyvaren.mobile.sdk._internal.extraction.id.IdMeta;
import com.cyvaren.mobile.sdk.pipeline.ExtractionContext;

import java.util.List;

import javax.inject.Inject;

public class ExtractionRunner extends CancellableAction {
    private final IdMeta extractor;

    @Inject
    public ExtractionRunner(IdMeta extractor) {
        this.extractor = extractor;
    }

    @Override
    public void execute(ExtractionContext context) {
        List<DataField> fields = context.getDataFields();
        String idType = context.getIdType();
        // With null fields or no region the method returns without touching the context, so
        // neither a result nor an error is recorded.
        if (fields != null && !isRegionMissing(context)) {
            try {
                context.setExtractionResult(this.extractor.extract(idType, context.getRegion(), fields));
            } catch (Exception e) {
                context.setError(e);
            }
        }
    }

    private static boolean isRegionMissing(ExtractionContext context) {
        return context.getRegion() == null;
    }
}
