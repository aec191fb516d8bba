/*
 * Builds an SDK control request that carries only its request type; the static create and the
 * public constructor give the same result.
 */
package com.raltevo.android.vhbuildertools.sdkfactory;

import com.ts.mobile.sdk.ControlRequest;
import com.ts.mobile.sdk.ControlRequestType;

public class ControlRequestFactory extends ControlRequest {

    public ControlRequestFactory(ControlRequestType controlRequestType) {
        setRequestType(controlRequestType);
    }

    public static ControlRequest create(ControlRequestType controlRequestType) {
        return new ControlRequestFactory(controlRequestType);
    }

}
