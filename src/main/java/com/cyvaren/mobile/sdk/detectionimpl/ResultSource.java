package com.cyvaren.mobile.sdk.detectionimpl;

import com.cyvaren.mobile.sdk.detection.ResultMapper;

import javax.inject.Inject;

/** The result mapper of detection. */
public class ResultSource implements ResultMapper {
    @Inject
    public ResultSource() {
    }
}
