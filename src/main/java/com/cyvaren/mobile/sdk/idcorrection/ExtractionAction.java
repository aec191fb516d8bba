/*
 * Runs ID data extraction on a captured image and hands the outcome to a callback. execute asks
 * the callback whether to skip and for the image, then calls the extractor and blocks until its
 * task finishes, gathering the result and error through Capture holders. It then reports the
 * fields, the image field and an error to the callback, and marks MRZ or barcode presence on the
 * context from the result's data sources.
 */
package com.cyvaren.mobile.sdk.idcorrection;

import bolts.Capture;
import bolts.Continuation;
import bolts.Task;

import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.mobile.sdk._internal.extraction.id.IdDataExtractor;
import com.cyvaren.mobile.sdk.extract.id.DataField;
import com.cyvaren.mobile.sdk.extract.id.ImageField;
import com.cyvaren.mobile.sdk.pipeline.IdExtractionContext;
import com.cyvaren.mobile.sdk.results.FieldExtractionResult;

import java.util.List;

public class ExtractionAction extends CancellableAction {
    public interface ExtractionCallback {
        boolean isSkipped(IdExtractionContext result);

        boolean isAutoCapture(IdExtractionContext result);

        Image getImage(IdExtractionContext result);

        void onFieldsExtracted(IdExtractionContext result, List<DataField> outFields, ImageField idResult, Exception error);
    }

    private final IdDataExtractor extractor;
    private final ExtractionCallback callback;

    public ExtractionAction(IdDataExtractor extractor,
                            ExtractionCallback callback) {
        this.extractor = extractor;
        this.callback = callback;
    }

    @Override
    public void execute(IdExtractionContext result) {
        if (!callback.isSkipped(result)) {
            final Image image = callback.getImage(result);
            // An image without a bitmap ends the step silently, and the callback is not notified.
            if (!hasBitmap(image))
                return;

            boolean isAutoCapture = callback.isAutoCapture(result);

            final Capture<FieldExtractionResult> outResult = new Capture<>();
            final Capture<Exception> error = new Capture<>();

            runExtraction(image, isAutoCapture, outResult, error);

            FieldExtractionResult resultObj = outResult.get();
            // A missing result object, from a failed task or an interrupted wait, is reported as
            // no fields and no image field together with the captured error.
            if (resultObj == null) {
                callback.onFieldsExtracted(result, null, null, error.get());
                return;
            }
            // A task or interruption error takes precedence over the exception carried inside the
            // result object.
            Exception resultError = error.get() != null ? error.get() : resultObj.getException();

            callback.onFieldsExtracted(result, resultObj.getFields(), resultObj.getImageField(), resultError);

            // Runs only after the callback, and only when a result object exists.
            applyExtractionFlags(result, resultObj.getDataSources());
        }
    }

    /**
     * Only ever sets the flags to true, so a result without MRZ or BARCODE leaves any earlier
     * values as they are.
     */
    private void applyExtractionFlags(IdExtractionContext result, List<FieldExtractionResult.DataSource> flags) {
        if (flags != null) {
            if (flags.contains(FieldExtractionResult.DataSource.MRZ)) {
                result.setMrzFound(true);
            }
            if (flags.contains(FieldExtractionResult.DataSource.BARCODE)) {
                result.setBarcodeFound(true);
            }
        }
    }

    /**
     * waitForCompletion blocks the calling thread, so the continuation has filled the Capture
     * holders before execute reads them.
     */
    private void runExtraction(Image image, boolean isAutoCapture, final Capture<FieldExtractionResult> outResult, final Capture<Exception> error) {
        try {
            extractor.extract(image, isAutoCapture)
                    .continueWith(new Continuation<FieldExtractionResult, Void>() {
                        @Override
                        public Void then(Task<FieldExtractionResult> task) throws Exception {
                            outResult.set(task.getResult());
                            error.set(task.getError());
                            return null;
                        }
                    }).waitForCompletion();
        } catch (InterruptedException caught) {
            // An interrupted wait is reported as the error.
            error.set(caught);
        }
    }

    private boolean hasBitmap(Image image) {
        return image != null && image.getImageBitmap() != null;
    }
}
