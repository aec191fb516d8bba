package com.ts.common.api.core;

/**
 * An error of the SDK core: a numeric code and a message.
 */
public interface Error {
    int getErrorCode();

    String getMessage();
}
