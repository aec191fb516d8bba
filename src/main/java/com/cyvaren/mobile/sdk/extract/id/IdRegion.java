package com.cyvaren.mobile.sdk.extract.id;

/** The regions whose IDs the models read. */
public enum IdRegion {
    US
}
