package com.cyvaren.mobile.sdk.processing;

/** Tells whether IDs of a class can be read with a sub-project's models. */
public interface RegionValidator {
    boolean isSupported(String projectName, String classId);
}
