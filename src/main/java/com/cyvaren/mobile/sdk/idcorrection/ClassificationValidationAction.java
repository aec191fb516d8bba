/*
 * Validates a classified document in a fixed order: recognition, then confidence, then MRZ data.
 * The first check that fails reports one error to the callback and stops, and when all checks pass
 * nothing is reported.
 */
package com.cyvaren.mobile.sdk.idcorrection;

import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;
import com.cyvaren.kmc.kut.utilities.error.KmcRuntimeException;
import com.cyvaren.mobile.sdk.pipeline.IdExtractionContext;

import javax.inject.Inject;

public class ClassificationValidationAction extends CancellableAction {

    public interface ClassificationValidationCallback {
        void reportError(IdExtractionContext result, Exception error);

        boolean isConfidenceSufficient(IdExtractionContext result);
        boolean isDocumentRecognized(IdExtractionContext result);
        boolean hasMrzData(IdExtractionContext result);
    }

    private final ClassificationValidationCallback callback;

    @Inject public ClassificationValidationAction(ClassificationValidationCallback callback) {
        this.callback = callback;
    }

    @Override
    public void execute(IdExtractionContext result) {
        if (!callback.isDocumentRecognized(result)) {
            // An unrecognized document is reported with a null error, unlike the two later checks,
            // which each pass a KmcRuntimeException.
            callback.reportError(result, null);
            return;
        }
        if (!callback.isConfidenceSufficient(result)) {
            callback.reportError(result, new KmcRuntimeException(ErrorInfo.KMC_CL_CLASSIFICATION_CONFIDENCE_LOW));
            return;
        }
        // This is the last check, so no return is needed after reporting.
        if (!callback.hasMrzData(result)) {
            callback.reportError(result, new KmcRuntimeException(ErrorInfo.KMC_EX_PASSPORT_MRZ_DATA_NOT_FOUND));
        }
    }
}
