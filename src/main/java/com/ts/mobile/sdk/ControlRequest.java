package com.ts.mobile.sdk;

import com.raltevo.android.vhbuildertools.sdkfactory.ControlRequestFactory;

/**
 * A control request to the running flow.
 */
public abstract class ControlRequest {
    public static String __tarsusInterfaceName = "ControlRequest";
    private ControlRequestType mRequestType;

    public static ControlRequest create(ControlRequestType requestType) {
        return ControlRequestFactory.create(requestType);
    }

    public ControlRequestType getRequestType() {
        return mRequestType;
    }

    public void setRequestType(ControlRequestType requestType) {
        mRequestType = requestType;
    }
}
