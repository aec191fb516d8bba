package com.cyvaren.mobile.sdk.resultpublisher;

import com.cyvaren.mobile.sdk.results.IResultPublisher;
import javax.inject.Inject;

/** Publishes capture results. */
public class ResultPublisher implements IResultPublisher {
    @Inject
    public ResultPublisher() {
    }
}
