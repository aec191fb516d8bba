package com.cyvaren.mobile.sdk.resultconfig;

import javax.inject.Inject;

/** The configuration of capture results. */
public class ResultConfiguration {
    @Inject
    public ResultConfiguration() {
    }
}
