package com.cyvaren.mobile.sdk.project;

/** Finds the model sub-project that extracts a document class. */
public interface SubProjectLookup {
    /** A sub-project of the model bundle. */
    interface SubProject {
        String getSubProjectName();
    }

    SubProject findByClassId(String classId);
}
