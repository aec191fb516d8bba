package com.ts.mobile.sdk;

/**
 * A camera acquisition step of the face authenticator.
 */
public interface CameraAcquisitionStepDescription extends MultiInputStepDescription {
    String __tarsusInterfaceName = "CameraAcquisitionStepDescription";
}
