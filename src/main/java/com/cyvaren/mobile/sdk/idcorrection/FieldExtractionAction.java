/*
 * Extracts data fields from an image for a given project and class ID and passes them to a
 * callback. execute reads the image, class ID and project name from the callback, runs the
 * engine's extractFields task and blocks until it completes, gathering fields and error through
 * Capture holders, then reports both. Two specific engine error messages are replaced with one
 * generic RuntimeException before they are reported.
 */
package com.cyvaren.mobile.sdk.idcorrection;

import bolts.Capture;
import bolts.Continuation;
import bolts.Task;

import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.mobile.sdk.extract.id.DataField;
import com.cyvaren.mobile.sdk._internal.extraction.id.IdExtractorEngine;
import com.cyvaren.mobile.sdk.pipeline.IdExtractionContext;

import java.util.List;

import javax.inject.Inject;

public class FieldExtractionAction extends CancellableAction {
    public interface FieldExtractionCallback {
        void onExtracted(IdExtractionContext result, List<DataField> outFields, Exception error);

        String getClassId(IdExtractionContext result);

        String getProjectName(IdExtractionContext result);

        Image getImage(IdExtractionContext result);
    }

    private final IdExtractorEngine extractor;
    private final FieldExtractionCallback callback;

    @Inject
    public FieldExtractionAction(IdExtractorEngine extractor, FieldExtractionCallback callback) {
        this.extractor = extractor;
        this.callback = callback;
    }

    @Override
    public void execute(IdExtractionContext result) {
        Image image = callback.getImage(result);
        String classId = callback.getClassId(result);
        String projectName = callback.getProjectName(result);

        // classId is not checked and may be passed on as null, while a missing image or project
        // name means the callback is not called at all.
        if (image != null && projectName != null) {
            final Capture<List<DataField>> outFields = new Capture<>();
            final Capture<Exception> error = new Capture<>();

            runExtraction(image, classId, projectName, outFields, error);

            // Called with whatever was captured, so the fields may be null alongside an error, or
            // present together with an error.
            callback.onExtracted(result, outFields.get(), error.get());
        }
    }

    private void runExtraction(Image image, String classId, String projectName, final Capture<List<DataField>> outFields, final Capture<Exception> error) {
        try {
            extractor.extractFields(projectName, classId, image)
                .continueWith(new Continuation<List<DataField>, Void>() {
                    @Override
                    public Void then(Task<List<DataField>> task) throws Exception {
                        // The result is captured even when the task failed.
                        outFields.set(task.getResult());
                        // Known VRS image errors are reported as a generic extraction failure
                        if (task.getError() != null && task.getError().getMessage() != null &&
                                (task.getError().getMessage().equals("VRS error: VEVRS_IP_BAD_WIDTH_HEIGHT_ERROR") ||
                                        task.getError().getMessage().equals("VRS error: VEVRS_METADATA_OVERFLOW"))) {
                            // The engine's exception is dropped here, so only the generic message
                            // reaches the callback.
                            error.set(new RuntimeException("Invalid Image or failed to extract fields"));
                        } else {
                            error.set(task.getError());
                        }
                        return null;
                    }
                }).waitForCompletion();
        } catch (InterruptedException caught) {
            // An interrupted wait becomes the reported error.
            error.set(caught);
        }
    }
}
