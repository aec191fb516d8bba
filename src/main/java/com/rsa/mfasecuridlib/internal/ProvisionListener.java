/*
 * Callback that records a server call's outcome in the owner's flags. Success and failure both set
 * it to 0, and an error stores its code. After the call, flags holds 0 for any response and the
 * error code for an error.
 */
package com.rsa.mfasecuridlib.internal;

public class ProvisionListener implements ResultCallback {
    public final ServiceContainer owner;

    public ProvisionListener(ServiceContainer container) {
        this.owner = container;
    }

    @Override
    public void onSuccess(BaseResponse response) {
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.o2", "onSuccess", "Success");
        this.owner.flags = 0;
    }


    @Override
    public void onFailure(BaseResponse response) {
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.o2", "onFailure", "Failed");
        this.owner.flags = 0;
    }

    @Override
    public void onError(int code) {
        LogHelper.logError("com.rsa.mfasecuridlib.internal.o2", "onError", "error: " + code);
        this.owner.flags = code;
    }
}
