package com.cyvaren.mobile.sdk.extract.id;

/** Extracts the fields of an ID from its images; the result goes to the listener set. */
public interface IIdExtractor {
    void setListener(ICompletionListener<IIdExtractionResult> listener);

    void setImageProcessingListener(IIdImageProcessingListener listener);

    void extractFields(IdExtractionParameters parameters);
}
