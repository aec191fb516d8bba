package com.cyvaren.mobile.sdk.decorators;

import com.cyvaren.mobile.sdk.extract.id.ICompletionListener;
import com.cyvaren.mobile.sdk.extract.id.IIdExtractionResult;
import com.cyvaren.mobile.sdk.extract.id.IIdExtractor;
import com.cyvaren.mobile.sdk.extract.id.IIdImageProcessingListener;
import com.cyvaren.mobile.sdk.extract.id.IdExtractionParameters;

/** The extraction settings, around the ID extractor. */
public class ExtractionSettings implements IIdExtractor {
    private final IIdExtractor decorated;

    public ExtractionSettings(IIdExtractor decorated) {
        this.decorated = decorated;
    }

    @Override
    public void setListener(ICompletionListener<IIdExtractionResult> listener) {
        decorated.setListener(listener);
    }

    @Override
    public void setImageProcessingListener(IIdImageProcessingListener listener) {
        decorated.setImageProcessingListener(listener);
    }

    @Override
    public void extractFields(IdExtractionParameters parameters) {
        decorated.extractFields(parameters);
    }
}
