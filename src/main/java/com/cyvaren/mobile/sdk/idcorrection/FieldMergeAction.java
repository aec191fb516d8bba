/*
 * Merges extracted field lists into one list and reports it to a callback. All primary lists are
 * merged before any secondary list, each folded into the running result through
 * DocumentSource.merge, and null or empty lists are skipped. For example, primary [[a], [b]] and
 * secondary [[c]] give merge(null, a), then a merge with b, then a merge with c.
 */
package com.cyvaren.mobile.sdk.idcorrection;

import com.cyvaren.mobile.sdk.extract.id.DataField;
import com.cyvaren.mobile.sdk._internal.extraction.id.DocumentSource;
import com.cyvaren.mobile.sdk.pipeline.IdExtractionContext;

import java.util.Arrays;
import java.util.List;

public class FieldMergeAction extends CancellableAction {
    public interface FieldMergeCallback {
        void onMerged(IdExtractionContext result, List<DataField> fields, Exception error);

        List<List<DataField>> getPrimaryFields(IdExtractionContext result);

        List<List<DataField>> getSecondaryFields(IdExtractionContext result);
    }

    private final DocumentSource fieldMerger;
    private final FieldMergeCallback callback;

    public FieldMergeAction(DocumentSource fieldMerger, FieldMergeCallback callback) {
        this.fieldMerger = fieldMerger;
        this.callback = callback;
    }

    @Override
    public void execute(IdExtractionContext result) {
        // Stays null, and is reported as null, when every list is null or empty.
        List<DataField> mergedFields = null;
        Exception error = null;
        try {
            for (List<List<DataField>> allFields : Arrays.asList(callback.getPrimaryFields(result),
                    callback.getSecondaryFields(result))) {
                if (allFields != null && allFields.size() > 0) {
                    for (List<DataField> fields : allFields) {
                        if (fields != null && fields.size() > 0) {
                            mergedFields = fieldMerger.merge(mergedFields, fields);
                        }
                    }
                }
            }
        } catch (Exception caught) {
            // The first exception stops merging, and the callback still gets the result of the
            // last merge that succeeded along with the error.
            error = caught;
        }

        callback.onMerged(result, mergedFields, error);
    }
}
