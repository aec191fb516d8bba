package com.cyvaren.mobile.sdk.steps;

import com.cyvaren.mobile.sdk.idcorrection.FieldMergeAction;

/** The fields that the DocumentMergeStep merges. */
public interface DocumentMergeStep extends FieldMergeAction.FieldMergeCallback {
}
