package com.cyvaren.mobile.sdk.detection;

/** Maps detection results. */
public interface ResultMapper {
}
