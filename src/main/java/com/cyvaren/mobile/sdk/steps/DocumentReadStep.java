package com.cyvaren.mobile.sdk.steps;

import com.cyvaren.mobile.sdk.idcorrection.FieldMergeAction;

/** The fields that the DocumentReadStep merges. */
public interface DocumentReadStep extends FieldMergeAction.FieldMergeCallback {
}
