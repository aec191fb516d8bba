package com.cyvaren.mobile.sdk.overrides;

import com.cyvaren.mobile.sdk.processing.RegionValidator;

/** The region validator as the app overrides it, around the SDK's own. */
public class RegionValidatorOverride implements RegionValidator {
    private final RegionValidator validator;

    public RegionValidatorOverride(RegionValidator validator) {
        this.validator = validator;
    }

    @Override
    public boolean isSupported(String projectName, String classId) {
        return validator.isSupported(projectName, classId);
    }
}
