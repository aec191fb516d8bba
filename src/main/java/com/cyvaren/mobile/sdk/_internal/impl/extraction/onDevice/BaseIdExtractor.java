package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk.extract.id.AggregateException;
import com.cyvaren.mobile.sdk.extract.id.ICompletionListener;
import com.cyvaren.mobile.sdk.extract.id.IIdExtractionResult;
import com.cyvaren.mobile.sdk.extract.id.IIdExtractor;
import com.cyvaren.mobile.sdk.extract.id.IIdImageProcessingListener;
import com.cyvaren.mobile.sdk.extract.id.IdExtractionParameters;

import java.util.Collections;

/**
 * Runs the extractor it wraps and hands each completion, with the parameters it was for, to
 * onExtractionComplete, which tells this extractor's listener.
 */
public class BaseIdExtractor implements IIdExtractor {
    private final IIdExtractor extractor;
    private ICompletionListener<IIdExtractionResult> listener;

    public BaseIdExtractor(IIdExtractor extractor) {
        this.extractor = extractor;
    }

    @Override
    public void setListener(ICompletionListener<IIdExtractionResult> listener) {
        this.listener = listener;
    }

    @Override
    public void setImageProcessingListener(IIdImageProcessingListener listener) {
        extractor.setImageProcessingListener(listener);
    }

    @Override
    public void extractFields(final IdExtractionParameters parameters) {
        extractor.setListener(new ICompletionListener<IIdExtractionResult>() {
            @Override
            public void onComplete(IIdExtractionResult result, Exception error) {
                onExtractionComplete(parameters, result, error == null || error instanceof AggregateException
                        ? (AggregateException) error : new AggregateException(Collections.singletonList(error)));
            }
        });
        extractor.extractFields(parameters);
    }

    protected void onExtractionComplete(IdExtractionParameters parameters, IIdExtractionResult result,
            AggregateException aggregateException) {
        if (listener != null) {
            listener.onComplete(result, aggregateException);
        }
    }
}
