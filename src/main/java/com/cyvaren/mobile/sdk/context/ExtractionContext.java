package com.cyvaren.mobile.sdk.context;

import com.cyvaren.mobile.sdk.processing.RegionValidator;

import javax.inject.Inject;

/**
 * The context the on-device extractor reads in: the sub-project named by an ID class's country
 * code ("India (IND) Aadhar Card" belongs to IND) reads IDs of that class.
 */
public class ExtractionContext implements RegionValidator {
    @Inject
    public ExtractionContext() {
    }

    @Override
    public boolean isSupported(String projectName, String classId) {
        return projectName != null && classId.contains("(" + projectName + ")");
    }
}
