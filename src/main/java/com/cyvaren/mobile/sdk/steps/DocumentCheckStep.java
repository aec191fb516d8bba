package com.cyvaren.mobile.sdk.steps;

import com.cyvaren.mobile.sdk.idcorrection.FieldMergeAction;

/** The fields that the DocumentCheckStep merges. */
public interface DocumentCheckStep extends FieldMergeAction.FieldMergeCallback {
}
