package com.cyvaren.mobile.sdk.classification;

/** The class an ID document was recognised as, with the classifier's confidence. */
public interface Classification {
    String getClassId();

    float getConfidence();
}
