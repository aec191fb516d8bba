package com.ts.mobile.sdk;

/**
 * One step of a multi-step input authenticator.
 */
public interface MultiInputStepDescription {
    String __tarsusInterfaceName = "MultiInputStepDescription";

    String getStepTag();
}
