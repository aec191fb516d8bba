package com.cyvaren.mobile.sdk.extract.id;

import com.cyvaren.mobile.sdk.classification.Classification;

import java.util.List;

/** What an ID extraction read: the class of the ID, its fields, and the face and signature images asked for. */
public interface IIdExtractionResult {
    Classification getClassification();

    List<DataField> getFields();

    ImageField getFaceImage();

    ImageField getSignatureImage();
}
