/*
 * Records the result of a remove-auth-method device update in its UpdateAuthenticatorProcessor.
 * Success sets status 0 and keeps the FactorsResponse, failure copies the server error code, and a
 * transport error copies the numeric status.
 */
package com.rsa.mfasecuridlib.internal;

public class RemoveAuthMethodCallback implements ResultCallback {
    public final UpdateAuthenticatorProcessor owner;

    public RemoveAuthMethodCallback(UpdateAuthenticatorProcessor owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(BaseResponse response) {
        // The cast requires the response to be a FactorsResponse; any other type throws
        // ClassCastException.
        FactorsResponse resp = (FactorsResponse) response;
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.lc", "removeAuthMethod.postUpdateDeviceCommand.onSuccess", "Success");
        owner.status = 0;
        owner.updateResponse = resp;
    }

    @Override
    public void onFailure(BaseResponse response) {
        FactorsResponse resp = (FactorsResponse) response;
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.lc", "removeAuthMethod.postUpdateDeviceCommand.onFailure", "Failed: " + resp.getErrorCode());
        owner.status = resp.getErrorCode();
    }

    @Override
    public void onError(int status) {
        LogHelper.logError("com.rsa.mfasecuridlib.internal.lc", "removeAuthMethod.postUpdateDeviceCommand.onError", "error: " + status);
        owner.status = status;
    }
}
