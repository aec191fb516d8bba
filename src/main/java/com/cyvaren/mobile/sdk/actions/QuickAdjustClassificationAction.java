package com.cyvaren.mobile.sdk.actions;

import com.cyvaren.mobile.sdk.idcorrection.ClassificationValidationAction;

/** After quick extraction: checks one side's classification against what was read. */
public class QuickAdjustClassificationAction extends ClassificationValidationAction {
    public QuickAdjustClassificationAction(ClassificationValidationCallback callback) {
        super(callback);
    }
}
