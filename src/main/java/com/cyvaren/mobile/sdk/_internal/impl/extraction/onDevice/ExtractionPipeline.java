package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import bolts.CancellationTokenSource;
import bolts.Continuation;
import bolts.Task;

import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;
import com.cyvaren.kmc.kut.utilities.error.KmcRuntimeException;
import com.cyvaren.mobile.sdk.classification.Classification;
import com.cyvaren.mobile.sdk.extract.id.AggregateException;
import com.cyvaren.mobile.sdk.extract.id.DataField;
import com.cyvaren.mobile.sdk.extract.id.ICompletionListener;
import com.cyvaren.mobile.sdk.extract.id.IIdExtractionResult;
import com.cyvaren.mobile.sdk.extract.id.IIdExtractor;
import com.cyvaren.mobile.sdk.extract.id.IIdImageProcessingListener;
import com.cyvaren.mobile.sdk.extract.id.IdExtractionParameters;
import com.cyvaren.mobile.sdk.extract.id.ImageField;
import com.cyvaren.mobile.sdk.idcorrection.ExtractionSettings;
import com.cyvaren.mobile.sdk.pipeline.IdExtractionContext;
import com.cyvaren.mobile.sdk.pipeline.IdExtractionResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The on-device ID extractor: runs its stages in order, in the background, on one context per
 * extraction, and tells the listener what they read. When they read no field, the listener gets
 * the stages' errors instead.
 */
public class ExtractionPipeline implements IIdExtractor {
    private final List<IdExtractionResult> stages;
    private final ExtractionSettings settings;
    private ICompletionListener<IIdExtractionResult> listener;
    private IIdImageProcessingListener imageProcessingListener;

    public ExtractionPipeline(IdExtractionResult step1, IdExtractionResult step2, IdExtractionResult step3,
            IdExtractionResult step4, IdExtractionResult step5, IdExtractionResult step6, IdExtractionResult step7,
            IdExtractionResult step8, IdExtractionResult step9, IdExtractionResult step10, IdExtractionResult step11,
            IdExtractionResult step12, IdExtractionResult step13, IdExtractionResult step14, IdExtractionResult step15,
            ExtractionSettings settings) {
        this.stages = Arrays.asList(step1, step2, step3, step4, step5, step6, step7, step8, step9, step10, step11,
                step12, step13, step14, step15);
        this.settings = settings;
    }

    @Override
    public void setListener(ICompletionListener<IIdExtractionResult> listener) {
        this.listener = listener;
    }

    @Override
    public void setImageProcessingListener(IIdImageProcessingListener listener) {
        this.imageProcessingListener = listener;
    }

    @Override
    public void extractFields(final IdExtractionParameters parameters) {
        final IdExtractionContext context = new IdExtractionContext(parameters, imageProcessingListener);
        final CancellationTokenSource cancellation = settings.getCancellationTokenSource();
        final ICompletionListener<IIdExtractionResult> completion = listener;
        Task.callInBackground(new Callable<IIdExtractionResult>() {
            @Override
            public IIdExtractionResult call() {
                // Without a front image there is nothing to read; the listener is told so.
                if (parameters == null || parameters.getFrontImage() == null) {
                    throw new KmcRuntimeException(ErrorInfo.KMC_GN_ILLEGAL_ARGUMENT_EXCEPTION);
                }
                for (IdExtractionResult stage : stages) {
                    stage.run(context, cancellation.getToken());
                }
                return new Result(context);
            }
        }).continueWith(new Continuation<IIdExtractionResult, Void>() {
            @Override
            public Void then(Task<IIdExtractionResult> task) {
                if (completion == null) {
                    return null;
                }
                if (task.isFaulted()) {
                    context.addError(task.getError());
                } else if (cancellation.isCancellationRequested()) {
                    context.addError(new KmcRuntimeException(ErrorInfo.KMC_EV_CANCEL_OPERATION_SUCCESS));
                }
                IIdExtractionResult result = task.getResult();
                boolean read = result != null && result.getFields() != null && !result.getFields().isEmpty();
                if (!read && context.getErrors().isEmpty()) {
                    context.addError(new KmcRuntimeException(ErrorInfo.KMC_GN_UNKNOWN_ERROR));
                }
                completion.onComplete(result, read ? null : new AggregateException(context.getErrors()));
                return null;
            }
        }, settings.getCallbackExecutor());
    }

    /** What the context holds when the stages are done. */
    private static class Result implements IIdExtractionResult {
        private final Classification classification;
        private final List<DataField> fields;
        private final ImageField faceImage;
        private final ImageField signatureImage;

        Result(IdExtractionContext context) {
            this.classification = context.getFront().classification;
            this.fields = context.getDataFields() == null ? null : new ArrayList<>(context.getDataFields());
            this.faceImage = context.getFaceImage();
            this.signatureImage = context.getSignatureImage();
        }

        @Override
        public Classification getClassification() {
            return classification;
        }

        @Override
        public List<DataField> getFields() {
            return fields;
        }

        @Override
        public ImageField getFaceImage() {
            return faceImage;
        }

        @Override
        public ImageField getSignatureImage() {
            return signatureImage;
        }
    }
}
