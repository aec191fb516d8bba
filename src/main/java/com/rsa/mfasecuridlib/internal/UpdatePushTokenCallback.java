/*
 * Receives the outcome of an asynchronous request and records it in the status field of the
 * UpdateAuthenticatorProcessor it is given, where 0 means success.
 */
package com.rsa.mfasecuridlib.internal;

public class UpdatePushTokenCallback implements ResultCallback {

    public final UpdateAuthenticatorProcessor updater;

    public UpdatePushTokenCallback(UpdateAuthenticatorProcessor updater) {
        this.updater = updater;
    }

    @Override
    public void onSuccess(BaseResponse response) {
        FactorsResponse factorsResponse = (FactorsResponse) response;
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.lc", "updatePushToken.postUpdateDeviceCommand.onSuccess","Success");
        updater.status = 0;
        // Only success continues the flow by updating the enrolled device, and status is already 0
        // when that call starts.
        updater.updateEnrolledDevice();
    }

    @Override
    public void onFailure(BaseResponse baseResponse) {
        // The response must be a FactorsResponse or the cast throws; its error code becomes the
        // status.
        FactorsResponse factorsResponse = (FactorsResponse) baseResponse;
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.lc", "updatePushToken.postUpdateDeviceCommand.onFailure", "Failed: "+factorsResponse.getErrorCode());
        updater.status = factorsResponse.getErrorCode();
    }

    @Override
    public void onError(int error) {
        LogHelper.logError("com.rsa.mfasecuridlib.internal.lc", "updatePushToken.postUpdateDeviceCommand.onError", "error: " + error);
        updater.status = error;
    }
}
