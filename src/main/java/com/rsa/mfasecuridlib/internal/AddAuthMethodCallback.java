package com.rsa.mfasecuridlib.internal;

/**
 * Records the outcome of an update request on the UpdateAuthenticatorProcessor. Success sets status 0 and
 * keeps the response. Failure or error sets status to the error code.
 */
public class AddAuthMethodCallback implements ResultCallback {

    public final UpdateAuthenticatorProcessor postUpdToggleCb;

    public AddAuthMethodCallback(UpdateAuthenticatorProcessor manager) {
        postUpdToggleCb = manager;
    }

    @Override
    public void onSuccess(BaseResponse res)
    {
        FactorsResponse factorsRes = (FactorsResponse)res;
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.lc", "addAuthMethod.postUpdateDeviceCommand.onSuccess", "Success");

        postUpdToggleCb.status = 0;
        postUpdToggleCb.updateResponse = factorsRes;
    }

    @Override
    public void onFailure(BaseResponse res)
    {
        // Only the status changes on failure, and updateResponse keeps its earlier value.
        FactorsResponse factorsRes = (FactorsResponse)res;
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.lc", "addAuthMethod.postUpdateDeviceCommand.onFailure", "Failed: " + factorsRes.getErrorCode());
        postUpdToggleCb.status = factorsRes.getErrorCode();
    }

    @Override
    public void onError(int status)
    {
        LogHelper.logError("com.rsa.mfasecuridlib.internal.lc", "addAuthMethod.postUpdateDeviceCommand.onError", "error: " + status);
        postUpdToggleCb.status = status;
    }
}
