package com.cyvaren.mobile.sdk.steps;

import com.cyvaren.mobile.sdk.idcorrection.FieldMergeAction;

/** The fields that the DocumentCleanupStep merges. */
public interface DocumentCleanupStep extends FieldMergeAction.FieldMergeCallback {
}
